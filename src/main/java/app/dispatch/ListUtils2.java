package app.dispatch;

import java.util.List;

import kotlin.collections.ArraysKt;

/** A fixed-size list view of an array (Kotlin's listOf). */
public final class ListUtils2 {
    private ListUtils2() {
    }

    public static <T> List<T> listOf(T[] elements) {
        return ArraysKt.asList(elements);
    }
}
