package app.dispatch;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/** Category and channel name checks: adult content, keyword lists, duplicate channel names. */
public final class CategoryFilter {
    /** Words that mark an adult category, compared ignoring case inside the name. */
    public static final List<String> adultKeywords = CollectionsKt.listOf(new String[]{
            "adulto", "adult", "xxx", "+18", "18+", "porn", "erotic", "sexy", "playboy"});

    /** Words that mark children's series, for the kids list when no category says so. */
    public static final Lazy fallbackKeywords = LazyKt.lazyOf(CollectionsKt.listOf(new String[]{
            "infantil", "kids", "desenho", "cartoon", "disney", "nickelodeon", "anima\u00e7\u00e3o", "animacao"}));

    private CategoryFilter() {
    }

    /** True when the category name holds one of the adult keywords; a null name is not adult. */
    public static boolean isAdultCategory(String name) {
        return matchesAny(name, adultKeywords);
    }

    /** True when the text holds any of the keywords, ignoring case. */
    public static boolean matchesAny(String text, List keywords) {
        for (Object keyword : keywords) {
            if (containsIgnoreCase(text, (String) keyword)) {
                return true;
            }
        }
        return false;
    }

    /** True when the text holds the word, ignoring case; a null text holds nothing. */
    public static boolean containsIgnoreCase(String text, String word) {
        return text != null && StringsKt.contains(text, word, true);
    }

    /**
     * The key under which duplicate channels are grouped: the name without accents, quality tags
     * and punctuation, so "ESPN 2 FHD" and "Espn 2 HD" share "espn2".
     */
    public static String normalizeName(String name) {
        return TextNormalizer.simplify(name);
    }

    /**
     * A new list of the channels, for the adapter to own. Grouped, each normalised name is listed
     * once and its other channels become the first one's alternatives.
     */
    public static ArrayList prepareChannels(List channels, boolean grouped) {
        if (!grouped) {
            return new ArrayList(channels);
        }
        LinkedHashMap<String, List> groups = new LinkedHashMap<>();
        for (Object o : channels) {
            groups.computeIfAbsent(normalizeName(((com.lanvefen.LiveStream) o).getName()), k -> new ArrayList()).add(o);
        }
        ArrayList result = new ArrayList();
        for (List group : groups.values()) {
            com.lanvefen.LiveStream first = (com.lanvefen.LiveStream) group.get(0);
            first.setAlternativeStreams(new ArrayList(group.subList(1, group.size())));
            result.add(first);
        }
        return result;
    }
}
