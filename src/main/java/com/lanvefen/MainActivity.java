package com.lanvefen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;

import app.dispatch.ActionCallback;
import app.dispatch.ActivityUtils;
import android.app.AlertDialog;
import dispatch.AnimeBannerClickListener;
import app.dispatch.AppServices;
import com.google.zxing.BarcodeFormat;
import app.dispatch.BaseActivity;
import com.google.zxing.common.BitMatrix;
import kotlinx.coroutines.BuildersKt;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.media3.exoplayer.upstream.DefaultAllocator;
import androidx.media3.exoplayer.DefaultLoadControl;
import dispatch.CategoryAdapter;
import app.dispatch.CategoryFilter;
import app.dispatch.ChannelAdapter;
import app.dispatch.ChannelCache;
import dispatch.ChannelListAdapter;
import dispatch.ChannelPlayListener;
import dispatch.ChannelScrollListener;
import app.dispatch.ConfigResponseHandler;
import kotlin.coroutines.Continuation;
import app.dispatch.CoroutineScopes;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.dispatch.DelayedRunnable;
import app.dispatch.DialogClickHandler;
import app.dispatch.DialogDismissListener;
import kotlinx.coroutines.Dispatchers;
import app.dispatch.DnsManager;
import dispatch.EmptyClickListener;
import kotlin.coroutines.EmptyCoroutineContext;
import dispatch.ExitConfirmListener;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import dispatch.ExpiryNoticeRunnable;
import dispatch.FilterClickListener;
import dispatch.FilterFocusListener;
import dispatch.FilterState;
import dispatch.FootballCallback;
import androidx.media3.exoplayer.ExoPlayer;
import dispatch.HistoryStore;
import app.dispatch.IntParser;
import kotlin.jvm.internal.Intrinsics;
import dispatch.LeagueFilterListener;
import app.dispatch.LoginResultCallback;
import app.dispatch.MainActionDispatcher;
import app.dispatch.MainActivityRunnable;
import dispatch.MainRunnable;
import androidx.media3.common.MediaItem;
import dispatch.MediaKind;
import app.dispatch.MenuActionListener;
import app.dispatch.PermissionUtils;
import dispatch.PinTextWatcher;
import dispatch.PixOpenListener;
import dispatch.PixPayloadBuilder;
import dispatch.PlayChannelRunnable;
import androidx.media3.common.C;
import dispatch.PlayerListener;
import dispatch.PlayerPermissionListener;
import dispatch.ProgrammeCallback;
import com.google.zxing.qrcode.QRCodeWriter;
import dispatch.ReloadTabBlock;
import kotlin.jvm.internal.Ref;
import dispatch.ResultCallback;
import dispatch.RetroFocusListener;
import app.dispatch.RetroGameList;
import dispatch.RetroGamesCallback;
import dispatch.ScrollToChannelRunnable;
import dispatch.SeriesClickListener;
import okhttp3.OkHttpClient;
import app.dispatch.SettingsSaver;
import dispatch.SortComparator;
import dispatch.StreamClickListener;
import dispatch.StreamFetchBlock;
import app.dispatch.StreamLauncher;
import dispatch.StringFormatter;
import dispatch.StringUtils;
import kotlin.text.StringsKt;
import dispatch.TabClickListener;
import dispatch.TabFilterBinder;
import dispatch.TabFocusListener;
import app.dispatch.TextNormalizer;
import androidx.media3.common.Timeline;
import kotlin.Unit;

public final class MainActivity extends BaseActivity {
    /**
     * Static, so the player outlives any one instance field; startPlayer creates it only while it
     * is null, onDestroy releases it and sets it back to null, and methods copy it into a local
     * before each use because it is volatile and can change between reads.
     */
    public static volatile ExoPlayer sharedPlayer;
    /**
     * The live channel last handed to playChannel; switchToNextAlternative, startPlayer and
     * onResume read it, and onDestroy clears it only when the dying instance is still the one held
     * in activityRef.
     */
    public static volatile LiveStream currentChannel;
    /**
     * Weak, so the static slot does not keep a destroyed activity alive; onCreate sets it and
     * onDestroy clears it only when it still points at that same instance.
     */
    public static volatile WeakReference activityRef;
    /**
     * Static, so the expiry notice block in onCreate runs once per process even when the activity
     * is recreated.
     */
    public static boolean expiryChecked;
    public PlayerView playerView;
    /**
     * The tab loaded flags are volatile so writes from any thread are seen; reloadCurrentTab
     * resets moviesLoaded, seriesLoaded, kidsLoaded, animeLoaded, highlightsLoaded and
     * exploreLoaded together.
     */
    public volatile boolean animeLoaded;
    public RecyclerView rvChannels;
    public RecyclerView rvCategories;
    public volatile boolean highlightsLoaded;
    public View playerLoading;
    public TextView tvLoadingSpeed;
    public volatile boolean exploreLoaded;
    public TextView tvSelectedCategory;
    public TextView tvChannelNameEpg;
    /**
     * Index of the movie banner now on screen; bindMovieBanners resets it to 0 before showing the
     * first banner and scheduling the rotation.
     */
    public int movieBannerIndex;
    /**
     * DNS server waiting for the VPN permission answer; onActivityResult starts the VPN with it on
     * approval and clears it in every case.
     */
    public String pendingVpnDns;
    public View notificationBadge;
    /**
     * When true, showMainGrid and startPlayer leave focus where it is instead of moving it to
     * card1 or the channel list.
     */
    public boolean focusLocked;
    public View tabLoadingOverlay;
    /**
     * Set by openFullPlayer so that the next onPause keeps the shared player playing; onPause
     * resets it, so it covers exactly one pause.
     */
    public boolean openingFullPlayer;
    public TextView tvTabLoadingMessage;
    public int seriesBannerIndex;
    public PlayerListener playerListener;
    /**
     * The pending delayed task from showTabLoading; hideTabLoading removes it, so a load that ends
     * within the delay never lets it run.
     */
    public ConfigResponseHandler tabLoadingTask;
    /**
     * Once true, onNewIntent starts adult channels without asking for the PIN again.
     */
    public boolean parentalUnlocked;
    public int animeBannerIndex;
    public LinearLayout categoryContainer;
    /**
     * The delayed playback check posted by playChannel; every path that ends the alternative cycle
     * removes it from handler and sets this to null, so at most one check is pending.
     */
    public Runnable channelCycleTask;
    public LinearLayout mainGrid;
    /**
     * Start of the next highlight group; rotateHighlights sets it to 0 or 5.
     */
    public int highlightsIndex;
    public View moviesGrid;
    public int counter;
    public View seriesGrid;
    public View animeGrid;
    /**
     * 0 before the single retry of the current stream, 1 after it; switchToNextAlternative retries
     * the same stream at 0 and moves to another stream at 1, and playChannel resets it on a
     * non-retry start.
     */
    public int retryStage;
    public View kidsGrid;
    public ConstraintLayout tvLayout;
    public View footballGrid;
    public RecyclerView rvFootballMatches;
    /**
     * Receive byte count and the matching time, recorded in onCreate as a baseline for later
     * readings.
     */
    public long lastRxBytes;
    public View pbFootballLoading;
    public long lastRxTime;
    public TextView tvFootballEmpty;
    public ChannelAdapter footballAdapter;
    public boolean reloading;
    public View retroGrid;
    public RecyclerView rvRetroGames;
    public ImageView ivBanner;
    public View pbRetroLoading;
    public TextView tvBannerTitle;
    public TextView tvRetroEmpty;
    public ImageView ivCinema1;
    public TextView btnRetroFilterAll;
    public TextView tvCinema1Title;
    public TextView btnRetroFilterSnes;
    public ImageView ivCinema2;
    public TextView btnRetroFilterPs1;
    public TextView tvCinema2Title;
    public TextView btnRetroFilterNeogeo;
    public LinearLayout bannerDots;
    public TextView btnRetroConfigControls;
    public ImageView ivSeriesBanner;
    public TextView btnRetroOnlineRooms;
    public TextView tvSeriesBannerTitle;
    public ImageView ivSeriesNovelas;
    public TextView tvSeriesNovelasTitle;
    /**
     * Created once in onCreate over five grid columns; filterRetroGames replaces its games list
     * and refreshes it.
     */
    public RetroGameList retroAdapter;
    public ImageView ivSeriesGloboplay;
    public TextView tvSeriesGloboplayTitle;
    /**
     * Movies for the two cinema cards; bindMovieBanners skips a card while its movie is null.
     */
    public VodStream cinema1Movie;
    public LinearLayout seriesBannerDots;
    public VodStream cinema2Movie;
    public ImageView ivAnime1;
    public volatile boolean moviesLoaded;
    public TextView tvAnime1Title;
    public ImageView ivAnime2;
    public TextView tvAnime2Title;
    public ImageView ivAnime3;
    /**
     * Used by bindSeriesBanners when the matching list is empty; a null value leaves that card as
     * it was.
     */
    public SeriesStream novelaFallback;
    public TextView tvAnime3Title;
    public SeriesStream globoplayFallback;
    public ImageView ivAnime4;
    public volatile boolean seriesLoaded;
    public TextView tvAnime4Title;
    public TextView tvAnime5Title;
    public volatile boolean kidsLoaded;
    public ImageView ivAnimeBanner;
    public TextView tvAnimeBannerTitle;
    /**
     * Server base address and credentials read from XTREAM_PREFS in onCreate; playChannel builds
     * stream URLs from all three, loadProgramme passes them on, and any empty one sends the user
     * to LoginActivity.
     */
    public String dns = "";
    public String username = "";
    public String password = "";
    /**
     * Request helper from AppServices used for app config, device info, login, programme, football
     * and feedback calls.
     */
    public final TextNormalizer repository;
    /**
     * Every fixture from the last football answer; filterFootballMatches derives the shown list
     * from it without changing it.
     */
    public List fixtures;
    /**
     * "all", "live", "finished", "" or a league id or name, as read by filterFootballMatches.
     */
    public String footballFilter;
    /**
     * Backing list of the category RecyclerView: the pseudo entries "-1" for favorites and "0" for
     * all channels, then the cached live categories that pass the adult filter.
     */
    public final ArrayList categories;
    /**
     * Every live stream copied from ChannelCache.liveStreams; loadChannels filters a view of it
     * per category and never changes it.
     */
    public final ArrayList channels;
    public long timestamp;
    /**
     * Posted again on each resume and removed on each pause.
     */
    public final MainRunnable clockTask;
    /**
     * Stream ids already attempted in the current alternative cycle, kept in insertion order;
     * playChannel clears it on a non-retry start.
     */
    public final LinkedHashSet triedStreamIds;
    /**
     * "-1" shows favorites, "0" every channel, any other value the channels with that category id;
     * loadChannels stores the value it is given.
     */
    public String selectedCategoryId;
    public final Handler handler;
    /**
     * Holds the view id of the active tab; key handling calls findViewById(selectedTab) to send
     * focus back to the tab bar.
     */
    public int selectedTab;
    public List retroGames;
    /**
     * "all" by default; filterRetroGames knows "snes", "ps1" and "neogeo" and treats any other
     * value as all.
     */
    public String retroFilter;
    /**
     * Source lists fill the panes; the matching *Items fields are the copies the rotation tasks
     * read, and each bind method copies the source into its *Items field before scheduling a
     * rotation.
     */
    public List movieBanners;
    public List seriesBanners;
    public List novelas;
    public List globoplaySeries;
    public List kidsMovies;
    public List animeSeries;
    public List animeBanners;
    public List highlights;
    public List exploreMovies;
    public List movieBannerItems;
    /**
     * Timer tasks are MainRunnable instances told apart by a code, all posted on handler and
     * cancelled by instance.
     */
    public final MainRunnable movieBannerTask;
    public List seriesBannerItems;
    public final MainRunnable seriesBannerTask;
    public List animeBannerItems;
    public final MainRunnable animeBannerTask;
    public final MainRunnable highlightsTask;

    public MainActivity() {
        repository = AppServices.getInstance().repository();
        // Every list field starts as the same immutable empty list, so sizes can be read before
        // data arrives; later updates assign a new list rather than adding to this one.
        List empty = CollectionsKt.emptyList();
        fixtures = empty;
        footballFilter = "all";
        categories = new ArrayList<>();
        channels = new ArrayList<>();
        timestamp = -1L;
        // Each timer task gets this activity and its own code: 3 here, then 1, 4, 0 and 2 for the
        // movie, series and anime banners and the highlights.
        clockTask = new MainRunnable(this, 3);
        triedStreamIds = new LinkedHashSet<>();
        selectedCategoryId = "0";
        // Main-looper handler, so every posted task runs on the UI thread and removeCallbacks with
        // the same instance cancels it.
        handler = new Handler(Looper.getMainLooper());
        // Starts on the live tab, matching onCreate, which starts the player and selects tab_live.
        selectedTab = R.id.tab_live;
        retroGames = empty;
        retroFilter = "all";
        movieBanners = empty;
        seriesBanners = empty;
        novelas = empty;
        globoplaySeries = empty;
        kidsMovies = empty;
        animeSeries = empty;
        animeBanners = empty;
        highlights = empty;
        exploreMovies = empty;
        movieBannerItems = empty;
        movieBannerTask = new MainRunnable(this, 1);
        seriesBannerItems = empty;
        seriesBannerTask = new MainRunnable(this, 4);
        animeBannerItems = empty;
        animeBannerTask = new MainRunnable(this, 0);
        highlightsTask = new MainRunnable(this, 2);
    }

    /**
     * Turns a Unix time in seconds into dd/MM/yyyy in the America/Sao_Paulo zone whatever the
     * device zone is; on any parse failure the input comes back unchanged, so "abc" returns "abc"
     * and callers can show it as is.
     */
    public static String formatUnixDate(String s) {
        try {
            // Seconds to milliseconds for Date: "1700" becomes 1,700,000 ms.
            long millis = Long.parseLong(s) * 1000L;
            DateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            format.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
            return format.format(new Date(millis));
        } catch (Exception e) {
            return s;
        }
    }

    /**
     * Encodes text as a 400 by 400 QR bitmap; returns null when encoding throws, which both Pix
     * screens check before setting the image.
     */
    public static Bitmap buildQrBitmap(String s) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(s, BarcodeFormat.QR_CODE, 400, 400);
            // RGB_565 takes two bytes per pixel, half of ARGB_8888, and a two-tone code needs no
            // alpha.
            Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.RGB_565);
            for (int x = 0; x < 400; x++) {
                for (int y = 0; y < 400; y++) {
                    // Set modules get the first color and clear ones the second, one setPixel call
                    // per pixel, 160,000 calls in all.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? -16777216 : -1);
                }
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Walks up the parent chain from view and returns true when ancestor is view itself or any
     * parent above it. A null ancestor gives false, and the walk ends at the first parent that is
     * not a View, such as the window root.
     */
    public static boolean isDescendantOf(View view, View ancestor) {
        if (ancestor != null) {
            while (view != null) {
                if (view.equals(ancestor)) {
                    return true;
                }
                ViewParent parent = view.getParent();
                if (parent instanceof View) {
                    view = (View) parent;
                    continue;
                }
                view = null;
            }
        }
        return false;
    }

    /**
     * Builds a rounded background for updateFilterButtons with corners of 6 dp and a 1.5 dp stroke
     * scaled by density, so at density 2 the radius is 12 px and the stroke (int)3.0 = 3 px. An
     * active button keeps its color unless focused, when one of two focus colors replaces it; an
     * inactive one picks a focused or plain fill and gets the stroke only when focused.
     */
    public static final GradientDrawable createButtonBackground(float density, boolean active, int color, boolean focused) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(6.0F * density);
        if (active) {
            if (focused) {
                // The focus color depends on whether the caller passed the live-button color, so
                // the live and finished buttons keep distinct focus shades.
                if (color == -16728876) {
                    color = -16718337;
                } else {
                    color = -11751600;
                }
            }
            drawable.setColor(color);
            // The cast truncates: at density 1.5 the stroke is 2.25 and becomes 2 px.
            drawable.setStroke((int) (density * 1.5), -1);
            return drawable;
        }
        drawable.setColor(focused ? -10395295 : -12434878);
        if (focused) {
            drawable.setStroke((int) (density * 1.5), -1);
        }
        return drawable;
    }

    /**
     * Shows a payment link as a QR code plus a visible button that opens the same link through
     * PixOpenListener; a null bitmap leaves the image view as it was.
     */
    public static final void showPixQrPayment(Button button, TextView messageView, MainActivity activity, String paymentUrl, ImageView qrView) {
        button.setVisibility(0);
        messageView.setText("Escaneie o QR Code ao lado com seu celular para pagar via Pix ou cart\u00e3o. Se preferir, clique abaixo para abrir diretamente na TV.");
        Bitmap bitmap = buildQrBitmap(paymentUrl);
        if (bitmap != null) {
            qrView.setImageBitmap(bitmap);
        }
        button.setOnClickListener(new PixOpenListener(paymentUrl, activity, 1));
    }

    /**
     * Shows renewal instructions for a Pix key, hides the open button, and encodes the payload
     * PixPayloadBuilder builds from the key and amount.
     */
    public static final void showPixRenewalQr(Button button, String pixType, String amount, TextView messageView, String pixKey, ImageView qrView) {
        button.setVisibility(8);
        // Locale.ROOT keeps the lowercase result the same on every device, including locales with
        // special casing rules such as Turkish dotted I.
        String lowercase = pixType.toLowerCase(Locale.ROOT);
        String typeLabel;
        // Maps the key type to a display label; the three random-key spellings share one label and
        // any unknown type falls back to "Pix".
        switch (lowercase) {
            case "cpf":
                typeLabel = "CPF";
                break;
            case "cnpj":
                typeLabel = "CNPJ";
                break;
            case "chave":
                typeLabel = "Chave Aleat\u00f3ria";
                break;
            case "email":
                typeLabel = "E-mail";
                break;
            case "celular":
                typeLabel = "Celular";
                break;
            case "chave aleat\u00f3ria":
                typeLabel = "Chave Aleat\u00f3ria";
                break;
            case "chave_aleatoria":
                typeLabel = "Chave Aleat\u00f3ria";
                break;
            default:
                typeLabel = "Pix";
                break;
        }
        String valueText;
        // The amount appears in the text only when it parses as a number above zero: "29.90"
        // prints its value, while "", "0" or "abc" fall back to the generic subscription wording.
        if (amount.length() > 0) {
            Double value = StringsKt.toDoubleOrNull(amount);
            if ((value != null ? value.doubleValue() : 0.0) > 0.0) {
                valueText = "no valor de R$ ".concat(amount);
            } else {
                valueText = "com o valor da sua assinatura";
            }
        } else {
            valueText = "com o valor da sua assinatura";
        }
        messageView.setText(new StringBuilder("Para renovar, fa\u00e7a um Pix ").append(valueText).append(" para a chave:\n").append(pixKey).append(" (").append(typeLabel)
                .append(")\n\nEscaneie o QR Code ao lado com o app do seu banco para pagar.").toString());
        // The payload gets the raw amount string even when the text shows the generic wording.
        Bitmap bitmap = buildQrBitmap(PixPayloadBuilder.buildPixPayload(pixKey, amount));
        if (bitmap != null) {
            qrView.setImageBitmap(bitmap);
        }
    }

    /**
     * Rebuilds the live category and channel lists from ChannelCache after a refresh, keeps the
     * selected category when it still exists, clears every tab's loaded flag and reloads the
     * active tab. Does nothing until the cache reports loaded.
     */
    public static final void reloadCurrentTab(MainActivity activity) {
        if (!ChannelCache.isLoaded) {
            return;
        }
        String selected = activity.selectedCategoryId;
        activity.categories.clear();
        // The pseudo categories come first, so position 0 is favorites and position 1 is all
        // channels, the ids loadChannels checks.
        activity.categories.add(new Category("-1", "Favoritos \u2b50\u0090"));
        ArrayList list = activity.categories;
        String categoryLabel = "Todos os Canais";
        list.add(new Category("0", "Todos os Canais"));
        activity.categories.addAll(ChannelCache.liveCategories);
        // Adult categories stay hidden unless the preference allows them, as on the first load
        if (!activity.getSharedPreferences("XTREAM_PREFS", 0).getBoolean("SHOW_ADULT_CHANNELS", false)) {
            activity.categories.removeIf(o -> CategoryFilter.isAdultCategory(((Category) o).getCategoryName()));
        }
        // The new adapter is set before the channel list changes, so the category list shows the
        // rebuilt entries at once.
        activity.refreshCategoryAdapter();
        activity.channels.clear();
        activity.channels.addAll(ChannelCache.liveStreams);
        boolean found = false;
        // An empty selected id skips the search and falls back to all channels; an id dropped
        // above, such as an adult category, falls back the same way.
        if (selected.length() > 0) {
            for (Object o : activity.categories) {
                if (Intrinsics.areEqual(((Category) o).getCategoryId(), selected)) {
                    found = true;
                    break;
                }
            }
        }
        if (found) {
            Category category = null;
            for (Object o : activity.categories) {
                if (Intrinsics.areEqual(((Category) o).getCategoryId(), selected)) {
                    category = (Category) o;
                    break;
                }
            }
            if (category != null) {
                String categoryName = category.getCategoryName();
                if (categoryName != null) {
                    categoryLabel = categoryName;
                }
            }
            activity.tvSelectedCategory.setText(categoryLabel);
            // loadChannels stores the id back into selectedCategoryId.
            activity.loadChannels(selected);
        } else {
            activity.tvSelectedCategory.setText("Todos os Canais");
            activity.selectedCategoryId = "0";
            activity.loadChannels("0");
        }
        // Clearing the flags makes each content tab fetch again the next time it opens.
        activity.moviesLoaded = false;
        activity.seriesLoaded = false;
        activity.kidsLoaded = false;
        activity.animeLoaded = false;
        activity.highlightsLoaded = false;
        activity.exploreLoaded = false;
        // Only the active tab reloads now; each ReloadTabBlock code matches one tab, retro calls
        // loadRetroGames directly, and live or any tab not listed uses code 6.
        int tab = activity.selectedTab;
        if (tab == R.id.tab_movies) {
            BuildersKt.launch(CoroutineScopes.scopeOf(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ReloadTabBlock(activity, null, 0));
            return;
        }
        if (tab == R.id.tab_series) {
            BuildersKt.launch(CoroutineScopes.scopeOf(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ReloadTabBlock(activity, null, 1));
            return;
        }
        if (tab == R.id.tab_anime) {
            BuildersKt.launch(CoroutineScopes.scopeOf(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ReloadTabBlock(activity, null, 2));
            return;
        }
        if (tab == R.id.tab_kids_container) {
            BuildersKt.launch(CoroutineScopes.scopeOf(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ReloadTabBlock(activity, null, 3));
            return;
        }
        if (tab == R.id.tab_highlights) {
            BuildersKt.launch(CoroutineScopes.scopeOf(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ReloadTabBlock(activity, null, 4));
            return;
        }
        if (tab == R.id.tab_explore) {
            BuildersKt.launch(CoroutineScopes.scopeOf(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ReloadTabBlock(activity, null, 5));
            return;
        }
        if (tab == R.id.tab_retro) {
            activity.loadRetroGames();
            return;
        }
        BuildersKt.launch(CoroutineScopes.scopeOf(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ReloadTabBlock(activity, null, 6));
    }

    /**
     * Colors the live and finished buttons from FilterState.value: 1 marks live active, 2 finished
     * active, and any other value leaves both inactive. Focus is read at call time, so the look
     * reflects focus as of this call.
     */
    public static final void updateFilterButtons(Button liveButton, FilterState selected, Button finishedButton, float density) {
        liveButton.setBackground(createButtonBackground(density, selected.value == 1, -16728876, liveButton.isFocused()));
        liveButton.setTextColor(selected.value == 1 ? -1 : -4342339);
        finishedButton.setBackground(createButtonBackground(density, selected.value == 2, -13070788, finishedButton.isFocused()));
        finishedButton.setTextColor(selected.value == 2 ? -1 : -4342339);
    }

    /**
     * Returns five series when it can: unique entries from items, topped up from fallback sorted
     * with SortComparator(8), then padded by cycling through that sorted list. Example: items A,
     * A, B and sorted fallback B, C give A, B, C after the first two steps, then B and C again, so
     * the result is A, B, C, B, C. With an empty fallback fewer than five can come back.
     */
    public static final List selectFeaturedSeries(MainActivity activity, ArrayList items, List fallback) {
        HashSet seenIds = new HashSet<>();
        ArrayList unique = new ArrayList<>();
        for (Object o : items) {
            // HashSet.add returns false for a series id already seen, so the first occurrence wins
            // and input order is kept.
            if (seenIds.add(((SeriesStream) o).getSeriesId())) {
                unique.add(o);
            }
        }
        ArrayList result = new ArrayList<>(unique);
        // Five or more unique items need no fallback; the first five in input order are returned.
        if (result.size() >= 5) {
            return CollectionsKt.take(result, 5);
        }
        List sorted = CollectionsKt.sortedWith(fallback, new SortComparator(8));
        // The labelled continue skips a fallback entry whose series id is already in the result,
        // so this step adds no repeats.
        candidates:
        for (SeriesStream stream : (List<SeriesStream>) sorted) {
            if (result.size() >= 5) {
                break;
            }
            for (Object o : result) {
                if (((SeriesStream) o).getSeriesId() == stream.getSeriesId()) {
                    continue candidates;
                }
            }
            result.add(stream);
        }
        // Repeat entries until five slots are filled
        int i = 0;
        // The modulo wraps the index: with two sorted entries and two free slots it adds entries 0
        // and 1. An empty sorted list ends the loop at once.
        while (result.size() < 5 && !sorted.isEmpty()) {
            result.add(sorted.get(i % sorted.size()));
            i++;
        }
        return CollectionsKt.take(result, 5);
    }

    /**
     * Suspend-style helper: runs StreamFetchBlock code 0 on the IO dispatcher and returns
     * COROUTINE_SUSPENDED while that is pending, or Unit when it finished or was skipped. It is
     * skipped until the cache is loaded and holds at least one series.
     */
    public static final Object fetchCategoryStreams(MainActivity activity, Continuation continuation) {
        Unit result = Unit.INSTANCE;
        if (ChannelCache.isLoaded && !ChannelCache.seriesStreams.isEmpty()) {
            Object o = BuildersKt.withContext(Dispatchers.getIO(), new StreamFetchBlock(activity, null, 0), continuation);
            // Passing the suspension marker up lets the caller's continuation resume once
            // withContext completes.
            if (o == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return o;
            }
        }
        return result;
    }

    /**
     * Same pattern with StreamFetchBlock code 1; only the loaded flag is checked, so an empty
     * series cache still runs the block.
     */
    public static final Object fetchMovieStreams(MainActivity activity, Continuation continuation) {
        Unit result = Unit.INSTANCE;
        if (ChannelCache.isLoaded) {
            Object o = BuildersKt.withContext(Dispatchers.getIO(), new StreamFetchBlock(activity, null, 1), continuation);
            if (o == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return o;
            }
        }
        return result;
    }

    /**
     * Same pattern with code 2, guarded only by ChannelCache.isLoaded.
     */
    public static final Object fetchSeriesStreams(MainActivity activity, Continuation continuation) {
        Unit result = Unit.INSTANCE;
        if (ChannelCache.isLoaded) {
            Object o = BuildersKt.withContext(Dispatchers.getIO(), new StreamFetchBlock(activity, null, 2), continuation);
            if (o == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return o;
            }
        }
        return result;
    }

    /**
     * Same pattern with code 3, guarded only by ChannelCache.isLoaded.
     */
    public static final Object fetchAnimeStreams(MainActivity activity, Continuation continuation) {
        Unit result = Unit.INSTANCE;
        if (ChannelCache.isLoaded) {
            Object o = BuildersKt.withContext(Dispatchers.getIO(), new StreamFetchBlock(activity, null, 3), continuation);
            if (o == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return o;
            }
        }
        return result;
    }

    /**
     * Same pattern with code 4, guarded only by ChannelCache.isLoaded.
     */
    public static final Object fetchKidsStreams(MainActivity activity, Continuation continuation) {
        Unit result = Unit.INSTANCE;
        if (ChannelCache.isLoaded) {
            Object o = BuildersKt.withContext(Dispatchers.getIO(), new StreamFetchBlock(activity, null, 4), continuation);
            if (o == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return o;
            }
        }
        return result;
    }

    /**
     * Same pattern with code 5, guarded like fetchCategoryStreams: the cache must be loaded and
     * hold series.
     */
    public static final Object fetchHighlightStreams(MainActivity activity, Continuation continuation) {
        Unit result = Unit.INSTANCE;
        if (ChannelCache.isLoaded && !ChannelCache.seriesStreams.isEmpty()) {
            Object o = BuildersKt.withContext(Dispatchers.getIO(), new StreamFetchBlock(activity, null, 5), continuation);
            if (o == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return o;
            }
        }
        return result;
    }

    /**
     * Builds a sorted series list without adult categories. Series whose trimmed category id
     * belongs to an adult category are dropped; if that drops everything, all cached series are
     * used instead. A keyword match on name or category name applies when the list is still empty,
     * and SortComparator(16) gives the final order.
     */
    public static final List buildKidsSeriesList(MainActivity activity) {
        boolean empty = ChannelCache.seriesStreams.isEmpty();
        List emptyList = CollectionsKt.emptyList();
        List list;
        ArrayList filtered;
        if (empty) {
            list = emptyList;
        } else {
            ArrayList adultCategories = new ArrayList<>();
            for (Object o : ChannelCache.seriesCategories) {
                String categoryName = ((Category) o).getCategoryName();
                if (CategoryFilter.isAdultCategory(categoryName)) {
                    adultCategories.add(o);
                }
            }
            // Ids are trimmed on both sides, so " 12" on a category and "12 " on a series still
            // match.
            ArrayList adultIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(adultCategories, 10));
            for (Object o : adultCategories) {
                adultIds.add(StringsKt.trim(((Category) o).getCategoryId()).toString());
            }
            Set adultIdSet = CollectionsKt.toSet(adultIds);
            filtered = new ArrayList<>();
            list = filtered;
            for (Object o : ChannelCache.seriesStreams) {
                String categoryId = ((SeriesStream) o).getCategoryId();
                String id;
                if (categoryId != null) {
                    id = StringsKt.trim(categoryId).toString();
                } else {
                    id = null;
                }
                // A series with a null or blank category id is kept, since it cannot be tied to
                // any category.
                if (id != null && id.length() != 0 && adultIdSet.contains(id)) {
                    continue;
                }
                filtered.add(o);
            }
            // Falling back to every series keeps the row from going empty when all series sit in
            // adult categories.
            if (filtered.isEmpty()) {
                list = CollectionsKt.toList(ChannelCache.seriesStreams);
            }
        }
        // Keeps series whose name, or else whose category name, matches a fallback keyword; a
        // blank name goes straight to the category name test.
        if (list.isEmpty()) {
            filtered = new ArrayList<>();
            list = filtered;
            for (Object o : ChannelCache.seriesStreams) {
                SeriesStream stream = (SeriesStream) o;
                String name = stream.getName();
                if (name == null || StringsKt.isBlank(name)
                        || !CategoryFilter.matchesAny(name, (List) CategoryFilter.fallbackKeywords.getValue())) {
                    String categoryName = stream.getCategoryName();
                    if (categoryName == null || StringsKt.isBlank(categoryName)
                            || !CategoryFilter.matchesAny(categoryName, (List) CategoryFilter.fallbackKeywords.getValue())) {
                        continue;
                    }
                }
                filtered.add(o);
            }
        }
        // When nothing is left, the whole cache sorted with SortComparator(7) is used, or the
        // empty list when the cache is empty; either way SortComparator(16) then sets the order.
        return CollectionsKt.sortedWith(list.isEmpty() ? !ChannelCache.seriesStreams.isEmpty()
                ? CollectionsKt.sortedWith(ChannelCache.seriesStreams, new SortComparator(7)) : emptyList : list, new SortComparator(16));
    }

    /**
     * Derives the shown fixtures from fixtures and footballFilter, then shows the empty message or
     * hides it and updates the match list. The adapter is created on the first call and reused
     * afterwards, with its items swapped and a full refresh.
     */
    public final void filterFootballMatches() {
        String filter = this.footballFilter;
        List list;
        ArrayList filtered;
        switch (filter) {
            // A fixture is live when its short status is one of the in-play codes below or its
            // long status, lowercased, is "live"; a missing fixture, status or text counts as ""
            // and never matches.
            case "live":
                filtered = new ArrayList<>();
                list = filtered;
                for (Object o : fixtures) {
                    FixtureItem item = (FixtureItem) o;
                    FixtureData fixture = item.getFixture();
                    StatusData status;
                    String shortStatus;
                    if (fixture == null || (status = fixture.getStatus()) == null
                            || (shortStatus = status.getShort()) == null) {
                        shortStatus = "";
                    }
                    FixtureData fixture1 = item.getFixture();
                    StatusData status1;
                    String longStatus;
                    String longLower;
                    if (fixture1 != null && (status1 = fixture1.getStatus()) != null
                            && (longStatus = status1.getLong()) != null) {
                        longLower = longStatus.toLowerCase(Locale.ROOT);
                    } else {
                        longLower = "";
                    }
                    if (!shortStatus.equals("1H") && !shortStatus.equals("2H") && !shortStatus.equals("HT") && !shortStatus.equals("ET")
                            && !shortStatus.equals("P") && !shortStatus.equals("BT") && !shortStatus.equals("Live") && !longLower.equals("live")) {
                        continue;
                    }
                    filtered.add(o);
                }
                break;
            // "" is treated like "all", so an unset filter shows every fixture.
            case "all":
            case "":
                list = fixtures;
                break;
            // Finished means a short status of FT, AET, PEN or "Finished", or a long status of
            // "finished" in any case.
            case "finished":
                filtered = new ArrayList<>();
                list = filtered;
                for (Object o : fixtures) {
                    FixtureItem item = (FixtureItem) o;
                    FixtureData fixture = item.getFixture();
                    StatusData status;
                    String shortStatus;
                    if (fixture == null || (status = fixture.getStatus()) == null || (shortStatus = status.getShort()) == null) {
                        shortStatus = "";
                    }
                    FixtureData fixture1 = item.getFixture();
                    StatusData status1;
                    String longStatus;
                    String longLower;
                    if (fixture1 != null && (status1 = fixture1.getStatus()) != null && (longStatus = status1.getLong()) != null) {
                        longLower = longStatus.toLowerCase(Locale.ROOT);
                    } else {
                        longLower = "";
                    }
                    if (!shortStatus.equals("FT") && !shortStatus.equals("AET") && !shortStatus.equals("PEN") && !shortStatus.equals("Finished")
                            && !longLower.equals("finished")) {
                        continue;
                    }
                    filtered.add(o);
                }
                break;
            default:
                // Any other filter value is a league id or league name
                filtered = new ArrayList<>();
                list = filtered;
                for (Object o : fixtures) {
                    FixtureItem item = (FixtureItem) o;
                    LeagueData league = item.getLeague();
                    Long id;
                    String leagueId;
                    // The id is compared as its decimal string, the same form buildLeagueFilters
                    // gives its rows, so league 71 matches filter "71"; a league without an id can
                    // still match by name.
                    if (league == null || (id = league.getId()) == null || (leagueId = id.toString()) == null) {
                        leagueId = "";
                    }
                    LeagueData league1 = item.getLeague();
                    String name;
                    if (league1 == null || (name = league1.getName()) == null) {
                        name = "";
                    }
                    if (!leagueId.equals(this.footballFilter) && !name.equals(this.footballFilter)) {
                        continue;
                    }
                    filtered.add(o);
                }
                break;
        }
        boolean empty = list.isEmpty();
        TextView emptyView = tvFootballEmpty;
        if (empty) {
            emptyView.setText("Nenhuma partida correspondente ao filtro.");
            tvFootballEmpty.setVisibility(0);
        } else {
            emptyView.setVisibility(8);
        }
        ChannelAdapter adapter = footballAdapter;
        if (adapter == null) {
            // The first call wraps the list in a new adapter with MainActionDispatcher code 2;
            // later calls assign adapter.items and refresh.
            ChannelAdapter created = footballAdapter = new ChannelAdapter(list, new MainActionDispatcher(this, 2), 0);
            rvFootballMatches.setAdapter(created);
            return;
        }
        adapter.items = list;
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the first five highlights, or fewer, and schedules highlightsTask in 8 s.
     * highlightsIndex gets the start of the next group: 12 highlights show items 0 to 4 and set it
     * to 5, while 4 highlights set it to 0.
     */
    public final void rotateHighlights() {
        if (!highlights.isEmpty()) {
            int size = highlights.size();
            bindHighlightCards(CollectionsKt.take(highlights, Math.min(5, size)));
            highlightsIndex = size <= 5 ? 0 : 5;
            Handler mainHandler = handler;
            MainRunnable task = highlightsTask;
            // Removing first keeps a single pending task when this runs again, instead of stacking
            // timers.
            mainHandler.removeCallbacks(task);
            mainHandler.postDelayed(task, 8000L);
        }
    }

    /**
     * Fills the seven kids cards in layout order from kidsMovies; items past the seventh are
     * skipped, and cards with no item keep their old content. Each card click goes to
     * StreamClickListener code 2.
     */
    public final void bindKidsCards() {
        Iterable items = this.kidsMovies;
        List imageIds = CollectionsKt.listOf(new Integer[]{R.id.iv_kids_main, R.id.iv_kids_small2,
                R.id.iv_kids_small3, R.id.iv_kids_small4, R.id.iv_kids_small5,
                R.id.iv_kids_rect1, R.id.iv_kids_rect2});
        List titleIds = CollectionsKt.listOf(new Integer[]{R.id.tv_kids_main_title, R.id.tv_kids_small2_title,
                R.id.tv_kids_small3_title, R.id.tv_kids_small4_title,
                R.id.tv_kids_small5_title, R.id.tv_kids_rect1_title,
                R.id.tv_kids_rect2_title});
        List cardIds = CollectionsKt.listOf(new Integer[]{R.id.card_kids_main, R.id.card_kids_small2,
                R.id.card_kids_small3, R.id.card_kids_small4,
                R.id.card_kids_small5, R.id.card_kids_rect1,
                R.id.card_kids_rect2});
        int i = 0;
        for (Object o : items) {
            VodStream stream = (VodStream) o;
            // The three id lists line up by index, so slot i pairs one image, one title and one
            // card.
            if (i < imageIds.size()) {
                ((TextView) findViewById(((Number) titleIds.get(i)).intValue())).setText(stream.getName());
                String streamIcon = stream.getStreamIcon();
                View view = findViewById(((Number) imageIds.get(i)).intValue());
                loadImage(streamIcon, (ImageView) view);
                findViewById(((Number) cardIds.get(i)).intValue()).setOnClickListener(new StreamClickListener(this, stream, 2));
            }
            i++;
        }
    }

    /**
     * Copies movieBanners into the rotation list, shows the first banner and schedules
     * movieBannerTask in 6 s, then fills the two cinema cards whose movies are set. An empty
     * banner list starts no rotation.
     */
    public final void bindMovieBanners() {
        if (!(movieBannerItems = movieBanners).isEmpty()) {
            movieBannerIndex = 0;
            bindMovieBanner((VodStream) movieBannerItems.get(0), 0);
            Handler mainHandler = handler;
            MainRunnable task = movieBannerTask;
            mainHandler.removeCallbacks(task);
            mainHandler.postDelayed(task, 6000L);
        }
        VodStream movie1 = this.cinema1Movie;
        if (movie1 != null) {
            tvCinema1Title.setText(movie1.getName());
            loadImage(movie1.getStreamIcon(), ivCinema1);
            findViewById(R.id.card_cinema1).setOnClickListener(new StreamClickListener(this, movie1, 4));
        }
        VodStream movie2 = this.cinema2Movie;
        if (movie2 != null) {
            tvCinema2Title.setText(movie2.getName());
            loadImage(movie2.getStreamIcon(), ivCinema2);
            findViewById(R.id.card_cinema2).setOnClickListener(new StreamClickListener(this, movie2, 5));
        }
    }

    /**
     * Narrows retroGames by retroFilter, comparing the lowercased platform name, and hands the
     * result to the existing adapter. The grid is made visible in every case; an empty result also
     * shows the message.
     */
    public final void filterRetroGames() {
        String filter = this.retroFilter;
        List list;
        ArrayList filtered;
        switch (filter) {
            case "snes":
                filtered = new ArrayList<>();
                list = filtered;
                for (Object o : retroGames) {
                    // The match ignores case: "SNES" and "snes" both pass.
                    String category = ((RetroGame) o).getCategoria().toLowerCase(Locale.ROOT);
                    if (category.equals("snes")) {
                        filtered.add(o);
                    }
                }
                break;
            case "ps1":
                filtered = new ArrayList<>();
                list = filtered;
                for (Object o : retroGames) {
                    String category = ((RetroGame) o).getCategoria().toLowerCase(Locale.ROOT);
                    if (category.equals("ps1")) {
                        filtered.add(o);
                    }
                }
                break;
            // Three spellings count for this filter: "neogeo", "neo-geo" and "neo_geo".
            case "neogeo":
                filtered = new ArrayList<>();
                list = filtered;
                for (Object o : retroGames) {
                    RetroGame game = (RetroGame) o;
                    Locale locale = Locale.ROOT;
                    if (!game.getCategoria().toLowerCase(locale).equals("neogeo")) {
                        if (!game.getCategoria().toLowerCase(locale).equals("neo-geo")) {
                            if (!game.getCategoria().toLowerCase(locale).equals("neo_geo")) {
                                continue;
                            }
                        }
                    }
                    filtered.add(o);
                }
                break;
            default:
                list = this.retroGames;
                break;
        }
        boolean empty = list.isEmpty();
        if (empty) {
            tvRetroEmpty.setVisibility(0);
            tvRetroEmpty.setText("Nenhum jogo encontrado");
        } else {
            tvRetroEmpty.setVisibility(8);
        }
        rvRetroGames.setVisibility(0);
        RetroGameList adapter = this.retroAdapter;
        // With no adapter, the result only shows through the empty message.
        if (adapter != null) {
            adapter.games = list;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the first series banner with a 6 s rotation when there are banners, then fills the two
     * feature cards with a random entry from each list, or its fallback series when that list is
     * empty.
     */
    public final void bindSeriesBanners() {
        if (!(seriesBannerItems = seriesBanners).isEmpty()) {
            seriesBannerIndex = 0;
            bindSeriesBanner((SeriesStream) seriesBannerItems.get(0), 0);
            Handler mainHandler = handler;
            MainRunnable task = seriesBannerTask;
            mainHandler.removeCallbacks(task);
            mainHandler.postDelayed(task, 6000L);
        }
        SeriesStream novela;
        if (!novelas.isEmpty()) {
            // A new Random on each call, so every bind may pick a different series; nextInt(size)
            // stays within 0 to size - 1.
            novela = (SeriesStream) novelas.get(new Random().nextInt(novelas.size()));
        } else {
            novela = novelaFallback;
        }
        SeriesStream globoplay;
        if (!globoplaySeries.isEmpty()) {
            globoplay = (SeriesStream) globoplaySeries.get(new Random().nextInt(globoplaySeries.size()));
        } else {
            globoplay = globoplayFallback;
        }
        if (novela != null) {
            tvSeriesNovelasTitle.setText(novela.getName());
            loadImage(novela.getCover(), ivSeriesNovelas);
            findViewById(R.id.card_series_novelas).setOnClickListener(new SeriesClickListener(this, novela, 2));
        }
        if (globoplay != null) {
            tvSeriesGloboplayTitle.setText(globoplay.getName());
            loadImage(globoplay.getCover(), ivSeriesGloboplay);
            findViewById(R.id.card_series_globoplay).setOnClickListener(new SeriesClickListener(this, globoplay, 3));
        }
    }

    /**
     * Sets a new CategoryAdapter over categories on each call, so the view matches the list's
     * current content; MainActionDispatcher code 5 receives the clicks.
     */
    public final void refreshCategoryAdapter() {
        RecyclerView view = rvCategories;
        MainActionDispatcher callback = new MainActionDispatcher(this, 5);
        view.setAdapter(new CategoryAdapter(categories, callback, null));
    }

    /**
     * The badge shows when ChannelCache holds a non-blank notification message and hides for null
     * or blank.
     */
    public final void updateNotificationBadge() {
        String message = ChannelCache.notificationMessage;
        if (message != null && !StringsKt.isBlank(message)) {
            notificationBadge.setVisibility(0);
            return;
        }
        notificationBadge.setVisibility(8);
    }

    /**
     * Requests device info for this device, with MainActionDispatcher code 11 as the result
     * callback.
     */
    public final void loadMessages() {
        String deviceId = ActivityUtils.deviceId(this);
        MainActionDispatcher callback = new MainActionDispatcher(this, 11);
        repository.fetchDeviceInfo(null, deviceId, null, callback);
    }

    /**
     * Sends the "get_resolved_feedbacks" action with the device id through the API built for
     * repository.baseUrl; enqueue makes it asynchronous, and the answer goes through
     * ResultCallback code 24 to MainActionDispatcher code 0.
     */
    public final void loadFeedbacks() {
        String deviceId = ActivityUtils.deviceId(this);
        MainActionDispatcher callback = new MainActionDispatcher(this, 0);
        TextNormalizer repo = repository;
        repo.factory.createApi(repo.baseUrl).getResolvedFeedbacks("get_resolved_feedbacks", deviceId)
                .enqueue(new ResultCallback(callback, 24));
    }

    /**
     * Puts a searching text in the EPG area, then asks the repository for the programme of
     * streamId with the saved credentials; ProgrammeCallback gets both text views to fill.
     */
    public final void loadProgramme(int streamId) {
        TextView tvCurrentProgram = (TextView) findViewById(R.id.tv_current_program);
        TextView tvProgramTime = (TextView) findViewById(R.id.tv_program_time);
        tvCurrentProgram.setText("Buscando programa\u00e7\u00e3o...");
        ProgrammeCallback callback = new ProgrammeCallback(this, tvCurrentProgram, tvProgramTime, 2);
        repository.fetchProgramme(dns, username, password, streamId, callback);
    }

    /**
     * The three finders return the five highlight slots in the same order, shared by
     * bindHighlightCards and bindExploreCards, so index i in one list matches index i in the
     * others.
     */
    public final List findCardViews() {
        View[] views = new CardView[5];
        views[0] = findViewById(R.id.card1);
        views[1] = findViewById(R.id.card2);
        views[2] = findViewById(R.id.card3);
        views[3] = findViewById(R.id.card4);
        views[4] = findViewById(R.id.card5);
        return CollectionsKt.listOf(views);
    }

    public final List findPosterViews() {
        View[] views = new ImageView[5];
        views[0] = findViewById(R.id.poster1);
        views[1] = findViewById(R.id.poster2);
        views[2] = findViewById(R.id.poster3);
        views[3] = findViewById(R.id.poster4);
        views[4] = findViewById(R.id.poster5);
        return CollectionsKt.listOf(views);
    }

    public final List findTitleViews() {
        View[] views = new TextView[5];
        views[0] = findViewById(R.id.tv_title1);
        views[1] = findViewById(R.id.tv_title2);
        views[2] = findViewById(R.id.tv_title3);
        views[3] = findViewById(R.id.tv_title4);
        views[4] = findViewById(R.id.tv_title5);
        return CollectionsKt.listOf(views);
    }

    /**
     * Runs when playback may have stalled. With force false it checks the shared player first.
     * Otherwise the same stream gets one retry, then the next stream with the same normalized name
     * is played, and the cycle stops once the next candidate was already tried.
     */
    public final void switchToNextAlternative(boolean force) {
        try {
            LiveStream stream = currentChannel;
            if (stream == null) {
                return;
            }
            if (!force) {
                // Nothing to do while the current stream is playing or ready
                ExoPlayer player = sharedPlayer;
                // Playback state 3 is Player.STATE_READY, so a paused but ready stream also counts
                // as healthy.
                boolean healthy = player != null && player.isPlaying();
                if (!healthy) {
                    ExoPlayer player1 = sharedPlayer;
                    healthy = player1 != null && player1.getPlaybackState() == 3;
                }
                if (healthy) {
                    Runnable task = channelCycleTask;
                    if (task != null) {
                        handler.removeCallbacks(task);
                    }
                    channelCycleTask = null;
                    return;
                }
            }
            // First failure: retry the same stream once
            if (retryStage == 0) {
                retryStage = 1;
                runOnUiThread(new PlayChannelRunnable(this, stream, 1));
                return;
            }
            // Candidates are found by normalized name in the list the adapter shows, or in
            // channels when no ChannelListAdapter is set.
            String key = CategoryFilter.normalizeName(stream.getName());
            RecyclerView.Adapter adapter = rvChannels.getAdapter();
            ChannelListAdapter channelAdapter;
            if (adapter instanceof ChannelListAdapter) {
                channelAdapter = (ChannelListAdapter) adapter;
            } else {
                channelAdapter = null;
            }
            Iterable source;
            if (channelAdapter == null || (source = channelAdapter.channels) == null) {
                source = channels;
            }
            // Read on every call, so a change to the setting applies to the next stall.
            boolean grouped = getSharedPreferences("XTREAM_PREFS", 0).getBoolean("GROUP_DUPLICATES", false);
            List candidates;
            // With grouping on, the list holds one row per name with the other streams in its
            // alternativeStreams, so the candidates are that row followed by its alternatives;
            // without a matching row only the current stream is used.
            if (grouped) {
                LiveStream group = null;
                for (Object o : source) {
                    if (CategoryFilter.normalizeName(((LiveStream) o).getName()).equals(key)) {
                        group = (LiveStream) o;
                        break;
                    }
                }
                if (group != null) {
                    List groupList = CollectionsKt.listOf(group);
                    List<LiveStream> alternativeStreams = group.getAlternativeStreams();
                    candidates = CollectionsKt.plus(groupList, alternativeStreams == null ? CollectionsKt.emptyList() : alternativeStreams);
                } else {
                    candidates = CollectionsKt.listOf(stream);
                }
            } else {
                // Without grouping, every row with the same normalized name is a candidate, in
                // list order.
                ArrayList matches = new ArrayList<>();
                for (Object o : source) {
                    if (CategoryFilter.normalizeName(((LiveStream) o).getName()).equals(key)) {
                        matches.add(o);
                    }
                }
                candidates = matches;
            }
            // No candidates ends the cycle: the pending check is removed and cleared.
            if (candidates.isEmpty()) {
                Runnable task = channelCycleTask;
                if (task != null) {
                    handler.removeCallbacks(task);
                }
                channelCycleTask = null;
                return;
            }
            int index = -1;
            int i = 0;
            for (Object o : candidates) {
                if (((LiveStream) o).getStreamId() == stream.getStreamId()) {
                    index = i;
                    break;
                }
                i++;
            }
            LiveStream next;
            // The next candidate follows the current one and wraps: with three candidates and the
            // current at index 2, (2 + 1) % 3 = 0 picks the first. A current stream missing from
            // the list makes the first candidate next.
            if (index != -1) {
                next = (LiveStream) candidates.get((index + 1) % candidates.size());
            } else {
                next = (LiveStream) candidates.get(0);
            }
            // The current stream is marked before the check, so a single-candidate list ends at
            // once, since its next candidate is itself.
            triedStreamIds.add(stream.getStreamId());
            // Every alternative was tried already
            if (triedStreamIds.contains(next.getStreamId())) {
                // Example: tried {10, 11} and current 12 among candidates 10, 11, 12 gives next
                // 10, already tried, so the cycle ends here.
                runOnUiThread(new DelayedRunnable(this, 13));
                Runnable task = channelCycleTask;
                if (task != null) {
                    handler.removeCallbacks(task);
                }
                channelCycleTask = null;
                return;
            }
            // In grouped mode the next stream's alternatives become the other candidates in cyclic
            // order after it: candidates A, B, C with next B give B the list C, A.
            if (grouped) {
                int nextIndex = -1;
                int j = 0;
                for (Object o : candidates) {
                    if (((LiveStream) o).getStreamId() == next.getStreamId()) {
                        nextIndex = j;
                        break;
                    }
                    j++;
                }
                if (nextIndex != -1) {
                    next.setAlternativeStreams(CollectionsKt.plus(candidates.subList(nextIndex + 1, candidates.size()), candidates.subList(0, nextIndex)));
                }
            }
            // retryStage returns to 0 so the new stream also gets its single retry.
            retryStage = 0;
            runOnUiThread(new PlayChannelRunnable(this, next, 0));
        } catch (Exception e) {
            Runnable task = channelCycleTask;
            if (task != null) {
                handler.removeCallbacks(task);
            }
            channelCycleTask = null;
        }
    }

    /**
     * Hides every content pane and removes the four banner and highlight tasks; retroGrid comes
     * from findViewById and is null-checked. Callers then make one pane visible.
     */
    public final void hideMainGridsAndCancelTimers() {
        mainGrid.setVisibility(8);
        moviesGrid.setVisibility(8);
        seriesGrid.setVisibility(8);
        animeGrid.setVisibility(8);
        kidsGrid.setVisibility(8);
        tvLayout.setVisibility(8);
        footballGrid.setVisibility(8);
        View retro = retroGrid;
        if (retro != null) {
            retro.setVisibility(8);
        }
        MainRunnable task = movieBannerTask;
        Handler mainHandler = handler;
        mainHandler.removeCallbacks(task);
        mainHandler.removeCallbacks(seriesBannerTask);
        mainHandler.removeCallbacks(animeBannerTask);
        mainHandler.removeCallbacks(highlightsTask);
    }

    /**
     * Cancels the delayed task from showTabLoading if it has not run yet and hides the overlay
     * either way.
     */
    public final void hideTabLoading() {
        ConfigResponseHandler task = tabLoadingTask;
        if (task != null) {
            handler.removeCallbacks(task);
        }
        tabLoadingTask = null;
        tabLoadingOverlay.setVisibility(8);
    }

    /**
     * Loads fixtures from the provider chosen in the switch, with MainActionDispatcher code 12 as
     * the result callback. Without a usable key for a key-based source it hides the spinner, shows
     * the missing-key message and empties the adapter.
     */
    public final void loadFootballFixtures() {
        String apiKey = ChannelCache.footballApiKey;
        String footballSource = ChannelCache.footballSource;
        boolean scraper = Intrinsics.areEqual("imperio", "futebolnatv");
        List empty = CollectionsKt.emptyList();
        if (!scraper && !Intrinsics.areEqual("imperio", "imperio") && (apiKey == null || StringsKt.isBlank(apiKey))) {
            pbFootballLoading.setVisibility(8);
            tvFootballEmpty.setText("API Key de futebol n\u00e3o configurada no painel");
            tvFootballEmpty.setVisibility(0);
            ChannelAdapter adapter = footballAdapter;
            if (adapter != null) {
                adapter.items = empty;
                adapter.notifyDataSetChanged();
                return;
            }
        } else {
            pbFootballLoading.setVisibility(0);
            tvFootballEmpty.setVisibility(8);
            // The date is formatted in the device zone, while the key-based request asks for
            // results in America/Sao_Paulo.
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            MainActionDispatcher callback = new MainActionDispatcher(this, 12);
            TextNormalizer repo = repository;
            // Football source used by this build
            String provider = "imperio";
            switch (provider) {
                case "cfc":
                    repo.fetchCfcFixtures(apiKey == null ? "" : apiKey, callback);
                    return;
                case "futebolnatv": {
                    String baseUrl = repo.baseUrl;
                    // The script name is appended with exactly one slash, whether or not baseUrl
                    // already ends in "/".
                    try {
                        String url = StringsKt.endsWith(baseUrl, "/", false) ? baseUrl.concat("football_scraper.php")
                                : baseUrl.concat("/football_scraper.php");
                        repo.factory.defaultApi().getFutebolNaTvFixtures(url).enqueue(new FootballCallback(repo, callback, 1));
                        return;
                    } catch (Exception e) {
                        // A failure while building the request reaches the callback as null rather
                        // than leaving it uncalled.
                        e.getMessage();
                        callback.invoke(null);
                        return;
                    }
                }
                case "api-football": {
                    String key = apiKey == null ? "" : apiKey;
                    repo.factory.defaultApi().getFixtures(key, date, "America/Sao_Paulo").enqueue(new ResultCallback(callback, 23));
                    return;
                }
                case "imperio":
                    try {
                        repo.factory.defaultApi()
                                .getImperioGames(TextNormalizer.panelUrl() + "sports-imperio.php")
                                .enqueue(new FootballCallback(repo, callback, 2));
                        return;
                    } catch (Exception e) {
                        e.getMessage();
                        callback.invoke(null);
                        return;
                    }
                default:
                    break;
            }
            // The key is trimmed before matching, so a 32-character hex key with spaces around it
            // still counts as hex.
            if (apiKey != null && !StringsKt.isBlank(apiKey)) {
                // A 32-character hex key belongs to api-football, anything else to the cfc source
                Pattern pattern = Pattern.compile("^[a-fA-F0-9]{32}$");
                String trimmed = StringsKt.trim(apiKey).toString();
                if (!pattern.matcher(trimmed).matches()) {
                    repo.fetchCfcFixtures(apiKey, callback);
                    return;
                }
            }
            if (apiKey != null && !StringsKt.isBlank(apiKey)) {
                repo.factory.defaultApi().getFixtures(apiKey, date, "America/Sao_Paulo").enqueue(new ResultCallback(callback, 23));
                return;
            }
            // No usable key at all ends with the missing-key message.
            pbFootballLoading.setVisibility(8);
            tvFootballEmpty.setText("API Key de futebol n\u00e3o configurada no painel");
            tvFootballEmpty.setVisibility(0);
            ChannelAdapter adapter = footballAdapter;
            if (adapter != null) {
                adapter.items = empty;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Loads url into view with the placeholder shown meanwhile, no crossfade, center cropping, and
     * DiskCacheStrategy.ALL, so both the downloaded and the transformed image are kept on disk for
     * the next bind.
     */
    public final void loadImage(String url, ImageView view) {
        Glide.with(this).load(url).placeholder(R.drawable.bg_placehoder)
                .dontAnimate().centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(view);
    }

    /**
     * Shows the spinner, hides the list and empty text, then sends two independent requests: app
     * config with MainActionDispatcher code 8 and the retro game list from the panel API with
     * RetroGamesCallback code 19. Their answers may arrive in either order.
     */
    public final void loadRetroGames() {
        pbRetroLoading.setVisibility(0);
        tvRetroEmpty.setVisibility(8);
        rvRetroGames.setVisibility(8);
        String deviceId = ActivityUtils.deviceId(this);
        String packageName = getPackageName();
        MainActionDispatcher callback = new MainActionDispatcher(this, 8);
        repository.fetchAppConfig(null, packageName, deviceId, callback);
        TextNormalizer panel = AppServices.getInstance().panelRepository();
        panel.createApi(TextNormalizer.panelUrl()).getRetroGames("u_get_retro_games", deviceId, null).enqueue(new RetroGamesCallback(this, 19));
    }

    /**
     * Opens the movie details screen with the stream's id, name, icon, container extension and
     * category id as extras.
     */
    public final void openMovieDetails(VodStream stream) {
        Intent intent = new Intent(this, MovieDetailsActivity.class);
        intent.putExtra("STREAM_ID", stream.getStreamId());
        intent.putExtra("MOVIE_NAME", stream.getName());
        intent.putExtra("STREAM_ICON", stream.getStreamIcon());
        intent.putExtra("CONTAINER", stream.getContainerExtension());
        intent.putExtra("CATEGORY_ID", stream.getCategoryId());
        startActivity(intent);
    }

    /**
     * Opens the series details screen with id, name, cover and category id as extras.
     */
    public final void openSeriesDetails(SeriesStream stream) {
        Intent intent = new Intent(this, SeriesDetailsActivity.class);
        intent.putExtra("SERIES_ID", stream.getSeriesId());
        intent.putExtra("SERIES_NAME", stream.getName());
        intent.putExtra("SERIES_COVER", stream.getCover());
        intent.putExtra("CATEGORY_ID", stream.getCategoryId());
        startActivity(intent);
    }

    public final void openFullPlayer(LiveStream stream) {
        // Set before startActivity so that the onPause that follows sees it and keeps the shared
        // player playing.
        openingFullPlayer = true;
        Intent intent = new Intent(this, TvPlayerActivity.class);
        intent.putExtra("STREAM_ID", stream.getStreamId());
        intent.putExtra("CHANNEL_NAME", stream.getName());
        startActivity(intent);
    }

    /**
     * Plays stream in the embedded player. A restricted device stops the player and shows the
     * restriction text instead. Otherwise the pending stall check is cancelled, the stream URL is
     * set and prepared, the channel is saved as last played and added to history, the old and new
     * rows are redrawn, and a new check is posted for 5 s later. isRetry keeps the retry state and
     * the current pause state.
     */
    public final void playChannel(LiveStream stream, boolean isRetry) {
        TextView blockedMessage = (TextView) findViewById(R.id.tv_player_blocked_message);
        PermissionUtils.watchRestriction(this, new PlayerPermissionListener(this, stream, isRetry));
        boolean restricted = PermissionUtils.isRestricted(this);
        if (restricted) {
            ExoPlayer player = sharedPlayer;
            if (player != null) {
                player.stop();
            }
            tvChannelNameEpg.setText(stream.getName());
            if (blockedMessage != null) {
                blockedMessage.setText(PermissionUtils.restrictionMessage(this));
            }
            if (blockedMessage != null) {
                blockedMessage.setVisibility(0);
            }
            playerLoading.setVisibility(8);
            return;
        }
        if (blockedMessage != null) {
            blockedMessage.setVisibility(8);
        }
        Runnable task = channelCycleTask;
        if (task != null) {
            handler.removeCallbacks(task);
        }
        channelCycleTask = null;
        // Without a shared player nothing plays; startPlayer has to run first.
        if (sharedPlayer == null) {
            return;
        }
        // A fresh start resets both the retry stage and the tried set, so an alternative cycle
        // starts over.
        if (!isRetry) {
            retryStage = 0;
            triedStreamIds.clear();
        }
        LiveStream previous = currentChannel;
        // The previous id lets its row be redrawn along with the new one.
        int previousId = previous != null ? previous.getStreamId() : -1;
        currentChannel = stream;
        // Saved at once, so loadLiveContent can resume this channel on the next start.
        getSharedPreferences("XTREAM_PREFS", 0).edit().putInt("LAST_PLAYED_CHANNEL_ID", stream.getStreamId()).apply();
        ExoPlayer player = sharedPlayer;
        if (player != null) {
            // The URL is dns + "/live/" + username + "/" + password + "/" + id + ".ts"; stream 42
            // ends in "/42.ts", the suffix startPlayer checks to tell whether the player already
            // holds a channel.
            player.setMediaItem(MediaItem.fromUri(dns + "/live/" + username + "/" + password + "/" + stream.getStreamId() + ".ts"));
        }
        ExoPlayer player1 = sharedPlayer;
        if (player1 != null) {
            player1.prepare();
        }
        ExoPlayer player2 = sharedPlayer;
        if (player2 != null) {
            // A retry keeps a pause: the screen or tab may have been left since the start
            player2.setPlayWhenReady(!isRetry || player2.getPlayWhenReady());
        }
        tvChannelNameEpg.setText(stream.getName());
        loadProgramme(stream.getStreamId());
        // Adds the channel to history as a LIVE item with its id, name, icon and category.
        HistoryStore.add(this,
                new HistoryItem(stream.getStreamId(), stream.getName(), stream.getStreamIcon(), MediaKind.LIVE, 0L, null,
                stream.getCategoryId(), 48, null));
        RecyclerView.Adapter adapter = rvChannels.getAdapter();
        ChannelListAdapter channelAdapter;
        if (adapter instanceof ChannelListAdapter) {
            channelAdapter = (ChannelListAdapter) adapter;
        } else {
            channelAdapter = null;
        }
        if (channelAdapter != null) {
            // Only rows whose stream id equals the old or new id are notified, not the whole list.
            int i = 0;
            for (Object o : channelAdapter.channels) {
                LiveStream item = (LiveStream) o;
                // Redraw both the previous and the new channel row
                if (item.getStreamId() == previousId || item.getStreamId() == stream.getStreamId()) {
                    channelAdapter.notifyItemChanged(i);
                }
                i++;
            }
        }
        // The new check is kept in channelCycleTask so the next playChannel or the end of a cycle
        // can remove it.
        DelayedRunnable check = new DelayedRunnable(this, 6);
        channelCycleTask = check;
        handler.postDelayed(check, 5000L);
    }

    /**
     * Fills the anime banner from the first of animeBanners, or list's first entry when there are
     * none, then cards 1 to 4 from list entries 1 to 4 as far as the list reaches. Card 5 always
     * gets an empty title and an empty click listener. An empty list changes nothing.
     */
    public final void bindAnimeBanners(List list) {
        if (list.isEmpty()) {
            return;
        }
        SeriesStream stream = (SeriesStream) CollectionsKt.firstOrNull(animeBanners);
        bindAnimeBanner(stream == null ? (SeriesStream) list.get(0) : stream);
        if (list.size() >= 2) {
            tvAnime1Title.setText(((SeriesStream) list.get(1)).getName());
            loadImage(((SeriesStream) list.get(1)).getCover(), ivAnime1);
            findViewById(R.id.card_anime1).setOnClickListener(new AnimeBannerClickListener(this, list, 0));
        }
        if (list.size() >= 3) {
            tvAnime2Title.setText(((SeriesStream) list.get(2)).getName());
            loadImage(((SeriesStream) list.get(2)).getCover(), ivAnime2);
            findViewById(R.id.card_anime2).setOnClickListener(new AnimeBannerClickListener(this, list, 1));
        }
        if (list.size() >= 4) {
            tvAnime3Title.setText(((SeriesStream) list.get(3)).getName());
            loadImage(((SeriesStream) list.get(3)).getCover(), ivAnime3);
            findViewById(R.id.card_anime3).setOnClickListener(new AnimeBannerClickListener(this, list, 2));
        }
        if (list.size() >= 5) {
            tvAnime4Title.setText(((SeriesStream) list.get(4)).getName());
            loadImage(((SeriesStream) list.get(4)).getCover(), ivAnime4);
            findViewById(R.id.card_anime4).setOnClickListener(new AnimeBannerClickListener(this, list, 3));
        }
        tvAnime5Title.setText("");
        findViewById(R.id.card_anime5).setOnClickListener(new EmptyClickListener(0));
    }

    /**
     * Fills up to five highlight cards from list in order; entries past the fifth are ignored.
     */
    public final void bindHighlightCards(List list) {
        List posters = findPosterViews();
        List cards = findCardViews();
        List titles = findTitleViews();
        int i = 0;
        for (Object o : list) {
            VodStream stream = (VodStream) o;
            if (i < posters.size()) {
                Collection backdropPath;
                String image;
                // The last two cards prefer the wide backdrop
                if (i >= 3 && (backdropPath = stream.getBackdropPath()) != null && !backdropPath.isEmpty()) {
                    image = stream.getBackdropPath().get(0);
                } else {
                    image = stream.getStreamIcon();
                }
                loadImage(image, (ImageView) posters.get(i));
                ((TextView) titles.get(i)).setText(stream.getName());
                ((CardView) cards.get(i)).setOnClickListener(new StreamClickListener(this, stream, 1));
            }
            i++;
        }
    }

    /**
     * Schedules the loading task for message 320 ms later, replacing one still pending; a
     * hideTabLoading call within that time means the task never runs.
     */
    public final void showTabLoading(String message) {
        ConfigResponseHandler task = tabLoadingTask;
        Handler mainHandler = handler;
        if (task != null) {
            mainHandler.removeCallbacks(task);
        }
        mainHandler.postDelayed(tabLoadingTask = new ConfigResponseHandler(this, 9, message), 320L);
    }

    /**
     * Routes D-pad and keyboard focus for key-down events; returning true consumes the key,
     * anything else goes to the default handling.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Action 0 is KeyEvent.ACTION_DOWN; key-up events go straight to the default handler.
        if (event.getAction() == 0) {
            int keyCode = event.getKeyCode();
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                View contentContainer = findViewById(R.id.content_container);
                View categoryBar = findViewById(R.id.category_container);
                View topBar = findViewById(R.id.top_bar);
                // Up (DPAD_UP or W) inside the content area
                if ((keyCode == 19 || keyCode == 51) && isDescendantOf(currentFocus, contentContainer)) {
                    boolean movedInList;
                    // On the first channel row Up returns focus to the active tab; on lower rows
                    // the default handling moves within the list.
                    if (isDescendantOf(currentFocus, rvChannels)) {
                        RecyclerView list = rvChannels;
                        View itemView = list.findContainingItemView(currentFocus);
                        RecyclerView.ViewHolder holder;
                        if (itemView == null) {
                            holder = null;
                        } else {
                            holder = list.getChildViewHolder(itemView);
                        }
                        int position;
                        if (holder != null) {
                            position = holder.getPosition();
                        } else {
                            position = -1;
                        }
                        // If the active tab view is absent, movedInList stays false so the
                        // FocusFinder fallback below runs.
                        if (position == 0) {
                            View tab = findViewById(selectedTab);
                            if (tab != null) {
                                tab.requestFocus();
                                return true;
                            }
                            movedInList = false;
                        } else if (position > 0) {
                            movedInList = true;
                        } else {
                            movedInList = false;
                        }
                    } else {
                        movedInList = false;
                    }
                    // Same first-row rule for the category list.
                    if (isDescendantOf(currentFocus, rvCategories)) {
                        RecyclerView list = rvCategories;
                        View itemView = list.findContainingItemView(currentFocus);
                        RecyclerView.ViewHolder holder;
                        if (itemView == null) {
                            holder = null;
                        } else {
                            holder = list.getChildViewHolder(itemView);
                        }
                        int position;
                        if (holder != null) {
                            position = holder.getPosition();
                        } else {
                            position = -1;
                        }
                        if (position == 0) {
                            View tab = findViewById(selectedTab);
                            if (tab != null) {
                                tab.requestFocus();
                                return true;
                            }
                        } else if (position > 0) {
                            movedInList = true;
                        }
                    }
                    // Same first-row rule for the football list.
                    if (isDescendantOf(currentFocus, rvFootballMatches)) {
                        RecyclerView list = rvFootballMatches;
                        View itemView = list.findContainingItemView(currentFocus);
                        RecyclerView.ViewHolder holder;
                        if (itemView == null) {
                            holder = null;
                        } else {
                            holder = list.getChildViewHolder(itemView);
                        }
                        int position;
                        if (holder != null) {
                            position = holder.getPosition();
                        } else {
                            position = -1;
                        }
                        if (position == 0) {
                            View tab = findViewById(selectedTab);
                            if (tab != null) {
                                tab.requestFocus();
                                return true;
                            }
                        } else if (position > 0) {
                            movedInList = true;
                        }
                    }
                    if (isDescendantOf(currentFocus, rvRetroGames)) {
                        RecyclerView list = rvRetroGames;
                        View itemView = list.findContainingItemView(currentFocus);
                        RecyclerView.ViewHolder holder;
                        if (itemView == null) {
                            holder = null;
                        } else {
                            holder = list.getChildViewHolder(itemView);
                        }
                        int position;
                        if (holder != null) {
                            position = holder.getPosition();
                        } else {
                            position = -1;
                        }
                        // The retro grid has five columns, so the first row is 0..4
                        if (position >= 0 && position < 5) {
                            View tab = findViewById(selectedTab);
                            if (tab != null) {
                                tab.requestFocus();
                                return true;
                            }
                        } else if (position >= 5) {
                            movedInList = true;
                        }
                    }
                    // When no list took the key, the next focus upward is looked up (direction 33
                    // is View.FOCUS_UP); if there is none, or it lies outside the content area,
                    // focus jumps to the active tab.
                    if (!movedInList) {
                        FocusFinder finder = FocusFinder.getInstance();
                        View decorView = getWindow().getDecorView();
                        View next = finder.findNextFocus((ViewGroup) decorView, currentFocus, 33);
                        if (next == null || !isDescendantOf(next, contentContainer)) {
                            View tab = findViewById(selectedTab);
                            if (tab != null) {
                                tab.requestFocus();
                                return true;
                            }
                        }
                    }
                }
                // Down (DPAD_DOWN or S) from the tab bar or the top bar
                if (keyCode == 20 || keyCode == 47) {
                    // From the tab bar, Down goes to the first element of the active pane: the
                    // category or channel list on live, the filter buttons on football and retro,
                    // the main banner card on movies, series, kids and anime, and card1 on
                    // highlights and explore.
                    if (isDescendantOf(currentFocus, categoryBar)) {
                        int tab = selectedTab;
                        View target;
                        if (tab == R.id.tab_live) {
                            if (rvCategories.getVisibility() == 0) {
                                target = rvCategories;
                            } else {
                                target = rvChannels;
                            }
                        } else if (tab == R.id.tab_football) {
                            target = findViewById(R.id.btn_filter_all);
                        } else if (tab == R.id.tab_movies) {
                            target = findViewById(R.id.card_banner);
                        } else if (tab == R.id.tab_series) {
                            target = findViewById(R.id.card_series_banner);
                        } else if (tab == R.id.tab_kids_container) {
                            target = findViewById(R.id.card_kids_main);
                        } else if (tab == R.id.tab_anime) {
                            target = findViewById(R.id.card_anime_banner);
                        } else if (tab == R.id.tab_highlights) {
                            target = findViewById(R.id.card1);
                        } else if (tab == R.id.tab_explore) {
                            target = findViewById(R.id.card1);
                        } else if (tab == R.id.tab_retro) {
                            target = findViewById(R.id.btn_retro_filter_all);
                        } else {
                            target = null;
                        }
                        if (target != null) {
                            target.requestFocus();
                            return true;
                        }
                    } else if (isDescendantOf(currentFocus, topBar)) {
                        // From the top bar, Down lands on the active tab.
                        View tab = findViewById(selectedTab);
                        if (tab != null) {
                            tab.requestFocus();
                            return true;
                        }
                    }
                }
            }
            // Live-pane keys apply only while the live layout is visible.
            if (selectedTab == R.id.tab_live) {
                if (tvLayout.getVisibility() == 0) {
                    View focused = getCurrentFocus();
                    if (focused != null) {
                        // Left (DPAD_LEFT or A) from the channel list opens the category list
                        if (keyCode == 21 || keyCode == 29) {
                            if (isDescendantOf(focused, rvChannels)) {
                                if (rvCategories.getVisibility() != 0) {
                                    // Opening the list consumes the key, so the default Left
                                    // handling does not move focus as well.
                                    toggleCategoryList(true);
                                    return true;
                                }
                            }
                        }
                        // Back, DPAD_RIGHT or D closes the category list
                        if (keyCode == 4 || keyCode == 22 || keyCode == 32) {
                            // Closes the list only when it is shown; otherwise the key continues
                            // to the default handling.
                            if (rvCategories.getVisibility() == 0) {
                                toggleCategoryList(false);
                                return true;
                            }
                        }
                        // Stop Down on the last channel
                        if (keyCode == 20 || keyCode == 47) {
                            if (isDescendantOf(focused, rvChannels)) {
                                RecyclerView.LayoutManager layoutManager = rvChannels.getLayoutManager();
                                LinearLayoutManager manager = layoutManager instanceof LinearLayoutManager
                                        ? (LinearLayoutManager) layoutManager : null;
                                RecyclerView.Adapter adapter = rvChannels.getAdapter();
                                if (manager != null && adapter != null) {
                                    RecyclerView list = rvChannels;
                                    View itemView = list.findContainingItemView(focused);
                                    RecyclerView.ViewHolder holder;
                                    if (itemView == null) {
                                        holder = null;
                                    } else {
                                        holder = list.getChildViewHolder(itemView);
                                    }
                                    // Consuming Down on the last row keeps focus from leaving the
                                    // list downward; with an empty list and no holder both sides
                                    // are -1, so the key is consumed too.
                                    if ((holder != null ? holder.getPosition() : -1) == adapter.getItemCount() - 1) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Marks view as the selected tab: every child of the category container, and every text inside
     * a group child, is reset to unselected with 22 sp text and 0.6 alpha for groups; then view
     * gets 26 sp text in the selected color, and a wrapping parent other than the container is
     * highlighted too.
     */
    public final void selectCategoryView(View view) {
        ViewGroup container = categoryContainer;
        int childCount = container.getChildCount();
        int i = 0;
        for (int index = 0; index < childCount; index++) {
            View child = categoryContainer.getChildAt(index);
            child.setSelected(false);
            if (child instanceof TextView) {
                TextView text = (TextView) child;
                text.setTextColor(-4342339);
                text.setTextSize(22.0F);
            } else if (child instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) child;
                group.setSelected(false);
                group.setAlpha(0.6F);
                int innerCount = group.getChildCount();
                for (int j = 0; j < innerCount; j++) {
                    View inner = group.getChildAt(j);
                    inner.setSelected(false);
                    if (inner instanceof TextView) {
                        TextView text = (TextView) inner;
                        text.setTextColor(-4342339);
                        text.setTextSize(22.0F);
                    }
                }
            }
        }
        view.setSelected(true);
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setTextColor(-1);
            text.setTextSize(26.0F);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            group.setAlpha(1.0F);
            int innerCount = group.getChildCount();
            for (int j = 0; j < innerCount; j++) {
                View inner = group.getChildAt(j);
                if (inner instanceof TextView) {
                    TextView text = (TextView) inner;
                    text.setTextColor(-1);
                    text.setTextSize(26.0F);
                }
            }
        }
        ViewParent parent = view.getParent();
        View parentView;
        if (parent instanceof View) {
            parentView = (View) parent;
        } else {
            parentView = null;
        }
        // Also highlight a wrapping container, such as the kids tab
        if (parentView != null) {
            if (!parentView.equals(categoryContainer)) {
                parentView.setSelected(true);
                if (parentView instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) parentView;
                    group.setAlpha(1.0F);
                    int innerCount = group.getChildCount();
                    // i is still 0 here; it is used only by this last loop.
                    for (; i < innerCount; i++) {
                        View inner = group.getChildAt(i);
                        if (inner instanceof TextView) {
                            TextView text = (TextView) inner;
                            text.setTextColor(-1);
                            text.setTextSize(26.0F);
                        }
                    }
                }
            }
        }
    }

    /**
     * Swaps between the category list and the channel list in the live pane; the player container
     * stops being focusable while categories are shown so focus cannot land on it. A
     * DelayedRunnable is posted to the shown list, so it runs after this call returns.
     */
    public final void toggleCategoryList(boolean show) {
        View playerContainer = findViewById(R.id.player_container);
        if (show) {
            rvCategories.setVisibility(0);
            playerContainer.setFocusable(false);
            rvCategories.requestFocus();
            rvChannels.setVisibility(8);
            rvCategories.post(new DelayedRunnable(this, 1));
            return;
        }
        rvChannels.setVisibility(0);
        playerContainer.setFocusable(true);
        rvChannels.requestFocus();
        rvCategories.setVisibility(8);
        rvChannels.post(new DelayedRunnable(this, 4));
    }

    /**
     * Rebuilds the league buttons from the fixtures: each distinct league gets a focusable row
     * with logo and name, sorted with SortComparator(17). A row's filter key is the league id as
     * text, else its name, else "", the same values filterFootballMatches compares in its league
     * case.
     */
    public final void buildLeagueFilters(List list) {
        LinearLayout container = (LinearLayout) findViewById(R.id.container_football_leagues);
        if (container != null) {
            container.removeAllViews();
            ArrayList leagues = new ArrayList<>();
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                LeagueData league = ((FixtureItem) iterator.next()).getLeague();
                if (league != null) {
                    leagues.add(league);
                }
            }
            HashSet seenKeys = new HashSet<>();
            ArrayList uniqueLeagues = new ArrayList<>();
            for (Object o : leagues) {
                LeagueData data = (LeagueData) o;
                Object key = data.getId();
                // Leagues are deduplicated by id, else by name; a Long id never equals a String
                // name, so a league listed once with and once without an id gives two rows.
                if (key == null) {
                    key = data.getName();
                }
                if (seenKeys.add(key)) {
                    uniqueLeagues.add(o);
                }
            }
            List sortedLeagues = CollectionsKt.sortedWith(uniqueLeagues, new SortComparator(17));
            float density = getResources().getDisplayMetrics().density;
            TextView btnAll = (TextView) findViewById(R.id.btn_filter_all);
            TextView btnLive = (TextView) findViewById(R.id.btn_filter_live);
            TextView btnFinished = (TextView) findViewById(R.id.btn_filter_finished);
            for (LeagueData data : (List<LeagueData>) sortedLeagues) {
                LinearLayout row = new LinearLayout(this);
                row.setOrientation(0);
                ViewGroup.MarginLayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
                // Sizes are dp values scaled by density: at density 2 the gap is 16 px, the
                // padding 24 by 20 px and the logo 48 px.
                int spacing = (int) (8.0F * density);
                rowParams.setMargins(0, 0, 0, spacing);
                row.setLayoutParams(rowParams);
                int horizontalPadding = (int) (12.0F * density);
                int verticalPadding = (int) (10.0F * density);
                row.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                row.setBackground(row.getResources().getDrawable(R.drawable.bg_item_selector));
                row.setFocusable(true);
                row.setClickable(true);
                row.setGravity(16);
                ImageView logoView = new ImageView(this);
                int logoSize = (int) (24.0F * density);
                logoView.setLayoutParams(new LinearLayout.LayoutParams(logoSize, logoSize));
                logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                String logo = data.getLogo();
                if (logo != null && !StringsKt.isBlank(logo)) {
                    Glide.with(this).load(data.getLogo())
                            .placeholder(R.drawable.bg_placehoder).dontAnimate().into(logoView);
                } else {
                    logoView.setImageResource(R.drawable.bg_placehoder);
                }
                row.addView(logoView);
                TextView nameView = new TextView(this);
                ViewGroup.MarginLayoutParams nameParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
                nameParams.setMargins(spacing, 0, 0, 0);
                nameView.setLayoutParams(nameParams);
                nameView.setText(data.getName());
                nameView.setTextColor(-1);
                nameView.setTextSize(14.0F);
                nameView.setMaxLines(2);
                nameView.setEllipsize(TextUtils.TruncateAt.END);
                nameView.setTypeface(null, 1);
                row.addView(nameView);
                Long id = data.getId();
                String leagueKey;
                if (id == null || (leagueKey = id.toString()) == null) {
                    leagueKey = data.getName();
                    if (leagueKey == null) {
                        leagueKey = "";
                    }
                }
                LeagueFilterListener listener = new LeagueFilterListener(this, leagueKey, btnAll, btnLive, btnFinished, container, row);
                row.setOnClickListener(new FilterClickListener(listener, 2));
                row.setOnFocusChangeListener(new FilterFocusListener(listener, 2));
                container.addView(row);
            }
        }
    }

    /**
     * Shows the top renewal banner from the saved status and expiry time in seconds. "Expired"
     * status in any case, or a past expiry, gives red expired text; under four whole days left
     * gives red text with the date; more time gives green text with the date; no parsable expiry
     * hides the banner. A click goes to MenuActionListener code 1.
     */
    public final void updateRenewalBanner() {
        SharedPreferences sharedPreferences = getSharedPreferences("XTREAM_PREFS", 0);
        String message = "";
        String expDate = sharedPreferences.getString("USER_EXP_DATE", "");
        if (expDate == null) {
            expDate = "";
        }
        String status = sharedPreferences.getString("USER_STATUS", "Active");
        sharedPreferences.getString("RENEW_URL", "");
        sharedPreferences.getString("PIX_KEY", "");
        sharedPreferences.getString("PIX_TYPE", "");
        sharedPreferences.getString("BILLING_VALUE", "");
        View banner = (LinearLayout) findViewById(R.id.layout_renew_warning_top);
        TextView bannerText = (TextView) findViewById(R.id.tv_renew_warning_top);
        if (banner != null && bannerText != null) {
            boolean show;
            boolean urgent;
            if (!StringUtils.equalsIgnoreCase(status, "Expired")) {
                Long expiry;
                if (expDate.length() > 0 && (expiry = IntParser.toLongOrNull(expDate)) != null) {
                    long now = System.currentTimeMillis() / 1000L;
                    long remaining = expiry - now;
                    // Whole days by integer division: 3.5 days (302,400 s) gives 3 and counts as
                    // urgent, while exactly 4 days (345,600 s) gives 4 and shows green.
                    long days = remaining / 86400L;
                    String formatted = formatUnixDate(expDate);
                    if (remaining <= 0L) {
                        message = "Assinatura expirada! Clique aqui para renovar.";
                        show = true;
                        urgent = true;
                    } else if (0L <= days && days < 4L) {
                        message = StringFormatter.concat("Assinatura expira em: ", formatted, "! Clique para renovar.");
                        show = true;
                        urgent = true;
                    } else {
                        message = StringFormatter.concat("Assinatura ativa at\u00e9 ", formatted, "! Clique para renovar");
                        show = true;
                        urgent = false;
                    }
                } else {
                    show = false;
                    urgent = false;
                }
            } else {
                message = "Assinatura expirada! Clique aqui para renovar.";
                show = true;
                urgent = true;
            }
            if (show) {
                banner.setVisibility(0);
                bannerText.setText(message);
                if (urgent) {
                    banner.setBackgroundResource(R.drawable.bg_dialog_btn_red);
                } else {
                    banner.setBackgroundResource(R.drawable.bg_dialog_btn_green);
                }
                banner.setOnClickListener(new MenuActionListener(this, 1));
                return;
            }
            banner.setVisibility(8);
        }
    }

    /**
     * Switches to the main grid, pauses the shared player without releasing it, and focuses card1
     * unless focusLocked.
     */
    public final void showMainGrid() {
        hideMainGridsAndCancelTimers();
        mainGrid.setVisibility(0);
        ExoPlayer player = sharedPlayer;
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        handler.removeCallbacks(movieBannerTask);
        if (!focusLocked) {
            findViewById(R.id.card1).requestFocus();
        }
    }

    /**
     * Shows a four-field PIN dialog that Back and outside taps cannot dismiss, so only its buttons
     * close it; the confirm handler receives the four fields, the dialog and callback. Each field
     * gets a PinTextWatcher with its index and the whole list.
     */
    public final void showParentalDialog(ActionCallback callback) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_parental_control, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(view);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        View[] views = new EditText[4];
        views[0] = view.findViewById(R.id.pin_1);
        views[1] = view.findViewById(R.id.pin_2);
        views[2] = view.findViewById(R.id.pin_3);
        views[3] = view.findViewById(R.id.pin_4);
        List pins = CollectionsKt.listOf(views);
        int i = 0;
        for (Object o : pins) {
            ((EditText) o).addTextChangedListener(new PinTextWatcher(i, 0, pins));
            i++;
        }
        ((Button) view.findViewById(R.id.btn_confirm)).setOnClickListener(new DialogClickHandler(pins, this, dialog, callback, 5));
        ((Button) view.findViewById(R.id.btn_cancel)).setOnClickListener(new DialogDismissListener(dialog, 10));
        dialog.show();
    }

    /**
     * Each value comes from its argument when that is non-blank, trimmed, and otherwise from
     * XTREAM_PREFS. ExpiryNoticeRunnable builds the notice on the UI thread, so this can be called
     * from any thread; the raw renewUrl and pixKey go along as well.
     */
    public final void showExpiryNotice(String renewUrl, String message, String pixKey, String pixType, String billingValue) {
        SharedPreferences sharedPreferences = getSharedPreferences("XTREAM_PREFS", 0);
        // A whitespace-only renewUrl counts as empty and falls back to RENEW_URL.
        int length = StringsKt.trim(renewUrl).toString().length();
        String value = "";
        String url;
        if (length > 0) {
            url = StringsKt.trim(renewUrl).toString();
        } else {
            url = sharedPreferences.getString("RENEW_URL", "");
            if (url == null) {
                url = "";
            }
        }
        String key;
        if (pixKey != null && !StringsKt.isBlank(pixKey)) {
            key = StringsKt.trim(pixKey).toString();
        } else {
            key = sharedPreferences.getString("PIX_KEY", "");
            if (key == null) {
                key = "";
            }
        }
        String type;
        if (pixType != null && !StringsKt.isBlank(pixType)) {
            type = StringsKt.trim(pixType).toString();
        } else {
            type = sharedPreferences.getString("PIX_TYPE", "");
            if (type == null) {
                type = "";
            }
        }
        if (billingValue != null && !StringsKt.isBlank(billingValue)) {
            value = StringsKt.trim(billingValue).toString();
        } else {
            String string = sharedPreferences.getString("BILLING_VALUE", "");
            if (string != null) {
                value = string;
            }
        }
        runOnUiThread(new ExpiryNoticeRunnable(this, message, url, key, type, value, renewUrl, pixKey, 0));
    }

    /**
     * Request 1001 carries the VPN permission answer, as the messages show: RESULT_OK (-1) starts
     * the VPN with pendingVpnDns when one is set, any other result shows the refusal. The pending
     * DNS is cleared in both cases, so a later result cannot reuse it.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (resultCode == -1) {
                String pending = pendingVpnDns;
                if (pending != null) {
                    startVpn(pending);
                    Toast.makeText(this, "Permiss\u00e3o concedida. Conectando ao DNS...", 0).show();
                }
            } else {
                Toast.makeText(this, "Permiss\u00e3o de VPN recusada pelo usu\u00e1rio.", 0).show();
            }
            pendingVpnDns = null;
        }
    }

    /**
     * Replaces the default Back behaviour with an exit confirmation; the app name comes from
     * ChannelCache, else the string resource. Focus starts on Cancel, so pressing OK right away
     * keeps the app open.
     */
    @Override
    public final void onBackPressed() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_exit_confirm, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme).setView(view);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        TextView messageView = (TextView) view.findViewById(R.id.tv_exit_message);
        if (messageView != null) {
            String appName = ChannelCache.appName;
            if (appName == null) {
                appName = getString(R.string.app_name);
            }
            messageView.setText("Deseja realmente sair do " + appName + "?");
        }
        View btnCancel = view.findViewById(R.id.btn_exit_cancel);
        View btnConfirm = view.findViewById(R.id.btn_exit_confirm);
        btnCancel.setOnClickListener(new DialogDismissListener(dialog, 9));
        btnConfirm.setOnClickListener(new ExitConfirmListener(dialog, this, 2));
        dialog.show();
        btnCancel.requestFocus();
    }

    /**
     * Sets the screen up in order: integrity check, layout and view binding, listeners, remote
     * config requests, credentials check, player start and live content, timers, tab listeners,
     * VPN restore and the expiry notice. startPlayer and loadLiveContent use view fields bound
     * above and credentials read just before, so they must stay after both.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A failed integrity check closes every activity of the task and ends the process.
        if (!SecurityUtils.INSTANCE.checkIntegrity(this)) {
            finishAffinity();
            System.exit(0);
            return;
        }
        // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, which keeps the screen on while
        // this window is shown.
        getWindow().addFlags(128);
        setContentView(R.layout.activity_main);
        activityRef = new WeakReference<>(this);
        categoryContainer = (LinearLayout) findViewById(R.id.category_container);
        mainGrid = (LinearLayout) findViewById(R.id.main_grid);
        moviesGrid = findViewById(R.id.movies_grid);
        seriesGrid = findViewById(R.id.series_grid);
        animeGrid = findViewById(R.id.anime_grid);
        kidsGrid = findViewById(R.id.kids_grid);
        tvLayout = (ConstraintLayout) findViewById(R.id.tv_layout);
        footballGrid = findViewById(R.id.football_grid);
        rvFootballMatches = (RecyclerView) findViewById(R.id.rv_football_matches);
        pbFootballLoading = findViewById(R.id.pb_football_loading);
        tvFootballEmpty = (TextView) findViewById(R.id.tv_football_empty);
        rvFootballMatches.setLayoutManager(new LinearLayoutManager(this));
        TextView btnFilterAll = (TextView) findViewById(R.id.btn_filter_all);
        TextView btnFilterLive = (TextView) findViewById(R.id.btn_filter_live);
        TextView btnFilterFinished = (TextView) findViewById(R.id.btn_filter_finished);
        // The three filter buttons share one callback through TabFilterBinder, each bound with its
        // footballFilter value; "all" starts selected.
        LoginResultCallback filterCallback = new LoginResultCallback(btnFilterAll, btnFilterLive, btnFilterFinished, this, 2);
        TabFilterBinder binder = new TabFilterBinder(this, filterCallback);
        binder.bind(btnFilterAll, "all");
        binder.bind(btnFilterLive, "live");
        binder.bind(btnFilterFinished, "finished");
        if (btnFilterAll != null) {
            btnFilterAll.setSelected(true);
        }
        playerLoading = findViewById(R.id.player_loading);
        tvLoadingSpeed = (TextView) findViewById(R.id.tv_loading_speed);
        notificationBadge = findViewById(R.id.notification_badge);
        tabLoadingOverlay = findViewById(R.id.tab_loading_overlay);
        tvTabLoadingMessage = (TextView) findViewById(R.id.tv_tab_loading_message);
        playerView = (PlayerView) findViewById(R.id.player_view);
        rvChannels = (RecyclerView) findViewById(R.id.rv_channels);
        rvCategories = (RecyclerView) findViewById(R.id.rv_categories);
        tvSelectedCategory = (TextView) findViewById(R.id.tv_selected_category);
        tvChannelNameEpg = (TextView) findViewById(R.id.tv_channel_name);
        ivBanner = (ImageView) findViewById(R.id.iv_banner);
        tvBannerTitle = (TextView) findViewById(R.id.tv_banner_title);
        ivCinema1 = (ImageView) findViewById(R.id.iv_cinema1);
        tvCinema1Title = (TextView) findViewById(R.id.tv_cinema1_title);
        ivCinema2 = (ImageView) findViewById(R.id.iv_cinema2);
        tvCinema2Title = (TextView) findViewById(R.id.tv_cinema2_title);
        bannerDots = (LinearLayout) findViewById(R.id.banner_dots);
        seriesBannerDots = (LinearLayout) findViewById(R.id.series_banner_dots);
        findViewById(R.id.btn_genre).setOnClickListener(new MenuActionListener(this, 3));
        findViewById(R.id.btn_2026).setOnClickListener(new MenuActionListener(this, 9));
        findViewById(R.id.btn_cinema).setOnClickListener(new MenuActionListener(this, 10));
        findViewById(R.id.btn_all).setOnClickListener(new MenuActionListener(this, 11));
        ImageView ivKidsMain = (ImageView) findViewById(R.id.iv_kids_main);
        TextView tvKidsMainTitle = (TextView) findViewById(R.id.tv_kids_main_title);
        ImageView ivKidsSmall2 = (ImageView) findViewById(R.id.iv_kids_small2);
        TextView tvKidsSmall2Title = (TextView) findViewById(R.id.tv_kids_small2_title);
        ImageView ivKidsSmall3 = (ImageView) findViewById(R.id.iv_kids_small3);
        TextView tvKidsSmall3Title = (TextView) findViewById(R.id.tv_kids_small3_title);
        ImageView ivKidsSmall4 = (ImageView) findViewById(R.id.iv_kids_small4);
        TextView tvKidsSmall4Title = (TextView) findViewById(R.id.tv_kids_small4_title);
        ImageView ivKidsSmall5 = (ImageView) findViewById(R.id.iv_kids_small5);
        TextView tvKidsSmall5Title = (TextView) findViewById(R.id.tv_kids_small5_title);
        ImageView ivKidsRect1 = (ImageView) findViewById(R.id.iv_kids_rect1);
        TextView tvKidsRect1Title = (TextView) findViewById(R.id.tv_kids_rect1_title);
        ImageView ivKidsRect2 = (ImageView) findViewById(R.id.iv_kids_rect2);
        TextView tvKidsRect2Title = (TextView) findViewById(R.id.tv_kids_rect2_title);
        findViewById(R.id.card_kids_category).setOnClickListener(new MenuActionListener(this, 12));
        ivSeriesBanner = (ImageView) findViewById(R.id.iv_series_banner);
        tvSeriesBannerTitle = (TextView) findViewById(R.id.tv_series_banner_title);
        ivSeriesNovelas = (ImageView) findViewById(R.id.iv_series_novelas);
        tvSeriesNovelasTitle = (TextView) findViewById(R.id.tv_series_novelas_title);
        ivSeriesGloboplay = (ImageView) findViewById(R.id.iv_series_globoplay);
        tvSeriesGloboplayTitle = (TextView) findViewById(R.id.tv_series_globoplay_title);
        findViewById(R.id.btn_series_genre).setOnClickListener(new MenuActionListener(this, 13));
        findViewById(R.id.btn_series_national).setOnClickListener(new MenuActionListener(this, 14));
        findViewById(R.id.btn_series_air).setOnClickListener(new MenuActionListener(this, 15));
        findViewById(R.id.btn_series_top).setOnClickListener(new MenuActionListener(this, 16));
        ivAnime1 = (ImageView) findViewById(R.id.iv_anime1);
        tvAnime1Title = (TextView) findViewById(R.id.tv_anime1_title);
        ivAnime2 = (ImageView) findViewById(R.id.iv_anime2);
        tvAnime2Title = (TextView) findViewById(R.id.tv_anime2_title);
        ivAnime3 = (ImageView) findViewById(R.id.iv_anime3);
        tvAnime3Title = (TextView) findViewById(R.id.tv_anime3_title);
        ivAnime4 = (ImageView) findViewById(R.id.iv_anime4);
        tvAnime4Title = (TextView) findViewById(R.id.tv_anime4_title);
        ImageView ivAnime5 = (ImageView) findViewById(R.id.iv_anime5);
        tvAnime5Title = (TextView) findViewById(R.id.tv_anime5_title);
        ivAnimeBanner = (ImageView) findViewById(R.id.iv_anime_banner);
        tvAnimeBannerTitle = (TextView) findViewById(R.id.tv_anime_banner_title);
        findViewById(R.id.btn_anime_genre).setOnClickListener(new MenuActionListener(this, 17));
        findViewById(R.id.btn_anime_all).setOnClickListener(new MenuActionListener(this, 4));
        findViewById(R.id.btn_anime_dubbed).setOnClickListener(new MenuActionListener(this, 5));
        findViewById(R.id.btn_anime_subbed).setOnClickListener(new MenuActionListener(this, 6));
        rvChannels.setLayoutManager(new LinearLayoutManager(this));
        rvChannels.setHasFixedSize(true);
        RecyclerView channelsView = rvChannels;
        ChannelScrollListener scrollListener = new ChannelScrollListener(this);
        channelsView.addOnScrollListener(scrollListener);
        rvCategories.setLayoutManager(new LinearLayoutManager(this));
        rvCategories.setHasFixedSize(true);
        playerLoading.setVisibility(8);
        findViewById(R.id.btn_select_category).setOnClickListener(new MenuActionListener(this, 7));
        findViewById(R.id.player_container).setOnClickListener(new MenuActionListener(this, 8));
        findViewById(R.id.player_container).setFocusable(true);
        findViewById(R.id.player_container).setClickable(true);
        retroGrid = findViewById(R.id.retro_grid);
        rvRetroGames = (RecyclerView) findViewById(R.id.rv_retro_games);
        pbRetroLoading = findViewById(R.id.pb_retro_loading);
        tvRetroEmpty = (TextView) findViewById(R.id.tv_retro_empty);
        btnRetroFilterAll = (TextView) findViewById(R.id.btn_retro_filter_all);
        btnRetroFilterSnes = (TextView) findViewById(R.id.btn_retro_filter_snes);
        btnRetroFilterPs1 = (TextView) findViewById(R.id.btn_retro_filter_ps1);
        btnRetroFilterNeogeo = (TextView) findViewById(R.id.btn_retro_filter_neogeo);
        btnRetroConfigControls = (TextView) findViewById(R.id.btn_retro_config_controls);
        btnRetroOnlineRooms = (TextView) findViewById(R.id.btn_retro_online_rooms);
        btnRetroOnlineRooms.setOnClickListener(new MenuActionListener(this, 26));
        // Five columns, the same count dispatchKeyEvent uses to find the first row.
        rvRetroGames.setLayoutManager(new GridLayoutManager(this, 5));
        RetroGameList retroList = this.retroAdapter = new RetroGameList(this, new MainActionDispatcher(this, 13));
        rvRetroGames.setAdapter(retroList);
        // One listener serves all four retro filter buttons.
        MenuActionListener retroFilterListener = new MenuActionListener(this, 27);
        btnRetroFilterAll.setOnClickListener(retroFilterListener);
        btnRetroFilterSnes.setOnClickListener(retroFilterListener);
        btnRetroFilterPs1.setOnClickListener(retroFilterListener);
        btnRetroFilterNeogeo.setOnClickListener(retroFilterListener);
        btnRetroConfigControls.setOnClickListener(new MenuActionListener(this, 28));
        RetroFocusListener retroFocusListener = new RetroFocusListener();
        btnRetroFilterAll.setOnFocusChangeListener(retroFocusListener);
        btnRetroFilterSnes.setOnFocusChangeListener(retroFocusListener);
        btnRetroFilterPs1.setOnFocusChangeListener(retroFocusListener);
        btnRetroFilterNeogeo.setOnFocusChangeListener(retroFocusListener);
        btnRetroFilterAll.setSelected(true);
        // The retro tab shows only when RETRO_ENABLED is set.
        boolean retroEnabled = getSharedPreferences("XTREAM_PREFS", 0).getBoolean("RETRO_ENABLED", false);
        View tabRetro = findViewById(R.id.tab_retro);
        if (tabRetro != null) {
            tabRetro.setVisibility(retroEnabled ? 0 : 8);
        }
        updateAppBranding();
        SharedPreferences sharedPreferences = getSharedPreferences("XTREAM_PREFS", 0);
        // A support contact already in memory wins over the saved one.
        if (ChannelCache.supportWhatsapp == null) {
            ChannelCache.supportWhatsapp = sharedPreferences.getString("SUPPORT_WHATSAPP", null);
        }
        // A saved reseller code counts only when positive; 0 means none and sends null.
        int resellerCode = sharedPreferences.getInt("SAVED_RESELLER_CODE", 0);
        Integer savedResellerCode = resellerCode > 0 ? Integer.valueOf(resellerCode) : null;
        TextNormalizer repo = repository;
        String packageName = getPackageName();
        // onCreate sends two app config requests, this one answered by dispatcher code 9 and the
        // last one by code 10.
        repo.fetchAppConfig(savedResellerCode, packageName, ActivityUtils.deviceId(this), new MainActionDispatcher(this, 9));
        String deviceId = ActivityUtils.deviceId(this);
        // The device info answer goes to SettingsSaver code 0 together with the prefs.
        repository.fetchDeviceInfo(null, deviceId, null, new SettingsSaver(sharedPreferences, this, 0));
        String billingValue = "";
        String savedDns = sharedPreferences.getString("DNS", "");
        dns = savedDns == null ? "" : savedDns;
        String savedUser = sharedPreferences.getString("USER", "");
        username = savedUser == null ? "" : savedUser;
        String savedPass = sharedPreferences.getString("PASS", "");
        password = savedPass == null ? "" : savedPass;
        // Any missing credential sends the user to login and ends this activity before the player
        // or any list is touched.
        if (dns.length() == 0 || username.length() == 0 || password.length() == 0) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        // Login runs again with the saved credentials and SettingsSaver code 1 handles the answer,
        // while the player starts with what is already saved.
        repository.login(dns, username, password, new SettingsSaver(sharedPreferences, this, 1));
        startPlayer();
        View tabLive = findViewById(R.id.tab_live);
        selectCategoryView(tabLive);
        // With a loaded cache the live lists fill at once; otherwise ReloadTabBlock code 8 loads
        // them in a coroutine.
        if (ChannelCache.isLoaded) {
            loadLiveContent();
        } else {
            BuildersKt.launch(CoroutineScopes.scopeOf(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ReloadTabBlock(this, null, 8));
        }
        handler.post(new MainRunnable(this, 5));
        // getUidRxBytes returns -1 (TrafficStats.UNSUPPORTED) when per-app counts are unavailable,
        // so the device total is used instead.
        long uidRxBytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());
        lastRxBytes = uidRxBytes == -1L ? TrafficStats.getTotalRxBytes() : uidRxBytes;
        lastRxTime = System.currentTimeMillis();
        handler.postDelayed(new MainRunnable(this, 6), 2000L);
        TextView tabLiveText = (TextView) findViewById(R.id.tab_live);
        TextView tabFootball = (TextView) findViewById(R.id.tab_football);
        TextView tabMovies = (TextView) findViewById(R.id.tab_movies);
        TextView tabSeries = (TextView) findViewById(R.id.tab_series);
        TextView tabHighlights = (TextView) findViewById(R.id.tab_highlights);
        View tabKids = findViewById(R.id.tab_kids_container);
        TextView tabAnime = (TextView) findViewById(R.id.tab_anime);
        TextView tabExplore = (TextView) findViewById(R.id.tab_explore);
        TextView tabRetroText = (TextView) findViewById(R.id.tab_retro);
        TabClickListener tabClickListener = new TabClickListener(this, tabFootball, tabRetroText, tabMovies, tabSeries, tabHighlights, tabKids, tabAnime, tabExplore, tabLiveText);
        tabLiveText.setOnClickListener(tabClickListener);
        tabFootball.setOnClickListener(tabClickListener);
        tabMovies.setOnClickListener(tabClickListener);
        tabSeries.setOnClickListener(tabClickListener);
        tabHighlights.setOnClickListener(tabClickListener);
        tabKids.setOnClickListener(tabClickListener);
        tabAnime.setOnClickListener(tabClickListener);
        tabExplore.setOnClickListener(tabClickListener);
        tabRetroText.setOnClickListener(tabClickListener);
        // One Ref holder is shared by every tab's focus listener, so all of them read and write
        // the same stored Runnable.
        Ref.ObjectRef<Runnable> focusState = new Ref.ObjectRef<>();
        TabFocusListener tabFocusListener = new TabFocusListener(focusState, 1, this);
        tabLiveText.setOnFocusChangeListener(tabFocusListener);
        tabFootball.setOnFocusChangeListener(tabFocusListener);
        tabMovies.setOnFocusChangeListener(tabFocusListener);
        tabSeries.setOnFocusChangeListener(tabFocusListener);
        tabHighlights.setOnFocusChangeListener(tabFocusListener);
        tabKids.setOnFocusChangeListener(tabFocusListener);
        tabAnime.setOnFocusChangeListener(tabFocusListener);
        tabExplore.setOnFocusChangeListener(tabFocusListener);
        tabRetroText.setOnFocusChangeListener(tabFocusListener);
        findViewById(R.id.iv_reload).setOnClickListener(new MenuActionListener(this, 18));
        findViewById(R.id.iv_search).setOnClickListener(new MenuActionListener(this, 19));
        findViewById(R.id.iv_history).setOnClickListener(new MenuActionListener(this, 20));
        findViewById(R.id.btn_messages).setOnClickListener(new MenuActionListener(this, 21));
        findViewById(R.id.iv_profile).setOnClickListener(new MenuActionListener(this, 22));
        findViewById(R.id.iv_vpn).setOnClickListener(new MenuActionListener(this, 23));
        View ivSupport = findViewById(R.id.iv_support);
        if (ivSupport != null) {
            ivSupport.setOnClickListener(new MenuActionListener(this, 24));
        }
        findViewById(R.id.iv_settings).setOnClickListener(new MenuActionListener(this, 25));
        updateVpnIcon();
        String selectedDns = getSharedPreferences("VPN_PREFS", 0).getString("SELECTED_DNS", "disabled");
        if (selectedDns == null) {
            selectedDns = "disabled";
        }
        // Restart the DNS VPN only when permission is already granted
        if (!selectedDns.equals("disabled")) {
            if (!DnsVpnService.isRunning && VpnService.prepare(this) == null) {
                startVpn(selectedDns);
            }
        }
        updateNotificationBadge();
        loadFeedbacks();
        // Guarded by the static flag, so this block runs once per process.
        if (!expiryChecked) {
            expiryChecked = true;
            SharedPreferences prefs = getSharedPreferences("XTREAM_PREFS", 0);
            String expDate = prefs.getString("USER_EXP_DATE", "");
            if (expDate == null) {
                expDate = "";
            }
            String renewUrl = prefs.getString("RENEW_URL", "");
            if (renewUrl == null) {
                renewUrl = "";
            }
            String pixKey = prefs.getString("PIX_KEY", "");
            if (pixKey == null) {
                pixKey = "";
            }
            String pixType = prefs.getString("PIX_TYPE", "");
            if (pixType == null) {
                pixType = "";
            }
            String savedBillingValue = prefs.getString("BILLING_VALUE", "");
            if (savedBillingValue != null) {
                billingValue = savedBillingValue;
            }
            // The notice needs an expiry and at least one way to pay: a renewal URL or a Pix key.
            if (expDate.length() > 0 && (renewUrl.length() > 0 || pixKey.length() > 0)) {
                try {
                    Long expiry = IntParser.toLongOrNull(expDate);
                    if (expiry != null) {
                        long now = System.currentTimeMillis() / 1000L;
                        // Shown only when 0 to 3 whole days remain; the text adds one, so 2.5 days
                        // left gives days 2 and "Faltam 3".
                        long days = (expiry - now) / 86400L;
                        if (0L <= days && days < 4L) {
                            showExpiryNotice(renewUrl, "Sua assinatura expira em: " + formatUnixDate(expDate) + " (Faltam " + (days + 1L) + " dias)",
                                    pixKey, pixType, billingValue);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Posted once per process, together with the expiry check.
            runOnUiThread(new DelayedRunnable(this, 10));
        }
        updateRenewalBanner();
        TextNormalizer repo2 = repository;
        String packageName1 = getPackageName();
        // Second app config request, answered by dispatcher code 10.
        repo2.fetchAppConfig(null, packageName1, ActivityUtils.deviceId(this), new MainActionDispatcher(this, 10));
    }

    /**
     * Cleans up in an order that keeps the static state consistent: pending tasks go first, static
     * references are cleared only when they still point here, then the shared player loses this
     * screen's listener, is released and set to null, and Glide memory is freed.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        Reference reference = activityRef;
        // A newer instance may already have replaced activityRef; only the instance still
        // registered clears it and currentChannel.
        if (Intrinsics.areEqual(reference != null ? (MainActivity) reference.get() : null, this)) {
            activityRef = null;
            // The next instance resumes through LAST_PLAYED_CHANNEL_ID, with its own password check
            currentChannel = null;
        }
        PlayerListener listener = playerListener;
        if (listener != null) {
            ExoPlayer player = sharedPlayer;
            if (player != null) {
                player.removeListener(listener);
            }
        }
        playerListener = null;
        ExoPlayer player = sharedPlayer;
        if (player != null) {
            // Released even though it is static, so a recreated activity builds a fresh player in
            // startPlayer.
            player.release();
        }
        sharedPlayer = null;
        Glide.get(this).clearMemory();
    }

    /**
     * Plays the channel given in PLAY_CHANNEL_ID when the activity is reused; an unknown id or a
     * missing extra does nothing. A channel whose category matches adult keywords asks for the PIN
     * unless parentalUnlocked.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int channelId;
        if (intent != null) {
            channelId = intent.getIntExtra("PLAY_CHANNEL_ID", -1);
        } else {
            channelId = -1;
        }
        if (channelId != -1) {
            LiveStream stream = null;
            for (Object o : channels) {
                if (((LiveStream) o).getStreamId() == channelId) {
                    stream = (LiveStream) o;
                    break;
                }
            }
            if (stream != null) {
                Category category = null;
                Iterator iterator = ChannelCache.liveCategories.iterator();
                while (iterator.hasNext()) {
                    Object o = iterator.next();
                    if (Intrinsics.areEqual(((Category) o).getCategoryId(), stream.getCategoryId())) {
                        category = (Category) o;
                        break;
                    }
                }
                String categoryName;
                if (category == null || (categoryName = category.getCategoryName()) == null) {
                    categoryName = "";
                }
                // A channel whose category is not found gets the name "" and is treated as
                // non-adult.
                boolean adult = CategoryFilter.matchesAny(categoryName, CategoryFilter.adultKeywords);
                StreamLauncher launcher = new StreamLauncher(this, stream, 0);
                // Adult channels need the PIN unless already unlocked
                if (adult) {
                    if (parentalUnlocked) {
                        launcher.launch();
                        return;
                    }
                    showParentalDialog(new MainActivityRunnable(this, 0, launcher));
                    return;
                }
                launcher.launch();
            }
        }
    }

    /**
     * Pauses the shared player unless the full player is opening, clears that one-shot flag, and
     * stops the banner, highlight and clockTask timers; onResume restarts the ones that apply to
     * the shown tab.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (!openingFullPlayer) {
            ExoPlayer player = sharedPlayer;
            if (player != null) {
                player.setPlayWhenReady(false);
            }
        }
        openingFullPlayer = false;
        handler.removeCallbacks(movieBannerTask);
        handler.removeCallbacks(seriesBannerTask);
        handler.removeCallbacks(animeBannerTask);
        handler.removeCallbacks(highlightsTask);
        handler.removeCallbacks(clockTask);
    }

    /**
     * On return, the live tab resumes playback and reloads its list; the badge, feedbacks, VPN
     * icon and renewal banner are refreshed; the player view is reattached if needed; the current
     * channel is located and scrolled to; and clockTask plus the rotation of the shown tab
     * restart.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (selectedTab == R.id.tab_live) {
            ExoPlayer player = sharedPlayer;
            if (player != null) {
                player.setPlayWhenReady(true);
            }
            loadChannels(selectedCategoryId);
        }
        updateNotificationBadge();
        loadFeedbacks();
        updateVpnIcon();
        updateRenewalBanner();
        if (sharedPlayer != null) {
            // PlayerView gets the shared player again when it holds another one or none.
            if (!Intrinsics.areEqual(playerView.getPlayer(), sharedPlayer)) {
                playerView.setPlayer(sharedPlayer);
            }
        }
        LiveStream stream = currentChannel;
        if (stream != null) {
            RecyclerView.Adapter adapter = rvChannels.getAdapter();
            ChannelListAdapter channelAdapter;
            if (adapter instanceof ChannelListAdapter) {
                channelAdapter = (ChannelListAdapter) adapter;
            } else {
                channelAdapter = null;
            }
            // FilterState serves as a mutable int holder so that ScrollToChannelRunnable reads the
            // final index after it is posted.
            FilterState position = new FilterState();
            int index = -1;
            if (channelAdapter != null) {
                List list = channelAdapter.channels;
                if (list != null) {
                    int i = 0;
                    for (LiveStream item : (List<LiveStream>) list) {
                        if (item.getStreamId() == stream.getStreamId()) {
                            index = i;
                            break;
                        }
                        i++;
                    }
                }
            }
            position.value = index;
            // The current channel is not in the shown list: switch to its category
            if (index == -1) {
                String categoryId = stream.getCategoryId();
                // The channel's category is used only when ChannelCache lists it; otherwise target
                // stays "0", all channels.
                String target = "0";
                if (categoryId == null) {
                    categoryId = "0";
                }
                List liveCategories = ChannelCache.liveCategories;
                if (!liveCategories.isEmpty()) {
                    for (Object o : liveCategories) {
                        if (Intrinsics.areEqual(((Category) o).getCategoryId(), categoryId)) {
                            target = categoryId;
                            break;
                        }
                    }
                }
                Category category = null;
                for (Object o : ChannelCache.liveCategories) {
                    if (Intrinsics.areEqual(((Category) o).getCategoryId(), target)) {
                        category = (Category) o;
                        break;
                    }
                }
                // The label comes from the cache, then from categories, then the all-channels
                // default.
                String categoryName;
                if (category == null || (categoryName = category.getCategoryName()) == null) {
                    Category listed = null;
                    for (Object o : categories) {
                        if (Intrinsics.areEqual(((Category) o).getCategoryId(), target)) {
                            listed = (Category) o;
                            break;
                        }
                    }
                    if (listed != null) {
                        categoryName = listed.getCategoryName();
                    } else {
                        categoryName = "Todos os Canais";
                    }
                }
                tvSelectedCategory.setText(categoryName);
                // loadChannels replaces the adapter's list, so the index is searched again in the
                // new list.
                loadChannels(target);
                RecyclerView.Adapter adapter1 = rvChannels.getAdapter();
                if (adapter1 instanceof ChannelListAdapter) {
                    channelAdapter = (ChannelListAdapter) adapter1;
                } else {
                    channelAdapter = null;
                }
                int newIndex = -1;
                if (channelAdapter != null) {
                    List list = channelAdapter.channels;
                    if (list != null) {
                        int i = 0;
                        for (LiveStream item : (List<LiveStream>) list) {
                            if (item.getStreamId() == stream.getStreamId()) {
                                newIndex = i;
                                break;
                            }
                            i++;
                        }
                    }
                }
                position.value = newIndex;
            }
            tvChannelNameEpg.setText(stream.getName());
            loadProgramme(stream.getStreamId());
            if (channelAdapter != null) {
                channelAdapter.notifyDataSetChanged();
            }
            int found = position.value;
            if (found != -1) {
                // Scrolls first so the row is laid out, then posts ScrollToChannelRunnable with
                // the index holder to run after this pass.
                rvChannels.scrollToPosition(found);
                rvChannels.post(new ScrollToChannelRunnable(this, position, 0));
            }
        }
        handler.removeCallbacks(clockTask);
        handler.post(clockTask);
        // A rotation restarts only for the visible tab and only when it has items; removing first
        // keeps one pending copy.
        if (selectedTab == R.id.tab_movies && !movieBannerItems.isEmpty()) {
            handler.removeCallbacks(movieBannerTask);
            handler.postDelayed(movieBannerTask, 6000L);
        }
        if (selectedTab == R.id.tab_series && !seriesBannerItems.isEmpty()) {
            handler.removeCallbacks(seriesBannerTask);
            handler.postDelayed(seriesBannerTask, 6000L);
        }
        if (selectedTab == R.id.tab_anime && !animeBannerItems.isEmpty()) {
            handler.removeCallbacks(animeBannerTask);
            handler.postDelayed(animeBannerTask, 6000L);
        }
        if (selectedTab == R.id.tab_highlights && !highlights.isEmpty()) {
            handler.removeCallbacks(highlightsTask);
            handler.postDelayed(highlightsTask, 8000L);
        }
    }

    /**
     * Forwards only the standard TRIM_MEMORY levels (5, 10, 15, 20, 40, 60, 80) to Glide; any
     * other value is ignored.
     */
    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level != 5 && level != 10 && level != 15 && level != 20 && level != 40 && level != 60 && level != 80) {
            return;
        }
        Glide.get(this).trimMemory(level);
    }

    /**
     * Shows the live pane and creates the shared player on first use, with an OkHttp data source,
     * a custom load control and PlayerListener code 0. Playback then resumes; if a channel is
     * current, the player keeps it when already loaded, or playChannel starts it. Focus goes to
     * the channel list unless focusLocked.
     */
    public final void startPlayer() {
        hideMainGridsAndCancelTimers();
        tvLayout.setVisibility(0);
        if (sharedPlayer == null) {
            OkHttpClient httpClient = AppServices.getInstance().panelRepository().httpClient;
            // Streams go through the panel repository's OkHttp client, so they share its
            // configuration.
            androidx.media3.datasource.okhttp.OkHttpDataSource.Factory dataSourceFactory = new androidx.media3.datasource.okhttp.OkHttpDataSource.Factory(httpClient);
            DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(this);
            mediaSourceFactory.setDataSourceFactory(dataSourceFactory);
            // setBufferDurationsMs checks the buffer ordering: 1000 and 2000 ms to start or resume,
            // both within the 6000 ms minimum, which must not exceed the 12000 ms maximum. Any new
            // values passed to it below must keep this ordering.
            DefaultAllocator allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(allocator).setBufferDurationsMs(6000, 12000, 1000, 2000).build();
            ExoPlayer.Builder builder = new ExoPlayer.Builder(this);
            builder.setMediaSourceFactory(mediaSourceFactory);
            builder.setLoadControl(loadControl);
            sharedPlayer = builder.build();
            playerView.setPlayer(sharedPlayer);
            // The listener is kept in playerListener so onDestroy can remove it before release.
            PlayerListener listener = playerListener = new PlayerListener(this, 0);
            ExoPlayer player = sharedPlayer;
            if (player != null) {
                player.addListener(listener);
            }
        }
        ExoPlayer player = sharedPlayer;
        if (player != null) {
            player.setPlayWhenReady(true);
        }
        LiveStream stream = currentChannel;
        if (stream != null) {
            ExoPlayer current = sharedPlayer;
            String currentUri;
            if (current != null) {
                Timeline timeline = current.getCurrentTimeline();
                MediaItem item;
                // The current URI comes from the timeline window at the current index; an empty
                // timeline or an item without local configuration gives null, which leads to
                // playChannel.
                if (timeline.isEmpty()) {
                    item = null;
                } else {
                    item = timeline.getWindow(current.getCurrentMediaItemIndex(), new Timeline.Window()).mediaItem;
                }
                if (item != null) {
                    MediaItem.LocalConfiguration config = item.localConfiguration;
                    if (config != null) {
                        Uri uri = config.uri;
                        if (uri != null) {
                            currentUri = uri.toString();
                        } else {
                            currentUri = null;
                        }
                    } else {
                        currentUri = null;
                    }
                } else {
                    currentUri = null;
                }
            } else {
                currentUri = null;
            }
            // Keep playing if the player already holds this channel
            String suffix = "/" + stream.getStreamId() + ".ts";
            // The slash in the suffix keeps ids apart: stream 2 looks for "/2.ts", which "/42.ts"
            // does not contain.
            if (currentUri != null && StringsKt.contains(currentUri, suffix, false)) {
                ExoPlayer resumed = sharedPlayer;
                if (resumed != null) {
                    resumed.setPlayWhenReady(true);
                }
            } else {
                playChannel(stream, false);
            }
        }
        handler.removeCallbacks(movieBannerTask);
        if (!focusLocked) {
            rvChannels.requestFocus();
        }
    }

    /**
     * Starts DnsVpnService with the START action and the chosen DNS server, saves the choice under
     * SELECTED_DNS, the key onCreate reads at start, and posts DelayedRunnable code 5 after 300
     * ms.
     */
    public final void startVpn(String dnsServer) {
        Intent intent = new Intent(this, DnsVpnService.class);
        intent.setAction("com.lanvefen.vpn.START");
        intent.putExtra("com.lanvefen.vpn.DNS_SERVER", dnsServer);
        startService(intent);
        getSharedPreferences("VPN_PREFS", 0).edit().putString("SELECTED_DNS", dnsServer).apply();
        DelayedRunnable refresh = new DelayedRunnable(this, 5);
        handler.postDelayed(refresh, 300L);
    }

    /**
     * Shows series as the anime banner with its name in upper case and its cover; clicks go to
     * SeriesClickListener code 1.
     */
    public final void bindAnimeBanner(SeriesStream stream) {
        String title = stream.getName().toUpperCase(Locale.ROOT);
        tvAnimeBannerTitle.setText(title);
        loadImage(stream.getCover(), ivAnimeBanner);
        findViewById(R.id.card_anime_banner).setOnClickListener(new SeriesClickListener(this, stream, 1));
    }

    /**
     * Shows a movie banner, preferring the first backdrop over the icon, and marks dot index %
     * dotCount as active at 16 dp wide, the others 8 dp. With 5 dots, index 7 activates the third
     * dot; with no dots the loop never runs, so the modulo is never evaluated.
     */
    public final void bindMovieBanner(VodStream stream, int index) {
        String title = stream.getName().toUpperCase(Locale.ROOT);
        tvBannerTitle.setText(title);
        Collection backdropPath = stream.getBackdropPath();
        int i = 0;
        String image = backdropPath != null && !backdropPath.isEmpty() ? stream.getBackdropPath().get(0)
                : stream.getStreamIcon();
        loadImage(image, ivBanner);
        findViewById(R.id.card_banner).setOnClickListener(new StreamClickListener(this, stream, 0));
        int childCount = bannerDots.getChildCount();
        while (i < childCount) {
            View dot = bannerDots.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dot.getLayoutParams();
            if (i == index % bannerDots.getChildCount()) {
                dot.setBackgroundResource(R.drawable.bg_dot_active);
                params.width = (int) (16.0F * getResources().getDisplayMetrics().density);
            } else {
                dot.setBackgroundResource(R.drawable.bg_dot_inactive);
                params.width = (int) (8.0F * getResources().getDisplayMetrics().density);
            }
            dot.setLayoutParams(params);
            i++;
        }
    }

    /**
     * Filters channels for categoryId and hands the result to the channel list: "-1" keeps
     * favorites, "0" keeps everything and any other id keeps that category's channels. Unless
     * SHOW_ADULT_CHANNELS is set, favorites and all channels drop channels whose category name
     * matches an adult keyword; an explicit category is shown as is.
     */
    public final void loadChannels(String categoryId) {
        selectedCategoryId = categoryId;
        SharedPreferences sharedPreferences = getSharedPreferences("XTREAM_PREFS", 0);
        boolean showAdult = sharedPreferences.getBoolean("SHOW_ADULT_CHANNELS", false);
        // Id-to-name map from the cache, so each channel's category name is found without a list
        // scan; a channel whose id is not listed gets "" and passes the adult check.
        LinkedHashMap categoryNames = new LinkedHashMap<>();
        for (Category category : ChannelCache.liveCategories) {
            categoryNames.put(category.getCategoryId(), category.getCategoryName());
        }
        boolean favorites = Intrinsics.areEqual(categoryId, "-1");
        ArrayList list = channels;
        ArrayList filtered;
        if (favorites) {
            list = AppServices.favoritesOf(this, list);
            if (!showAdult) {
                filtered = new ArrayList<>();
                for (Object o : list) {
                    String name = (String) categoryNames.get(((LiveStream) o).getCategoryId());
                    if (name == null) {
                        name = "";
                    }
                    if (!CategoryFilter.matchesAny(name, CategoryFilter.adultKeywords)) {
                        filtered.add(o);
                    }
                }
                list = filtered;
            }
        } else if (!Intrinsics.areEqual(categoryId, "0")) {
            ArrayList inCategory = new ArrayList<>();
            for (Object o : list) {
                if (Intrinsics.areEqual(((LiveStream) o).getCategoryId(), categoryId)) {
                    inCategory.add(o);
                }
            }
            list = inCategory;
        } else if (!showAdult) {
            filtered = new ArrayList<>();
            for (Object o : list) {
                String name = (String) categoryNames.get(((LiveStream) o).getCategoryId());
                if (name == null) {
                    name = "";
                }
                if (!CategoryFilter.matchesAny(name, CategoryFilter.adultKeywords)) {
                    filtered.add(o);
                }
            }
            list = filtered;
        }
        // prepareChannels gets the GROUP_DUPLICATES setting, the same flag switchToNextAlternative
        // reads to choose its candidates.
        ArrayList prepared = CategoryFilter.prepareChannels(list, sharedPreferences.getBoolean("GROUP_DUPLICATES", false));
        RecyclerView.Adapter adapter = rvChannels.getAdapter();
        ChannelListAdapter channelAdapter;
        if (adapter instanceof ChannelListAdapter) {
            channelAdapter = (ChannelListAdapter) adapter;
        } else {
            channelAdapter = null;
        }
        // An existing adapter is reused with its two caches cleared and its list replaced; only
        // the first call creates one, with dispatcher codes 3 and 4 and ChannelPlayListener.
        if (channelAdapter != null) {
            channelAdapter.positionCache.clear();
            channelAdapter.stateCache.clear();
            channelAdapter.channels = prepared;
            channelAdapter.notifyDataSetChanged();
            return;
        }
        rvChannels.setAdapter(new ChannelListAdapter(prepared, new MainActionDispatcher(this, 3), new MainActionDispatcher(this, 4), new ChannelPlayListener(this, 0)));
    }

    /**
     * Series version of bindMovieBanner: cover image, upper-case name, and the same dot rule on
     * seriesBannerDots.
     */
    public final void bindSeriesBanner(SeriesStream stream, int index) {
        String title = stream.getName().toUpperCase(Locale.ROOT);
        tvSeriesBannerTitle.setText(title);
        loadImage(stream.getCover(), ivSeriesBanner);
        View card = findViewById(R.id.card_series_banner);
        int i = 0;
        card.setOnClickListener(new SeriesClickListener(this, stream, 0));
        int childCount = seriesBannerDots.getChildCount();
        while (i < childCount) {
            View dot = seriesBannerDots.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dot.getLayoutParams();
            if (i == index % seriesBannerDots.getChildCount()) {
                dot.setBackgroundResource(R.drawable.bg_dot_active);
                params.width = (int) (16.0F * getResources().getDisplayMetrics().density);
            } else {
                dot.setBackgroundResource(R.drawable.bg_dot_inactive);
                params.width = (int) (8.0F * getResources().getDisplayMetrics().density);
            }
            dot.setLayoutParams(params);
            i++;
        }
    }

    /**
     * Reflects DnsVpnService.isRunning on the toolbar icon: accent color, full alpha and the
     * active DNS in the content description while running; white at half alpha (128 of 255)
     * otherwise. A layout without the icon is skipped.
     */
    public final void updateVpnIcon() {
        ImageView view = (ImageView) findViewById(R.id.iv_vpn);
        if (view == null) {
            return;
        }
        if (DnsVpnService.isRunning) {
            view.setColorFilter(PermissionUtils.colorOf(this, R.color.accent_orange));
            view.setImageAlpha(255);
            view.setContentDescription("VPN Ativa: ".concat(DnsVpnService.activeDns));
            return;
        }
        view.setColorFilter(PermissionUtils.colorOf(this, R.color.white));
        view.setImageAlpha(128);
        view.setContentDescription("Configurar VPN/DNS");
    }

    /**
     * First fill of the live pane from ChannelCache. Categories are built as in reloadCurrentTab,
     * then playback starts with the saved last channel, else the first channel of the first
     * non-adult category containing a fixed substring, else the first channel whose category is
     * not adult. ReloadTabBlock code 16 runs afterwards in a coroutine.
     */
    public final void loadLiveContent() {
        ArrayList list = categories;
        list.clear();
        list.add(new Category("-1", "Favoritos \u2b50\u0090"));
        String categoryId = "0";
        String categoryLabel = "Todos os Canais";
        list.add(new Category("0", "Todos os Canais"));
        SharedPreferences sharedPreferences = getSharedPreferences("XTREAM_PREFS", 0);
        List visibleCategories;
        // With SHOW_ADULT_CHANNELS set the cache list is used as is; otherwise adult categories
        // are dropped.
        if (sharedPreferences.getBoolean("SHOW_ADULT_CHANNELS", false)) {
            visibleCategories = ChannelCache.liveCategories;
        } else {
            ArrayList nonAdult = new ArrayList<>();
            for (Object o : ChannelCache.liveCategories) {
                String categoryName = ((Category) o).getCategoryName();
                if (!CategoryFilter.isAdultCategory(categoryName)) {
                    nonAdult.add(o);
                }
            }
            visibleCategories = nonAdult;
        }
        list.addAll(visibleCategories);
        refreshCategoryAdapter();
        ArrayList allChannels = channels;
        allChannels.clear();
        allChannels.addAll(ChannelCache.liveStreams);
        // playChannel writes LAST_PLAYED_CHANNEL_ID; -1 means none saved, and an id no longer in
        // the list counts as none too.
        int lastPlayedId = sharedPreferences.getInt("LAST_PLAYED_CHANNEL_ID", -1);
        LiveStream lastPlayed = null;
        if (lastPlayedId != -1) {
            for (Object o : allChannels) {
                if (((LiveStream) o).getStreamId() == lastPlayedId) {
                    lastPlayed = (LiveStream) o;
                    break;
                }
            }
        }
        if (lastPlayed != null) {
            String lastCategoryId = lastPlayed.getCategoryId();
            // A channel without a category id opens under "0", all channels.
            if (lastCategoryId != null) {
                categoryId = lastCategoryId;
            }
            Category category = null;
            for (Object o : list) {
                if (Intrinsics.areEqual(((Category) o).getCategoryId(), categoryId)) {
                    category = (Category) o;
                    break;
                }
            }
            if (category != null) {
                String categoryName = category.getCategoryName();
                if (categoryName != null) {
                    categoryLabel = categoryName;
                }
            }
            tvSelectedCategory.setText(categoryLabel);
            loadChannels(categoryId);
            // As a click on its row: an adult channel asks for the parental password first
            new MainActionDispatcher(this, 3).invoke(lastPlayed);
        } else {
            // No saved channel: prefer a "Globo" category, else the first non-adult channel
            ArrayList nonAdult = new ArrayList<>();
            for (Object o : list) {
                String categoryName = ((Category) o).getCategoryName();
                if (!CategoryFilter.isAdultCategory(categoryName)) {
                    nonAdult.add(o);
                }
            }
            // The pseudo entries are part of list, so their names are searched as well.
            Category preferred = null;
            for (Object o : nonAdult) {
                Category category = (Category) o;
                if (CategoryFilter.containsIgnoreCase(category.getCategoryName(), "Globo")) {
                    preferred = category;
                    break;
                }
            }
            TextView view = tvSelectedCategory;
            if (preferred != null) {
                view.setText(preferred.getCategoryName());
                loadChannels(preferred.getCategoryId());
                LiveStream first = null;
                for (Object o : allChannels) {
                    if (Intrinsics.areEqual(((LiveStream) o).getCategoryId(), preferred.getCategoryId())) {
                        first = (LiveStream) o;
                        break;
                    }
                }
                if (first != null) {
                    playChannel(first, false);
                }
            } else {
                view.setText("Todos os Canais");
                loadChannels("0");
                LiveStream first = null;
                // Each channel's category is looked up in list; an unknown category counts as ""
                // and so as non-adult.
                for (Object o : allChannels) {
                    LiveStream channel = (LiveStream) o;
                    Category category = null;
                    for (Object c : list) {
                        if (Intrinsics.areEqual(((Category) c).getCategoryId(), channel.getCategoryId())) {
                            category = (Category) c;
                            break;
                        }
                    }
                    String categoryName;
                    if (category == null || (categoryName = category.getCategoryName()) == null) {
                        categoryName = "";
                    }
                    if (!CategoryFilter.matchesAny(categoryName, CategoryFilter.adultKeywords)) {
                        first = channel;
                        break;
                    }
                }
                if (first != null) {
                    playChannel(first, false);
                }
            }
        }
        // Launched after the synchronous work above, so it starts with the lists already filled.
        BuildersKt.launch(CoroutineScopes.scopeOf(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ReloadTabBlock(this, null, 16));
    }

    /**
     * Copies animeBanners into the rotation list, fills the anime cards from a shuffled copy of
     * animeSeries so the stored order stays untouched, and starts a 6 s rotation when there are
     * banners.
     */
    public final void showAnimeBanners() {
        animeBannerItems = animeBanners;
        boolean empty = this.animeSeries.isEmpty();
        List series = this.animeSeries;
        if (!empty) {
            List shuffled = CollectionsKt.toMutableList(series);
            Collections.shuffle(shuffled);
            bindAnimeBanners(shuffled);
        } else {
            bindAnimeBanners(series);
        }
        if (!animeBannerItems.isEmpty()) {
            animeBannerIndex = 0;
            Handler mainHandler = handler;
            MainRunnable task = animeBannerTask;
            mainHandler.removeCallbacks(task);
            mainHandler.postDelayed(task, 6000L);
        }
    }

    /**
     * Applies branding from ChannelCache: remote background and logo, the logo limited to 256 by
     * 256 px, or the bundled drawables when a URL is null or empty, plus the app name or a
     * built-in default. Missing views are skipped.
     */
    public final void updateAppBranding() {
        ImageView background = (ImageView) findViewById(R.id.main_bg);
        ImageView logo = (ImageView) findViewById(R.id.iv_logo_top);
        TextView appNameView = (TextView) findViewById(R.id.tv_app_name_top);
        String backgroundUrl = ChannelCache.appBackground;
        if (backgroundUrl != null && backgroundUrl.length() != 0 && background != null) {
            background.setVisibility(0);
            Glide.with(this).load(backgroundUrl).centerCrop().into(background);
        } else if (background != null) {
            background.setVisibility(0);
            background.setImageResource(R.drawable.bg_main);
        }
        String logoUrl = ChannelCache.appLogo;
        if (logoUrl != null && logoUrl.length() != 0 && logo != null) {
            Glide.with(this).load(logoUrl).override(256, 256).into(logo);
        } else if (logo != null) {
            logo.setImageResource(R.drawable.uni_logo);
        }
        if (appNameView != null) {
            String appName = ChannelCache.appName;
            appNameView.setText(appName == null ? "UniTv Pro" : appName);
        }
    }

    /**
     * Fills the first three highlight slots from exploreMovies and turns slots 3 and 4 into fixed
     * shortcuts: a series entry with MenuActionListener code 2 and an adult entry that receives
     * the VOD categories. Movies past the third are ignored; with fewer than three, the remaining
     * slots keep their old content.
     */
    public final void bindExploreCards() {
        List vodCategories = ChannelCache.vodCategories;
        List posters = findPosterViews();
        List cards = findCardViews();
        List titles = findTitleViews();
        int i = 0;
        for (Object o : exploreMovies) {
            VodStream stream = (VodStream) o;
            if (i < 3) {
                loadImage(stream.getStreamIcon(), (ImageView) posters.get(i));
                ((TextView) titles.get(i)).setText(stream.getName());
                ((CardView) cards.get(i)).setOnClickListener(new StreamClickListener(this, stream, 3));
            }
            i++;
        }
        ((ImageView) posters.get(3)).setImageResource(R.drawable.seriesbanner);
        ((TextView) titles.get(3)).setText("S\u00e9ries");
        ((CardView) cards.get(3)).setOnClickListener(new MenuActionListener(this, 2));
        ((ImageView) posters.get(4)).setImageResource(R.drawable.img_category_adult);
        ((TextView) titles.get(4)).setText("Adultos");
        ((CardView) cards.get(4)).setOnClickListener(new AnimeBannerClickListener(this, vodCategories, 4));
    }
}
