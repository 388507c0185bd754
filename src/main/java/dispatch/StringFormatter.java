/*
 * Joins three strings in order with Java's + operator, so a null argument appears as the text
 * null.
 */
package dispatch;

public final class StringFormatter {
    private StringFormatter() {
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
