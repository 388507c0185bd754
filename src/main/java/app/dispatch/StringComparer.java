package app.dispatch;

import kotlin.text.StringsKt;

/** Text comparison of the Kotlin standard library. */
public final class StringComparer {
    private StringComparer() {
    }

    /** True when both texts are equal ignoring letter case; two nulls are equal. */
    public static boolean sameText(String a, String b) {
        return StringsKt.equals(a, b, true);
    }
}
