package app.dispatch;

import kotlin.text.StringsKt;

/** Number parsing of the Kotlin standard library: null instead of an exception. */
public final class IntParser {
    private IntParser() {
    }

    public static Long toLongOrNull(String text) {
        return StringsKt.toLongOrNull(text);
    }
}
