package dispatch;

import com.lanvefen.LeagueData;
import com.lanvefen.SeriesStream;

import java.util.Comparator;
import kotlin.text.StringsKt;

/**
 * The list orders: 7 series by name, 8 series newest first (last modified), 16 series best rated
 * first, 17 leagues by name. Names compare ignoring case; missing values sort last.
 */
public final class SortComparator implements Comparator<Object> {
    public final int variant;

    public SortComparator(int variant) {
        this.variant = variant;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (variant) {
            case 7:
                return compareNames(((SeriesStream) a).getName(), ((SeriesStream) b).getName());
            case 8:
                return Double.compare(number(((SeriesStream) b).getLastModified()), number(((SeriesStream) a).getLastModified()));
            case 16:
                return Double.compare(number(((SeriesStream) b).getRating()), number(((SeriesStream) a).getRating()));
            default:
                return compareNames(((LeagueData) a).getName(), ((LeagueData) b).getName());
        }
    }

    private static int compareNames(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        return a.compareToIgnoreCase(b);
    }

    /** A missing or non-numeric value counts as the lowest. */
    public static double number(String text) {
        Double value = text != null ? StringsKt.toDoubleOrNull(text.trim()) : null;
        return value != null ? value : Double.NEGATIVE_INFINITY;
    }
}
