package app.dispatch;

import kotlin.text.StringsKt;

/** Text helpers of the Kotlin standard library. */
public final class StringTrimmer {
    private StringTrimmer() {
    }

    /** The text without leading and trailing whitespace. */
    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** True when the text is empty or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
