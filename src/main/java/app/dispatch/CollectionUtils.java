package app.dispatch;

import java.util.Collection;

/** The initial capacity for a list built from an iterable: its size, or 10 when unknown. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static int collectionSizeOrDefault(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
