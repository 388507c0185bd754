package dispatch;

public final class StringUtils {
    private StringUtils() {
    }

    /** Null-safe: two nulls are equal, a null and a string are not. */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
