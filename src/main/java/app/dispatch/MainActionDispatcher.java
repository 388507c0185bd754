/*
 * Turns one callback value into changes on MainActivity. Depending on the action code, it can
 * replace the channel or category lists, log the user out, pick channels for a sports fixture,
 * gate adult content behind the parental dialog, store branding from a config response, check a
 * MAC subscription response, or launch or download a retro ROM. State is shared through the static
 * ChannelCache lists and fields, the activity's own fields such as categories, channels,
 * parentalUnlocked and selectedCategoryId, and the XTREAM_PREFS SharedPreferences. Several
 * branches hand UI work to runOnUiThread. Branches 2, 5 and 13, and the toast in 11, touch views
 * directly, so they rely on being invoked on the main thread.
 */
package app.dispatch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mega.flix.NativeGameActivity;
import com.lanvefen.Category;
import com.lanvefen.ConfigResponse;
import com.lanvefen.FixtureItem;
import com.lanvefen.LeagueData;
import com.lanvefen.LiveStream;
import com.lanvefen.LoginActivity;
import com.lanvefen.MacResponse;
import com.lanvefen.MainActivity;
import com.lanvefen.R;
import com.lanvefen.RetroGame;
import com.lanvefen.TeamInfo;
import com.lanvefen.TeamsData;
import com.lanvefen.UnitVApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Runs one of several handlers on the activity, chosen by the action code fixed at construction.
 * Each code expects its own input type, and every branch returns Unit.INSTANCE.
 */
public final class MainActionDispatcher implements ActionCallback {
    /**
     * Selects the switch branch in invoke; any value other than 0 to 13 falls to the default
     * branch.
     */
    public final int action;
    /**
     * Target of every branch; it is copied into a local at the top of invoke.
     */
    public final MainActivity activity;

    /**
     * Neither argument is checked here; a null activity only fails later, when a branch
     * dereferences it.
     */
    public MainActionDispatcher(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    /**
     * Casts input to the type the current action expects, so a mismatched type throws
     * ClassCastException. The getClass() calls after the casts throw NullPointerException on a
     * null input. Only branches 0, 8, 9, 10, 12 and the default tolerate null.
     */
    @Override // app.dispatch.ActionCallback
    public final Object invoke(Object input) {
        MainActivity activity = this.activity;
        switch (this.action) {
            // A null or empty list is ignored here, whereas action 12 forwards any list, null
            // included.
            case 0: {
                List channels = (List) input;
                if (channels != null && !channels.isEmpty()) {
                    // The mode value 1 passed to ChannelListUpdater is what separates this path
                    // from action 12, which passes 0.
                    activity.runOnUiThread(new ChannelListUpdater(activity, channels, 1));
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Boolean wasPremium = (Boolean) input;
                wasPremium.getClass();
                // Logout clears the session store first, then the DNS, then three preference
                // files, and only then opens the login screen, so the new screen never sees stale
                // data.
                AppServices.getInstance().getSessionStore().clear(activity);
                DnsManager dnsManager = AppServices.getInstance().dnsManager;
                // Reproduces the lateinit check: an unset dnsManager throws
                // UninitializedPropertyAccessException naming the field.
                if (dnsManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dnsManager");
                    throw null;
                }
                // Both the in-memory value and the persisted CURRENT_DNS key are cleared, so
                // neither copy survives.
                dnsManager.currentDns = null;
                dnsManager.prefs.edit().remove("CURRENT_DNS").apply();
                SharedPreferences favoritesPrefs = activity.getSharedPreferences("FAVORITES_PREFS", Context.MODE_PRIVATE);
                favoritesPrefs.getClass();
                favoritesPrefs.edit().clear().apply();
                SharedPreferences historyPrefs = activity.getSharedPreferences("APP_HISTORY_PREFS", Context.MODE_PRIVATE);
                historyPrefs.edit().clear().apply();
                SharedPreferences xtreamPrefs = activity.getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE);
                xtreamPrefs.edit().clear().apply();
                Intent loginIntent = new Intent(activity, LoginActivity.class);
                // 268468224 is FLAG_ACTIVITY_NEW_TASK plus FLAG_ACTIVITY_CLEAR_TASK (0x10000000 +
                // 0x8000). The back stack is emptied, so Back cannot return to this activity after
                // finish().
                loginIntent.setFlags(268468224);
                activity.startActivity(loginIntent);
                activity.finish();
                return Unit.INSTANCE;
            }
            case 2: {
                FixtureItem fixture = (FixtureItem) input;
                fixture.getClass();
                // Inflated with a null root, so layout params from the XML root are not applied
                // until AlertDialog sets the view.
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_sports_channels, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomDialogTheme).setView(dialogView);
                builder.setCancelable(true);
                AlertDialog dialog = builder.create();
                dialog.getClass();
                TextView tvDialogMatchTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_match_title);
                TextView tvDialogMatchSubtitle = (TextView) dialogView.findViewById(R.id.tv_dialog_match_subtitle);
                RecyclerView rvSportsChannels = (RecyclerView) dialogView.findViewById(R.id.rv_sports_channels);
                TextView tvNoSportsChannels = (TextView) dialogView.findViewById(R.id.tv_no_sports_channels);
                View btnCloseSportsDialog = dialogView.findViewById(R.id.btn_close_sports_dialog);
                // Team and league names fall back to Portuguese placeholders only for the visible
                // title and subtitle. The team search further down uses empty strings instead.
                TeamsData teams = fixture.getTeams();
                TeamInfo home = teams != null ? teams.getHome() : null;
                String homeName = home != null ? home.getName() : null;
                if (homeName == null) {
                    homeName = "Time Casa";
                }
                TeamsData teams2 = fixture.getTeams();
                TeamInfo away = teams2 != null ? teams2.getAway() : null;
                String awayName = away != null ? away.getName() : null;
                if (awayName == null) {
                    awayName = "Time Fora";
                }
                tvDialogMatchTitle.setText(homeName + " vs " + awayName);
                LeagueData league = fixture.getLeague();
                String leagueName = league != null ? league.getName() : null;
                if (leagueName == null) {
                    leagueName = "Futebol";
                }
                tvDialogMatchSubtitle.setText("Campeonato: ".concat(leagueName));
                btnCloseSportsDialog.setOnClickListener(new DialogDismissListener(dialog, 8));
                // Throws if repository is null, even though the lists below are read from the
                // static ChannelCache rather than through it.
                activity.repository.getClass();
                List it = ChannelCache.liveCategories;
                ArrayList arrayList = new ArrayList();
                // Builds the sports category subset. A category qualifies when its lower-cased
                // name contains any of six words, so "Canais Esportes HD" passes on "esporte".
                // Locale.ROOT keeps the lower-casing free of locale-specific rules.
                for (Object element : it) {
                    Category category = (Category) element;
                    String lowerCase = category.getCategoryName().toLowerCase(Locale.ROOT);
                    if (StringsKt.contains(lowerCase, "esporte", false) || StringsKt.contains(lowerCase, "sport", false) || StringsKt.contains(lowerCase, "jogo", false) || StringsKt.contains(lowerCase, "futebol", false) || StringsKt.contains(lowerCase, "premiere", false) || StringsKt.contains(lowerCase, "combate", false)) {
                        arrayList.add(element);
                    }
                }
                // Maps the chosen categories to their ids and turns them into a set, so duplicate
                // ids collapse and the per-stream lookup below is a set contains.
                ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                Iterator it2 = arrayList.iterator();
                while (it2.hasNext()) {
                    arrayList2.add(((Category) it2.next()).getCategoryId());
                }
                Set sportCategoryIds = CollectionsKt.toSet(arrayList2);
                // All keywords are lower case, which matters because stream names are lower-cased
                // before the case-sensitive contains below.
                List keywords = CollectionsKt.listOf(new String[]{"espn", "sportv", "premiere", "combate", "tnt sport", "fox sport", "band sport", "brasileirao", "conmebol", "copa", "futebol", "ufc", "dazn", "nfl", "formula 1"});
                Iterable collection = ChannelCache.liveStreams;
                ArrayList arrayList3 = new ArrayList();
                // A stream is kept when its category id is in the sports set or its name contains
                // any keyword. A null category id can only pass through a keyword. The keyword
                // loop stops at the first hit.
                for (Object element2 : collection) {
                    LiveStream stream = (LiveStream) element2;
                    boolean categoryMatch = stream.getCategoryId() != null && sportCategoryIds.contains(stream.getCategoryId());
                    String lowerCase2 = stream.getName().toLowerCase(Locale.ROOT);
                    boolean keywordMatch = false;
                    Iterator it3 = keywords.iterator();
                    while (it3.hasNext()) {
                        if (StringsKt.contains(lowerCase2, (String) it3.next(), false)) {
                            keywordMatch = true;
                            break;
                        }
                    }
                    if (categoryMatch || keywordMatch) {
                        arrayList3.add(element2);
                    }
                }
                // Baseline result, used as-is when neither the fixture's channel names nor the
                // team names find anything.
                ArrayList filteredChannels = arrayList3;
                String imgCanalUrl = fixture.getImgCanalUrl();
                // Channels named in the fixture take precedence over the team-name search
                channelSearch:
                {
                    if (imgCanalUrl != null && !StringsKt.isBlank(imgCanalUrl)) {
                        // The fixture field is a comma-separated list of channel names. It is
                        // split, trimmed and stripped of empty entries, so "ESPN, , Premiere 2"
                        // yields ["ESPN", "Premiere 2"].
                        Iterable<String> nameTags = StringsKt.split(imgCanalUrl, new String[]{","}, false, 0);
                        ArrayList arrayList4 = new ArrayList(CollectionsKt.collectionSizeOrDefault(nameTags, 10));
                        for (String channelName : nameTags) {
                            arrayList4.add(StringsKt.trim(channelName).toString());
                        }
                        ArrayList arrayList5 = new ArrayList();
                        for (Object element3 : arrayList4) {
                            String channelNameClean = (String) element3;
                            if (channelNameClean.length() > 0) {
                                arrayList5.add(element3);
                            }
                        }
                        List siteNames = arrayList5;
                        // If every entry was blank the list is empty, and control drops straight
                        // to the team-name search.
                        if (!siteNames.isEmpty()) {
                            Iterable collection2 = ChannelCache.liveStreams;
                            ArrayList arrayList6 = new ArrayList();
                            // Each stream is tested against the site names in order and is added
                            // at most once, because the break after add leaves the site loop on
                            // the first match.
                            for (Object element4 : collection2) {
                                LiveStream stream2 = (LiveStream) element4;
                                siteLoop:
                                for (Object siteName : siteNames) {
                                    String channelNameClean2 = (String) siteName;
                                    // Both names pass through the same normalize-then-simplify
                                    // chain, so the substring and digit tests compare like with
                                    // like.
                                    String streamName = TextNormalizer.simplify(TextNormalizer.normalize(stream2.getName()));
                                    String siteChannel = TextNormalizer.simplify(TextNormalizer.normalize(channelNameClean2));
                                    // Takes the plain path unless the site name mentions "prime"
                                    // or "amazon" and the stream name mentions "prime" as well.
                                    // Only that combination goes to the numeric branch in the
                                    // else.
                                    if (!StringsKt.contains(siteChannel, "prime", false) && !StringsKt.contains(siteChannel, "amazon", false) || !StringsKt.contains(streamName, "prime", false)) {
                                        // On the plain path the simplified stream name must
                                        // contain the simplified site name, otherwise the next
                                        // site name is tried.
                                        if (!StringsKt.contains(streamName, siteChannel, false)) {
                                            continue;
                                        }
                                        // The digits 0-9 count as a channel number here
                                        boolean siteHasNumber = false;
                                        // The range '0' to before ':' is exactly ASCII '0' through
                                        // '9', because ':' follows '9' in ASCII.
                                        for (int i = 0; i < siteChannel.length(); i++) {
                                            char currentChar = siteChannel.charAt(i);
                                            if ('0' <= currentChar && currentChar < ':') {
                                                siteHasNumber = true;
                                                break;
                                            }
                                        }
                                        // Both sides' digits are concatenated in order and must
                                        // match exactly. A simplified site name "espn 2" accepts
                                        // "espn 2 hd" ("2" = "2") but rejects "espn 2 4k" ("24" is
                                        // not "2").
                                        if (siteHasNumber) {
                                            StringBuilder sb = new StringBuilder();
                                            int length = siteChannel.length();
                                            for (int i2 = 0; i2 < length; i2++) {
                                                char currentChar2 = siteChannel.charAt(i2);
                                                if ('0' <= currentChar2 && currentChar2 < ':') {
                                                    sb.append(currentChar2);
                                                }
                                            }
                                            String channelDigits = sb.toString();
                                            StringBuilder sb2 = new StringBuilder();
                                            int length2 = streamName.length();
                                            for (int i3 = 0; i3 < length2; i3++) {
                                                char currentChar3 = streamName.charAt(i3);
                                                if ('0' <= currentChar3 && currentChar3 < ':') {
                                                    sb2.append(currentChar3);
                                                }
                                            }
                                            String streamDigits = sb2.toString();
                                            if (!channelDigits.equals(streamDigits)) {
                                                continue;
                                            }
                                        } else {
                                            // A site name without a number accepts a stream only
                                            // if the stream also has no digit. "canal" accepts
                                            // "canal hd", but not "canal 1" or "canal 2".
                                            for (int i4 = 0; i4 < streamName.length(); i4++) {
                                                char currentChar4 = streamName.charAt(i4);
                                                if ('0' <= currentChar4 && currentChar4 < ':') {
                                                    // Jumps to the next site name for the same stream,
                                                    // not to the next stream; a later site name can
                                                    // still accept it.
                                                    continue siteLoop;
                                                }
                                            }
                                        }
                                    } else {
                                        // In the prime/amazon branch no substring test is made,
                                        // only the numbers are compared. Character.isDigit is used
                                        // here, so non-ASCII digits count too.
                                        StringBuilder sb5 = new StringBuilder();
                                        int length5 = siteChannel.length();
                                        for (int i6 = 0; i6 < length5; i6++) {
                                            char currentChar6 = siteChannel.charAt(i6);
                                            if (Character.isDigit(currentChar6)) {
                                                sb5.append(currentChar6);
                                            }
                                        }
                                        String channelDigits3 = sb5.toString();
                                        StringBuilder sb6 = new StringBuilder();
                                        int length6 = streamName.length();
                                        for (int i7 = 0; i7 < length6; i7++) {
                                            char currentChar7 = streamName.charAt(i7);
                                            if (Character.isDigit(currentChar7)) {
                                                sb6.append(currentChar7);
                                            }
                                        }
                                        String streamDigits3 = sb6.toString();
                                        // A missing or unparsable number counts as 1, and that
                                        // includes a digit run too long for an int. So "amazon
                                        // prime" (no digits, 1) accepts "prime video" (1) and
                                        // "prime 01" (1), but rejects "prime 3".
                                        Integer parsedChannel = StringsKt.toIntOrNull(channelDigits3);
                                        int num3 = parsedChannel != null ? parsedChannel.intValue() : 1;
                                        Integer parsedStream = StringsKt.toIntOrNull(streamDigits3);
                                        int streamNum3 = parsedStream != null ? parsedStream.intValue() : 1;
                                        if (num3 != streamNum3) {
                                            continue;
                                        }
                                    }
                                    // Reached only when one of the three tests accepted this site
                                    // name.
                                    arrayList6.add(element4);
                                    break;
                                }
                            }
                            // A non-empty result from the fixture's channel names wins, and
                            // breaking out of channelSearch skips the team-name search entirely.
                            if (!arrayList6.isEmpty()) {
                                filteredChannels = arrayList6;
                                break channelSearch;
                            }
                        }
                    }
                    // Missing team names become empty strings here, not the placeholders used for
                    // the title, so they can be detected and skipped.
                    TeamsData teams3 = fixture.getTeams();
                    TeamInfo home2 = teams3 != null ? teams3.getHome() : null;
                    String homeName2 = home2 != null ? home2.getName() : null;
                    String homeTeamName = homeName2 == null ? "" : homeName2;
                    TeamsData teams4 = fixture.getTeams();
                    TeamInfo away2 = teams4 != null ? teams4.getAway() : null;
                    String awayName2 = away2 != null ? away2.getName() : null;
                    if (awayName2 == null) {
                        awayName2 = "";
                    }
                    // With both names empty there is nothing to search for, and filteredChannels
                    // keeps its current value.
                    if (homeTeamName.length() != 0 || awayName2.length() != 0) {
                        String homeNormalized = TextNormalizer.normalizeName(homeTeamName);
                        String awayNormalized = TextNormalizer.normalizeName(awayName2);
                        Iterable collection3 = ChannelCache.liveStreams;
                        ArrayList arrayList7 = new ArrayList();
                        for (Object element5 : collection3) {
                            String streamNamePart = TextNormalizer.normalizeName(((LiveStream) element5).getName());
                            // The length checks matter because contains with an empty needle is
                            // true for every stream; without them an absent team would match the
                            // whole list.
                            if (homeNormalized.length() > 0 && StringsKt.contains(streamNamePart, homeNormalized, false) || awayNormalized.length() > 0 && StringsKt.contains(streamNamePart, awayNormalized, false)) {
                                arrayList7.add(element5);
                            }
                        }
                        // Team matches replace the sports list only when at least one stream was
                        // found.
                        if (!arrayList7.isEmpty()) {
                            filteredChannels = arrayList7;
                        }
                    }
                }
                // Shows either the empty-state text or the list, never both.
                if (filteredChannels.isEmpty()) {
                    tvNoSportsChannels.setVisibility(View.VISIBLE);
                    rvSportsChannels.setVisibility(View.GONE);
                } else {
                    tvNoSportsChannels.setVisibility(View.GONE);
                    rvSportsChannels.setVisibility(View.VISIBLE);
                    // Orientation 1 is LinearLayoutManager.VERTICAL, and false means items are not
                    // laid out in reverse.
                    rvSportsChannels.setLayoutManager(new LinearLayoutManager(activity, 1, false));
                    // The item action gets this dialog and the activity, so picking a channel can
                    // act on both.
                    rvSportsChannels.setAdapter(new ChannelAdapter(filteredChannels, new ChannelAndSportAction(dialog, 2, activity), 9));
                }
                dialog.show();
                // Focus is requested after show(), once the dialog's views are attached to a
                // window.
                btnCloseSportsDialog.requestFocus();
                return Unit.INSTANCE;
            }
            case 3: {
                LiveStream stream3 = (LiveStream) input;
                stream3.getClass();
                // Linear search for the first category whose id equals the stream's.
                // Intrinsics.areEqual treats two nulls as equal.
                List categories = ChannelCache.liveCategories;
                Object found = null;
                Iterator it5 = categories.iterator();
                while (it5.hasNext()) {
                    Object element6 = it5.next();
                    if (Intrinsics.areEqual(((Category) element6).getCategoryId(), stream3.getCategoryId())) {
                        found = element6;
                        break;
                    }
                }
                Category category2 = (Category) found;
                // With no matching category the name is "", and that is what goes to the adult
                // keyword test.
                String categoryName = category2 != null ? category2.getCategoryName() : null;
                if (categoryName == null) {
                    categoryName = "";
                }
                boolean isAdult = CategoryFilter.matchesAny(categoryName, CategoryFilter.adultKeywords);
                // The launcher is built once and either run now or handed to the parental dialog
                // wrapped in a MainActivityRunnable.
                StreamLauncher streamLauncher = new StreamLauncher(activity, stream3, 1);
                if (isAdult) {
                    // Once parentalUnlocked is set, adult streams start without asking again.
                    if (activity.parentalUnlocked) {
                        streamLauncher.launch();
                    } else {
                        activity.showParentalDialog(new MainActivityRunnable(activity, 1, streamLauncher));
                    }
                } else {
                    streamLauncher.launch();
                }
                return Unit.INSTANCE;
            }
            case 4: {
                LiveStream stream22 = (LiveStream) input;
                stream22.getClass();
                // Only the favorites view ("-1", the synthetic category added by action 6) is
                // reloaded, since a change to the stream passed in affects only that list.
                if (Intrinsics.areEqual(activity.selectedCategoryId, "-1")) {
                    activity.loadChannels("-1");
                }
                return Unit.INSTANCE;
            }
            case 5: {
                Category category3 = (Category) input;
                category3.getClass();
                String categoryName2 = category3.getCategoryName();
                // Uses isAdultCategory, while action 3 uses matchesAny with adultKeywords; the two
                // tests are separate calls.
                boolean isAdult2 = CategoryFilter.isAdultCategory(categoryName2);
                if (isAdult2) {
                    // When unlocked, this path sets the label, closes the list and loads the
                    // category, then returns early. When locked, the same work is left to the
                    // MainActivityRunnable passed to the dialog.
                    if (activity.parentalUnlocked) {
                        TextView textView = activity.tvSelectedCategory;
                        if (textView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvSelectedCategory");
                            throw null;
                        }
                        textView.setText(category3.getCategoryName());
                        activity.toggleCategoryList(false);
                        activity.loadChannels(category3.getCategoryId());
                        return Unit.INSTANCE;
                    }
                    activity.showParentalDialog(new MainActivityRunnable(activity, 2, category3));
                } else {
                    TextView textView2 = activity.tvSelectedCategory;
                    if (textView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvSelectedCategory");
                        throw null;
                    }
                    textView2.setText(category3.getCategoryName());
                    activity.toggleCategoryList(false);
                    activity.loadChannels(category3.getCategoryId());
                }
                return Unit.INSTANCE;
            }
            case 6: {
                List it6 = (List) input;
                it6.getClass();
                // The activity's list is cleared and refilled in place, so anything already
                // holding this ArrayList sees the new contents, and repeated calls do not
                // duplicate entries.
                ArrayList arrayList8 = activity.categories;
                arrayList8.clear();
                // The two synthetic entries always come first, with ids "-1" and "0", ahead of the
                // server categories.
                arrayList8.add(new Category("-1", "Favoritos \u2b50\u0090"));
                arrayList8.add(new Category("0", "Todos os Canais"));
                SharedPreferences prefs2 = activity.getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE);
                // Adult categories are filtered out unless SHOW_ADULT_CHANNELS is true; a missing
                // key reads as false.
                boolean showAdultChannels = prefs2.getBoolean("SHOW_ADULT_CHANNELS", false);
                if (showAdultChannels) {
                    arrayList8.addAll(it6);
                } else {
                    ArrayList arrayList9 = new ArrayList();
                    for (Object element7 : it6) {
                        Category category4 = (Category) element7;
                        String categoryName3 = category4.getCategoryName();
                        boolean isAdult3 = CategoryFilter.isAdultCategory(categoryName3);
                        if (!isAdult3) {
                            arrayList9.add(element7);
                        }
                    }
                    arrayList8.addAll(arrayList9);
                }
                activity.runOnUiThread(new DelayedRunnable(activity, 0));
                return Unit.INSTANCE;
            }
            case 7: {
                List it7 = (List) input;
                it7.getClass();
                // Contents are swapped inside the existing list object rather than replacing the
                // field, before the UI refresh is posted.
                ArrayList arrayList10 = activity.channels;
                arrayList10.clear();
                arrayList10.addAll(it7);
                activity.runOnUiThread(new DelayedRunnable(activity, 12));
                return Unit.INSTANCE;
            }
            case 8: {
                ConfigResponse response = (ConfigResponse) input;
                // A null response is dropped silently.
                if (response != null) {
                    activity.runOnUiThread(new ConfigResponseHandler(response, 8, activity));
                }
                return Unit.INSTANCE;
            }
            case 9: {
                ConfigResponse response2 = (ConfigResponse) input;
                if (response2 != null) {
                    String appName = response2.getApp_name();
                    // Each branding field is stored only when non-empty, and is otherwise reset to
                    // null. After this, the three ChannelCache fields are either null or
                    // non-empty, and a previous value never survives an empty response.
                    ChannelCache.appName = appName != null && appName.length() != 0 ? response2.getApp_name() : null;
                    String appLogo = response2.getApp_logo();
                    ChannelCache.appLogo = appLogo != null && appLogo.length() != 0 ? response2.getApp_logo() : null;
                    String appBackground = response2.getApp_background();
                    ChannelCache.appBackground = appBackground != null && appBackground.length() != 0 ? response2.getApp_background() : null;
                    activity.runOnUiThread(new DelayedRunnable(activity, 7));
                }
                return Unit.INSTANCE;
            }
            case 10: {
                ConfigResponse configResponse = (ConfigResponse) input;
                // The response is not read; any value, null included, just posts the same refresh.
                activity.runOnUiThread(new DelayedRunnable(activity, 9));
                return Unit.INSTANCE;
            }
            case 11: {
                MacResponse response3 = (MacResponse) input;
                if (response3 != null) {
                    // Mode 0 is Context.MODE_PRIVATE, the same file the other branches open under
                    // that name.
                    SharedPreferences prefs = activity.getSharedPreferences("XTREAM_PREFS", 0);
                    SharedPreferences.Editor edit = prefs.edit();
                    String renew_url = response3.getRenew_url();
                    String renewUrl;
                    // Each value is trimmed and a null becomes "".
                    if (renew_url == null || (renewUrl = StringTrimmer.trim(renew_url).toString()) == null) {
                        renewUrl = "";
                    }
                    String pix_key = response3.getPix_key();
                    String pixKey;
                    if (pix_key == null || (pixKey = StringTrimmer.trim(pix_key).toString()) == null) {
                        pixKey = "";
                    }
                    // The payment fields are written only when a renew URL or a PIX key is present
                    // after trimming. When written, all four keys are set together, with ""
                    // standing in for a missing type or billing value.
                    if (renewUrl.length() > 0 || pixKey.length() > 0) {
                        edit.putString("RENEW_URL", renewUrl);
                        edit.putString("PIX_KEY", pixKey);
                        String pixType = response3.getPix_type();
                        String pixTypeClean;
                        if (pixType == null || (pixTypeClean = StringTrimmer.trim(pixType).toString()) == null) {
                            pixTypeClean = "";
                        }
                        edit.putString("PIX_TYPE", pixTypeClean);
                        String billingValue = response3.getBilling_value();
                        String billingValueClean;
                        if (billingValue == null || (billingValueClean = StringTrimmer.trim(billingValue).toString()) == null) {
                            billingValueClean = "";
                        }
                        edit.putString("BILLING_VALUE", billingValueClean);
                    }
                    // apply() runs even when nothing was put, which leaves the stored values
                    // unchanged.
                    edit.apply();
                    if (response3.getActive()) {
                        String dns2 = response3.getDns();
                        // Each credential comes from the response when it is non-blank, otherwise
                        // from the activity's current value. A response with only a new password
                        // still logs in with the old DNS and username.
                        String macDns = dns2 != null && !StringTrimmer.isBlank(dns2) ? response3.getDns() : activity.dns;
                        String user = response3.getUsername();
                        String macUser = user != null && !StringTrimmer.isBlank(user) ? response3.getUsername() : activity.username;
                        String pass = response3.getPassword();
                        String macPass = pass != null && !StringTrimmer.isBlank(pass) ? response3.getPassword() : activity.password;
                        // Any credential still null or empty after the fallback aborts the login
                        // and posts the mode 11 runnable.
                        if (macDns == null || macDns.length() == 0 || macUser == null || macUser.length() == 0 || macPass == null || macPass.length() == 0) {
                            activity.runOnUiThread(new DelayedRunnable(activity, 11));
                        } else {
                            // The stored expiry date, or "" when absent, goes to the login
                            // callback together with the response.
                            String expDate = prefs.getString("USER_EXP_DATE", "");
                            if (expDate == null) {
                                expDate = "";
                            }
                            activity.repository.login(macDns, macUser, macPass, new LoginResultCallback(expDate, activity, prefs, response3, 3));
                        }
                    } else {
                        // An inactive subscription shows the expiry notice. The renew URL is
                        // passed untrimmed here, unlike the values saved above.
                        String msg = response3.getMessage();
                        String message = msg == null ? "Sua assinatura está expirada." : msg;
                        String url = response3.getRenew_url();
                        String url2 = url == null ? "" : url;
                        activity.showExpiryNotice(url2, message, response3.getPix_key(), response3.getPix_type(), response3.getBilling_value());
                    }
                } else {
                    // 1 is Toast.LENGTH_LONG.
                    Toast.makeText(activity, "Não foi possível obter o status da assinatura.", 1).show();
                }
                return Unit.INSTANCE;
            }
            case 12: {
                List channels2 = (List) input;
                // Unlike action 0, the list goes to the UI thread even when null or empty.
                activity.runOnUiThread(new ChannelListUpdater(activity, channels2, 0));
                return Unit.INSTANCE;
            }
            case 13: {
                RetroGame game = (RetroGame) input;
                game.getClass();
                RetroGameList retroList = activity.retroAdapter;
                // -1 when there is no adapter or the game is not in its list. It is computed
                // before the permission check but used only by the download task.
                final int originalIndex = retroList != null ? retroList.games.indexOf(game) : -1;
                if (PermissionUtils.needsPermission(activity)) {
                    // Without permission, nothing else happens here; continuing is left to
                    // StoragePermissionCallback with the same game.
                    PermissionUtils.requestPermission(activity, new StoragePermissionCallback(activity, game, 0));
                } else {
                    File retroDir = new File(activity.getFilesDir(), "retro_roms");
                    if (!retroDir.exists()) {
                        // mkdirs also creates missing parents; its result is not checked.
                        retroDir.mkdirs();
                    }
                    // Every character outside ASCII letters, digits, '.' and '-' becomes '_'. Rom
                    // name "Super Mario: World" with ext "smc" gives "Super_Mario__World.smc"; the
                    // space and colon become two underscores.
                    Pattern compile = Pattern.compile("[^a-zA-Z0-9.-]");
                    compile.getClass();
                    String replaceAll = compile.matcher(game.getRomName()).replaceAll("_");
                    replaceAll.getClass();
                    String fileName = replaceAll + "." + game.getExt();
                    File localFile = new File(retroDir, fileName);
                    // A ROM already on disk starts straight away with the path, platform and title
                    // as extras. Only a missing file triggers the download.
                    if (localFile.exists()) {
                        Intent nativeIntent = new Intent(activity, NativeGameActivity.class);
                        nativeIntent.putExtra("local_rom_file", localFile.getAbsolutePath());
                        nativeIntent.putExtra("local_rom_platform", game.getCategoria());
                        nativeIntent.putExtra("local_rom_title", game.getNome());
                        activity.startActivity(nativeIntent);
                    } else {
                        String gameName = game.getNome();
                        LinearLayout layout = new LinearLayout(activity);
                        // 1 is LinearLayout.VERTICAL and gravity 17 is Gravity.CENTER.
                        layout.setOrientation(1);
                        // dp values become pixels by multiplying by the display density and
                        // truncating to int. At density 2.0, 24 gives 48 px; at 1.5, the 8 dp bar
                        // below gives 12 px.
                        int padding = (int) (24 * layout.getResources().getDisplayMetrics().density);
                        layout.setPadding(padding, padding, padding, padding);
                        layout.setGravity(17);
                        layout.setBackgroundColor(-14803426);

                        TextView tvTitle = new TextView(activity);
                        tvTitle.setText("Baixando " + gameName + "...");
                        tvTitle.setTextColor(-1);
                        tvTitle.setTextSize(16f);
                        tvTitle.setPadding(0, 0, 0, (int) (12 * tvTitle.getResources().getDisplayMetrics().density));
                        tvTitle.setGravity(17);

                        // A horizontal, determinate bar with max 100, so the download task can set
                        // progress directly as a percentage.
                        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
                        // -1 is MATCH_PARENT for the width.
                        progressBar.setLayoutParams(new LinearLayout.LayoutParams(
                            -1,
                            (int) (8 * progressBar.getResources().getDisplayMetrics().density)
                        ));
                        progressBar.setIndeterminate(false);
                        progressBar.setMax(100);
                        progressBar.setProgressTintList(ColorStateList.valueOf(-1096636));
                        progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(-12303292));

                        TextView tvPercent = new TextView(activity);
                        tvPercent.setText("0%");
                        tvPercent.setTextColor(-1096636);
                        tvPercent.setTextSize(14f);
                        // Style 1 is Typeface.BOLD.
                        tvPercent.setTypeface(null, 1);
                        tvPercent.setPadding(0, (int) (8 * tvPercent.getResources().getDisplayMetrics().density), 0, 0);
                        tvPercent.setGravity(17);

                        layout.addView(tvTitle);
                        layout.addView(progressBar);
                        layout.addView(tvPercent);

                        AlertDialog.Builder loadingDialogBuilder = new AlertDialog.Builder(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen).setView(layout);
                        // Not cancelable, so the dialog stays until the download task closes it.
                        loadingDialogBuilder.setCancelable(false);
                        AlertDialog loadingDialog = loadingDialogBuilder.create();
                        loadingDialog.getClass();
                        loadingDialog.show();
                        Window win = loadingDialog.getWindow();
                        if (win != null) {
                            // 340 dp wide, so 680 px at density 2.0; -2 is WRAP_CONTENT for the
                            // height. The window is sized after show().
                            int widthPx = (int) (340 * activity.getResources().getDisplayMetrics().density);
                            win.setLayout(widthPx, -2);
                            win.setGravity(17);
                            win.setBackgroundDrawable(new ColorDrawable(-14803426));
                        }

                        // The download runs on the IO dispatcher in a scope tied to the activity.
                        // The task receives the views and the dialog it needs to report progress,
                        // plus the index computed above.
                        BuildersKt.launch(CoroutineScopes.scopeOf(activity), Dispatchers.getIO(), CoroutineStart.DEFAULT, new RomDownloadTask(game, localFile, activity, progressBar, tvPercent, loadingDialog, originalIndex, null));
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                ConfigResponse it8 = (ConfigResponse) input;
                // Like action 10, this ignores its input and only posts a refresh (mode 18).
                activity.runOnUiThread(new DelayedRunnable(activity, 18));
                return Unit.INSTANCE;
            }
        }
    }
}
