package dispatch;

import kotlin.text.StringsKt;

public final class DoubleParser {
    private DoubleParser() {
    }

    /** The number the text holds, or null when it is not a valid number. */
    public static Double toDoubleOrNull(String text) {
        return StringsKt.toDoubleOrNull(text);
    }
}
