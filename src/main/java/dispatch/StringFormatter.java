package dispatch;

public final class StringFormatter {
    private StringFormatter() {
    }

    /** A builder already holding the given parts in order, for more appends. */
    public static StringBuilder builderOf(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /** Example: surround(42, "/", ".ts") is "/42.ts". */
    public static String surround(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }
}
