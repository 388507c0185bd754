package app.dispatch;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

/** Collection helpers of the Kotlin standard library. */
public final class ListUtils {
    private ListUtils() {
    }

    /**
     * The elements, each turned into text by the transform, joined by the separator. The mask is
     * the Kotlin default-argument mask of the call: prefix, postfix, limit and truncation keep
     * their defaults (none).
     */
    public static String joinToString(Iterable items, CharSequence separator, ActionCallback transform, int mask) {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (Object item : items) {
            if (count++ > 0) {
                sb.append(separator);
            }
            sb.append(transform != null ? transform.invoke(item) : item);
        }
        return sb.toString();
    }

    public static Set toSet(Iterable items) {
        return CollectionsKt.toSet(items);
    }

    public static List take(Iterable items, int n) {
        return CollectionsKt.take(items, n);
    }

    public static List sortedWith(Iterable items, Comparator comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    public static List toList(Iterable items) {
        return CollectionsKt.toList(items);
    }

    public static List toMutableList(Collection items) {
        return CollectionsKt.toMutableList(items);
    }

    public static List plus(Collection first, Iterable second) {
        return CollectionsKt.plus(first, second);
    }

    public static Object firstOrNull(List items) {
        return CollectionsKt.firstOrNull(items);
    }
}
