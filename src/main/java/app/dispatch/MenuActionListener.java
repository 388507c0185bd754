/*
 * Runs one of many menu actions when a view is clicked, choosing the action by an integer id fixed
 * when the listener is built, with the host MainActivity as context and target. Most ids start a
 * category, search, history, settings or rooms screen, and some look up a matching category in the
 * ChannelCache lists and pass its id and name as intent extras, falling back to fixed values.
 * Other ids build dialogs, either inflated from layouts or assembled in code: the mobile-login QR,
 * notices, profile, DNS choice, support contact and games settings. The rest change activity state
 * directly: the category list toggle, the library reload coroutine and the retro game filter. All
 * state is shared through fields of the activity and static fields of ChannelCache, MainActivity
 * and DnsVpnService, not through this object.
 */
package app.dispatch;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvefen.Category;
import com.lanvefen.DnsVpnService;
import com.lanvefen.HistoryActivity;
import com.lanvefen.KidsCategoryActivity;
import com.lanvefen.LiveStream;
import com.lanvefen.MainActivity;
import com.lanvefen.MovieCategoryActivity;
import com.lanvefen.OnlineRoomsActivity;
import com.lanvefen.R;
import com.lanvefen.SearchActivity;
import com.lanvefen.SeriesCategoryActivity;
import com.lanvefen.SettingsActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

import dispatch.ReloadTabBlock;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Handles clicks for many menu and toolbar buttons by dispatching on an action id.
 */
public final class MenuActionListener implements View.OnClickListener {
    /**
     * Host screen, used as the Context for every intent, dialog and view built here, and the owner
     * of the fields that several cases read and write.
     */
    public final MainActivity activity;
    /**
     * Picks the branch in onClick; ids 0 to 27 have their own case and any other value opens the
     * games settings dialog through the default branch.
     */
    public final int actionId;

    public MenuActionListener(MainActivity activity, int actionId) {
        this.activity = activity;
        this.actionId = actionId;
    }

    /**
     * Only case 27 reads the clicked view; every other case ignores it and acts on the stored
     * activity alone.
     */
    @Override
    public void onClick(View v) {
        MainActivity activity = this.activity;
        switch (this.actionId) {
            case 0:

                // Case 0: dialog with a QR code that carries the download link plus the current
                // login, so a phone can install and sign in with the same account.
                LayoutInflater inflater = LayoutInflater.from(activity);
                View dialogView = inflater.inflate(R.layout.layout_login_mobile_dialog, null);

                final AlertDialog dialog = new AlertDialog.Builder(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
                        .setView(dialogView)
                        .create();

                ImageView qrImage = (ImageView) dialogView.findViewById(R.id.iv_mobile_qr);
                Button btnClose = (Button) dialogView.findViewById(R.id.btn_close_mobile_login);
                TextView tvMobileDownloadUrl = (TextView) dialogView.findViewById(R.id.tv_mobile_download_url);

                // The close button only dismisses this dialog, through the shared
                // DialogDismissListener helper.
                btnClose.setOnClickListener(new DialogDismissListener(dialog, 5));

                // Configured download link, or the default one
                String remoteDownloadLink = ChannelCache.mobileDownloadUrl;
                // A null or empty configured link falls back to the built-in default, so the text
                // view and the QR code always receive a non-empty link.
                if (remoteDownloadLink == null || remoteDownloadLink.length() <= 0) {
                    remoteDownloadLink = "https://downloads.example/downloads/app-mobile.apk";
                }

                tvMobileDownloadUrl.setText(remoteDownloadLink);

                // QR content: download link with the current DNS and login credentials in its
                // fragment, which a browser keeps to itself and never sends to the download host
                String deepLink;
                try {
                    // Each value is percent-encoded so characters such as '&', '#' or '=' inside a
                    // credential cannot split the fragment into extra fields; for example a
                    // password "a&b c" becomes "a%26b+c".
                    deepLink = remoteDownloadLink
                            + "#dns=" + URLEncoder.encode(activity.dns, "UTF-8")
                            + "&user=" + URLEncoder.encode(activity.username, "UTF-8")
                            + "&pass=" + URLEncoder.encode(activity.password, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 support is required of every Java platform, so this branch is not
                    // expected to run; rethrowUnchecked lets the checked exception escape without
                    // declaring it on onClick.
                    throw rethrowUnchecked(e);
                }

                // Generate QR bitmap and bind to ImageView
                Bitmap qrBitmap = MainActivity.buildQrBitmap(deepLink);
                // When no bitmap comes back, the image view keeps whatever the layout gave it and
                // the dialog still opens with the link text.
                if (qrBitmap != null) {
                    qrImage.setImageBitmap(qrBitmap);
                }

                dialog.show();
                // Focus is requested after show() so the button already sits in a displayed window
                // and key navigation starts on it.
                btnClose.requestFocus();
                break;
            case 1:

                // Case 1 hands off to the activity's player start with no further setup here.
                activity.startPlayer();
                break;
            case 2:

                // Case 2 opens the series category screen with id "0" and the generic "Categorias"
                // title; case 13 sends the same three values.
                Intent seriesIntent = new Intent(activity, SeriesCategoryActivity.class);
                seriesIntent.putExtra("CATEGORY_ID", "0");
                seriesIntent.putExtra("CATEGORY_NAME", "Categorias");
                activity.startActivity(seriesIntent);
                break;
            case 3:

                Intent movieIntent = new Intent(activity, MovieCategoryActivity.class);
                movieIntent.putExtra("CATEGORY_ID", "0");
                movieIntent.putExtra("CATEGORY_NAME", "Categorias");
                activity.startActivity(movieIntent);
                break;
            case 4:

                // Case 4 differs from case 17 only in the title it passes; both set IS_ANIME so
                // the series screen is started in its anime mode.
                Intent animeIntent4 = new Intent(activity, SeriesCategoryActivity.class);
                animeIntent4.putExtra("CATEGORY_ID", "0");
                animeIntent4.putExtra("CATEGORY_NAME", "Todos");
                animeIntent4.putExtra("IS_ANIME", true);
                activity.startActivity(animeIntent4);
                break;
            case 5:

                Category dubCat = null;
                // Case 5 takes the first series category, in list order, whose name contains
                // either keyword; any name containing "dublado" also contains "dub", so the second
                // test is what matches other spellings.
                for (final Category c : ChannelCache.seriesCategories) {
                    if (CategoryFilter.containsIgnoreCase(c.getCategoryName(), "dublado") ||
                            CategoryFilter.containsIgnoreCase(c.getCategoryName(), "dub")) {
                        dubCat = c;

                        break;
                    }
                }
                final Category finalDubCat = dubCat;


                Intent intent = new Intent(activity, SeriesCategoryActivity.class);
                // With no match, or a match whose id is null, the id falls back to "0", the same
                // id the generic category buttons send.
                String catId = finalDubCat != null ? finalDubCat.getCategoryId() : "0";
                if (catId == null) {
                    catId = "0";
                }
                intent.putExtra("CATEGORY_ID", catId);
                // The name falls back the same way, so the target screen always receives a
                // non-null title.
                String catName = finalDubCat != null ? finalDubCat.getCategoryName() : "Animes Dublados";
                if (catName == null) {
                    catName = "Animes Dublados";
                }
                intent.putExtra("CATEGORY_NAME", catName);
                intent.putExtra("IS_ANIME", true);
                activity.startActivity(intent);
                break;
            case 6:

                Category subCat = null;
                // Case 6 repeats the case 5 lookup with subtitled keywords; "leg" also matches any
                // name that contains "legendado", and the first hit in list order wins.
                for (final Category c : ChannelCache.seriesCategories) {
                    if (CategoryFilter.containsIgnoreCase(c.getCategoryName(), "legendado") ||
                            CategoryFilter.containsIgnoreCase(c.getCategoryName(), "leg")) {
                        subCat = c;

                        break;
                    }
                }
                final Category finalSubCat = subCat;


                Intent intent2 = new Intent(activity, SeriesCategoryActivity.class);
                // No match or a null id both give "0", and the title falls back to "Animes
                // Legendados".
                String catId2 = finalSubCat != null ? finalSubCat.getCategoryId() : "0";
                if (catId2 == null) {
                    catId2 = "0";
                }
                intent2.putExtra("CATEGORY_ID", catId2);
                String catName2 = finalSubCat != null ? finalSubCat.getCategoryName() : "Animes Legendados";
                if (catName2 == null) {
                    catName2 = "Animes Legendados";
                }
                intent2.putExtra("CATEGORY_NAME", catName2);
                intent2.putExtra("IS_ANIME", true);
                activity.startActivity(intent2);
                break;
            case 7:
                // Case 7 flips the category list: when its visibility is 0 the list is hidden,
                // otherwise it is shown.
                View categoriesView = activity.rvCategories;
                if (categoriesView == null) {
                    // Throws when the view was never assigned; the throw that follows is never
                    // reached and only ends the branch so the code below can use the view.
                    Intrinsics.throwUninitializedPropertyAccessException("rvCategories");

                    throw null;
                }
                if (categoriesView.getVisibility() == 0) {
                    activity.toggleCategoryList(false);
                } else {
                    activity.toggleCategoryList(true);
                }
                break;
            case 8:

                // Case 8 opens the full player for the channel stored in MainActivity's static
                // field; when no channel is set the click does nothing.
                LiveStream stream = MainActivity.currentChannel;
                if (stream != null) {
                    activity.openFullPlayer(stream);
                }
                break;
            case 9:

                Category lnCat = null;
                // Case 9 searches the VOD categories instead of the series ones, matching a name
                // against either keyword in the list; the first match wins.
                for (final Category c : ChannelCache.vodCategories) {
                    if (CategoryFilter.matchesAny(c.getCategoryName(), CollectionsKt.listOf(new String[]{"2026", "Lan\u00e7amentos"}))) {
                        lnCat = c;

                        break;
                    }
                }
                final Category finalLnCat = lnCat;


                Intent lnIntent = new Intent(activity, MovieCategoryActivity.class);
                // Unmatched or null values fall back to id "0" and the "Lançamentos" title, so the
                // movie screen is still opened.
                String lnCatId = finalLnCat != null ? finalLnCat.getCategoryId() : "0";
                if (lnCatId == null) {
                    lnCatId = "0";
                }
                lnIntent.putExtra("CATEGORY_ID", lnCatId);
                String lnCatName = finalLnCat != null ? finalLnCat.getCategoryName() : "Lan\u00e7amentos";
                if (lnCatName == null) {
                    lnCatName = "Lan\u00e7amentos";
                }
                lnIntent.putExtra("CATEGORY_NAME", lnCatName);
                activity.startActivity(lnIntent);
                break;
            case 10:

                Intent lnAll = new Intent(activity, MovieCategoryActivity.class);
                // Case 10 skips the lookup and sends the literal "2026" as both id and title,
                // leaving the movie screen to interpret that id.
                lnAll.putExtra("CATEGORY_ID", "2026");
                lnAll.putExtra("CATEGORY_NAME", "2026");
                activity.startActivity(lnAll);
                break;
            case 11:

                Intent recentIntent = new Intent(activity, MovieCategoryActivity.class);
                // Case 11 sends the literal id "recent", again with no lookup against the cached
                // categories.
                recentIntent.putExtra("CATEGORY_ID", "recent");
                recentIntent.putExtra("CATEGORY_NAME", "Recem adicionados");
                activity.startActivity(recentIntent);
                break;
            case 12:

                // Case 12 starts the kids screen with no extras.
                activity.startActivity(new Intent(activity, KidsCategoryActivity.class));
                break;
            case 13:

                // Same extras as case 2, so this button and case 2 lead to the same screen state.
                Intent seriesIntent2 = new Intent(activity, SeriesCategoryActivity.class);
                seriesIntent2.putExtra("CATEGORY_ID", "0");
                seriesIntent2.putExtra("CATEGORY_NAME", "Categorias");
                activity.startActivity(seriesIntent2);
                break;
            case 14:

                Category novelCat = null;
                // Case 14 looks for the first series category whose name contains "Novela",
                // falling back to id "0" and title "Novelas".
                for (final Category c : ChannelCache.seriesCategories) {
                    if (CategoryFilter.containsIgnoreCase(c.getCategoryName(), "Novela")) {
                        novelCat = c;

                        break;
                    }
                }
                final Category finalNovelCat = novelCat;


                Intent seriesIntent3 = new Intent(activity, SeriesCategoryActivity.class);
                String novelCatId = finalNovelCat != null ? finalNovelCat.getCategoryId() : "0";
                if (novelCatId == null) {
                    novelCatId = "0";
                }
                seriesIntent3.putExtra("CATEGORY_ID", novelCatId);
                String novelCatName = finalNovelCat != null ? finalNovelCat.getCategoryName() : "Novelas";
                if (novelCatName == null) {
                    novelCatName = "Novelas";
                }
                seriesIntent3.putExtra("CATEGORY_NAME", novelCatName);
                activity.startActivity(seriesIntent3);
                break;
            case 15:

                Category netflixCat = null;
                // Case 15 follows the same first-match lookup with a single keyword and falls back
                // to that keyword as the title.
                for (final Category c : ChannelCache.seriesCategories) {
                    if (CategoryFilter.containsIgnoreCase(c.getCategoryName(), "Netflix")) {
                        netflixCat = c;

                        break;
                    }
                }
                final Category finalNetflixCat = netflixCat;


                Intent netflixIntent = new Intent(activity, SeriesCategoryActivity.class);
                String netflixCatId = finalNetflixCat != null ? finalNetflixCat.getCategoryId() : "0";
                if (netflixCatId == null) {
                    netflixCatId = "0";
                }
                netflixIntent.putExtra("CATEGORY_ID", netflixCatId);
                String netflixCatName = finalNetflixCat != null ? finalNetflixCat.getCategoryName() : "Netflix";
                if (netflixCatName == null) {
                    netflixCatName = "Netflix";
                }
                netflixIntent.putExtra("CATEGORY_NAME", netflixCatName);
                activity.startActivity(netflixIntent);
                break;
            case 16:

                Category doramaCat = null;
                for (final Category c : ChannelCache.seriesCategories) {
                    // Case 16 accepts either of two keywords through matchesAny and falls back to
                    // "Doramas".
                    if (CategoryFilter.matchesAny(c.getCategoryName(), CollectionsKt.listOf(new String[]{"Dorama", "Coreano"}))) {
                        doramaCat = c;

                        break;
                    }
                }
                final Category finalDoramaCat = doramaCat;


                Intent seriesIntent4 = new Intent(activity, SeriesCategoryActivity.class);
                String doramaCatId = finalDoramaCat != null ? finalDoramaCat.getCategoryId() : "0";
                if (doramaCatId == null) {
                    doramaCatId = "0";
                }
                seriesIntent4.putExtra("CATEGORY_ID", doramaCatId);
                String doramaCatName = finalDoramaCat != null ? finalDoramaCat.getCategoryName() : "Doramas";
                if (doramaCatName == null) {
                    doramaCatName = "Doramas";
                }
                seriesIntent4.putExtra("CATEGORY_NAME", doramaCatName);
                activity.startActivity(seriesIntent4);
                break;
            case 17:

                // Case 17 is the generic anime entry: id "0", the "Categorias" title and the anime
                // flag.
                Intent animeIntent17 = new Intent(activity, SeriesCategoryActivity.class);
                animeIntent17.putExtra("CATEGORY_ID", "0");
                animeIntent17.putExtra("CATEGORY_NAME", "Categorias");
                animeIntent17.putExtra("IS_ANIME", true);
                activity.startActivity(animeIntent17);
                break;
            case 18:
                // Case 18 reloads the library; the reloading flag blocks a second reload while one
                // is running, and this listener only ever sets it to true.
                if (!activity.reloading) {
                    String dnsStr = activity.dns;
                    String userStr = activity.username;
                    // A reload needs a non-blank server and username; if either is blank the click
                    // is ignored and no state changes.
                    if (!StringsKt.isBlank(dnsStr) && !StringsKt.isBlank(userStr)) {
                        activity.reloading = true;

                        View ivReload = activity.findViewById(R.id.iv_reload);
                        // The reload icon is disabled as soon as the reload is accepted, so
                        // further presses cannot reach this code.
                        ivReload.setEnabled(false);

                        ConfigResponseHandler configCallback = activity.tabLoadingTask;
                        // Removes a pending tab-loading task from the handler before clearing the
                        // field, so an older scheduled load cannot run after the reload has
                        // started.
                        if (configCallback != null) {
                            activity.handler.removeCallbacks(configCallback);
                        }

                        activity.tabLoadingTask = null;

                        TextView tvTabLoadingMessage = activity.tvTabLoadingMessage;
                        if (tvTabLoadingMessage == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvTabLoadingMessage");

                            throw null;
                        }
                        // The loading message and overlay are set up before the coroutine
                        // launches, so the overlay is already visible when the reload work begins.
                        tvTabLoadingMessage.setText("Atualizando biblioteca...");

                        View tabLoadingOverlay = activity.tabLoadingOverlay;
                        if (tabLoadingOverlay == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tabLoadingOverlay");

                            throw null;
                        }
                        tabLoadingOverlay.setVisibility(View.VISIBLE);

                        // The reload runs in a coroutine scope obtained for this activity, with
                        // the default start mode, so it is scheduled at once and not on demand.
                        BuildersKt.launch(CoroutineScopes.scopeOf(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ReloadTabBlock(activity, null, 15));
                    }
                }
                break;
            case 19:

                activity.startActivity(new Intent(activity, SearchActivity.class));
                break;
            case 20:

                activity.startActivity(new Intent(activity, HistoryActivity.class));
                break;
            case 21:

                // Case 21 shows the stored notice; a null or whitespace-only message instead shows
                // a short toast and hides the notification badge.
                String rawMessage = ChannelCache.notificationMessage;
                if (rawMessage != null && !StringsKt.isBlank(rawMessage)) {
                    LayoutInflater msgInflater = LayoutInflater.from(activity);
                    View dialogView2 = msgInflater.inflate(R.layout.layout_dialog_message, null);

                    AlertDialog msgDialog = new AlertDialog.Builder(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
                            .setView(dialogView2)
                            .create();

                    TextView tvDialogMessage = (TextView) dialogView2.findViewById(R.id.tv_dialog_message);
                    // The message is trimmed first, and both the raw display and the HTML check
                    // use the trimmed text.
                    String formattedMessage = StringsKt.trim(rawMessage).toString();
                    CharSequence displayedMessage = formattedMessage;

                    try {
                        // HTML parsing is tried only when both '<' and '>' occur; for example
                        // "<b>Oi</b>" is shown bold, while "a > b" has no '<' and is shown as
                        // typed.
                        if (StringsKt.contains(displayedMessage, '<', false) && StringsKt.contains(displayedMessage, '>', false)) {
                            displayedMessage = Html.fromHtml(formattedMessage, Html.FROM_HTML_MODE_LEGACY);
                        }
                    } catch (Exception e) {
                        // show the raw text if HTML parsing fails
                    }
                    tvDialogMessage.setText(displayedMessage);

                    Button btnDialogClose = (Button) dialogView2.findViewById(R.id.btn_dialog_close);
                    // The close button dismisses the message dialog through the shared dismiss
                    // helper.
                    btnDialogClose.setOnClickListener(new DialogDismissListener(msgDialog, 2));

                    msgDialog.show();
                    btnDialogClose.requestFocus();
                } else {
                    Toast.makeText(activity, "Nenhuma mensagem nova", Toast.LENGTH_SHORT).show();
                    // Reached only when there is no message; hiding the badge marks the notice as
                    // seen.
                    View notificationBadge = activity.notificationBadge;
                    if (notificationBadge != null) {
                        notificationBadge.setVisibility(View.GONE);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("notificationBadge");

                        throw null;
                    }
                }
                break;
            case 22:

                // Case 22 fills the profile dialog with the username, the device MAC address and a
                // plan line, then wires its four buttons.
                LayoutInflater profileInflater = LayoutInflater.from(activity);
                View profileDialogView = profileInflater.inflate(R.layout.layout_profile_dialog, null);

                AlertDialog profileDialog = new AlertDialog.Builder(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
                        .setView(profileDialogView)
                        .create();

                TextView tvProfileUser = (TextView) profileDialogView.findViewById(R.id.tv_profile_user);
                tvProfileUser.setText(activity.username);

                TextView tvProfileMac = (TextView) profileDialogView.findViewById(R.id.tv_profile_mac);
                tvProfileMac.setText(ActivityUtils.getMacAddress(activity));

                String accountExpiryText = null;
                TextView tvProfileExpiry = (TextView) profileDialogView.findViewById(R.id.tv_profile_expiry);
                SharedPreferences sharedPref = activity.getSharedPreferences("XTREAM_PREFS", 0);
                // Missing keys read as status "Active" and an empty expiry, so a profile with
                // nothing saved shows "Plano ativo".
                String status = sharedPref.getString("USER_STATUS", "Active");
                String expiryDate = sharedPref.getString("USER_EXP_DATE", "");

                // "Expired" status wins over any stored date; otherwise a non-blank date is
                // formatted, for example status "Active" with a saved timestamp shows that
                // formatted date.
                if (StringComparer.sameText(status, "Expired")) {
                    accountExpiryText = "Plano expirado";
                } else if (expiryDate != null && !StringTrimmer.isBlank(expiryDate)) {
                    accountExpiryText = MainActivity.formatUnixDate(expiryDate);
                } else {
                    accountExpiryText = "Plano ativo";
                }

                tvProfileExpiry.setText(accountExpiryText);

                Button btnLogout = (Button) profileDialogView.findViewById(R.id.btn_logout);
                // Logout goes through ProfileActionListener, which gets both the dialog and the
                // activity.
                btnLogout.setOnClickListener(new ProfileActionListener(profileDialog, activity, 0));

                Button btnCloseProfile = (Button) profileDialogView.findViewById(R.id.btn_close_profile);
                btnCloseProfile.setOnClickListener(new DialogDismissListener(profileDialog, 1));

                Button btnLogOnMobile = (Button) profileDialogView.findViewById(R.id.btn_log_on_mobile);
                // Reuses case 0 through a new listener, so this button opens the mobile-login QR
                // dialog; this path does not dismiss the profile dialog.
                btnLogOnMobile.setOnClickListener(new MenuActionListener(activity, 0));

                Button btnRenewProfile = (Button) profileDialogView.findViewById(R.id.btn_renew_profile);
                // The renew button is hidden here even though it still receives a listener below.
                btnRenewProfile.setVisibility(8);
                btnRenewProfile.setOnClickListener(new ProfileActionListener(profileDialog, activity, 1));

                profileDialog.show();
                // Focus starts on the mobile-login button, not on logout.
                btnLogOnMobile.requestFocus();
                break;
            case 23:

                // Case 23 builds the DNS dialog in code; every size is in dp multiplied by
                // density, so at density 2.0 the 24 dp side padding becomes 48 px.
                final float density2 = activity.getResources().getDisplayMetrics().density;

                LinearLayout container2 = new LinearLayout(activity);
                container2.setOrientation(LinearLayout.VERTICAL);
                container2.setPadding((int) (24.0f * density2), (int) (20.0f * density2),
                        (int) (24.0f * density2), (int) (20.0f * density2));
                container2.setBackgroundColor(-15461356); // 0xFF141414

                TextView tvTitle = new TextView(activity);
                tvTitle.setText("Configurar VPN / Link DNS");
                tvTitle.setTextColor(-1096636); // #EF4444
                tvTitle.setTextSize(20.0f);
                tvTitle.setTypeface(null, 1);
                tvTitle.setPadding(0, 0, 0, (int) (16.0f * density2));
                container2.addView(tvTitle);

                AlertDialog dnsDialogNew = new AlertDialog.Builder(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
                        .setView(container2)
                        .create();

                // When the DNS service is not running, the current value is treated as "disabled",
                // which selects the first row.
                String currentDns = DnsVpnService.isRunning ? DnsVpnService.currentDns : "disabled";

                // Each option holds its label, the value the row applies and the row index that
                // selectedIdx is compared against.
                List<Triple> options = CollectionsKt.listOf(new Triple[]{
                        new Triple("Desativado", "disabled", 0),
                        new Triple("Google DNS (8.8.8.8)", "8.8.8.8", 1),
                        new Triple("Cloudflare DNS (1.1.1.1)", "1.1.1.1", 2)});

                // Only the two resolver addresses map to indexes 1 and 2; any other running value
                // maps to 0, so the "Desativado" row shows as selected.
                int selectedIdx = currentDns.equals("8.8.8.8") ? 1 : (currentDns.equals("1.1.1.1") ? 2 : 0);

                // Each option becomes a focusable, clickable row with a rounded background that
                // changes color when focused.
                for (Triple opt : options) {
                    LinearLayout row = new LinearLayout(activity);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setGravity(16);
                    row.setFocusable(true);
                    row.setClickable(true);
                    row.setPadding((int) (16.0f * density2), (int) (12.0f * density2),
                            (int) (16.0f * density2), (int) (12.0f * density2));

                    GradientDrawable bg = new GradientDrawable();
                    bg.setColor(-14277082); // #262626
                    float radius = 8.0f * density2;
                    bg.setCornerRadius(radius);

                    GradientDrawable bgFocus = new GradientDrawable();
                    bgFocus.setColor(-1767148); // #E50914
                    bgFocus.setCornerRadius(radius);

                    StateListDrawable sld = new StateListDrawable();
                    // The focused state is added before the empty state set because a
                    // StateListDrawable uses the first entry that matches, and the empty set
                    // matches every state.
                    sld.addState(new int[]{android.R.attr.state_focused}, bgFocus);
                    sld.addState(new int[]{}, bg);
                    row.setBackground(sld);

                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-1, -2);
                    // The row's bottom gap reuses the 8 dp corner radius value, so the rows are
                    // spaced by that same amount.
                    llp.setMargins(0, 0, 0, (int) radius);
                    row.setLayoutParams(llp);

                    // A row counts as selected when its stored index equals selectedIdx, and
                    // exactly one of the three rows matches.
                    boolean isSelected = ((Number) opt.getThird()).intValue() == selectedIdx;

                    View radioDot = new View(activity);
                    LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
                            (int) (18.0f * density2), (int) (18.0f * density2));
                    dotParams.rightMargin = (int) (12.0f * density2);
                    radioDot.setLayoutParams(dotParams);

                    GradientDrawable dotDrawable = new GradientDrawable();
                    dotDrawable.setShape(GradientDrawable.OVAL);
                    // The selected dot is filled with a thicker stroke; the others are transparent
                    // with a thinner stroke, which gives the radio-button look.
                    if (isSelected) {
                        dotDrawable.setColor(-1096636); // #EF4444
                        dotDrawable.setStroke((int) (3.0f * density2), -1);
                    } else {
                        dotDrawable.setColor(0x00000000);
                        dotDrawable.setStroke((int) (2.0f * density2), -7829368);
                    }
                    radioDot.setBackground(dotDrawable);
                    row.addView(radioDot);

                    TextView label = new TextView(activity);
                    label.setText((CharSequence) opt.getFirst());
                    label.setTextColor(-1); // #FFFFFF
                    label.setTextSize(15.0f);
                    row.addView(label);

                    // The row click is handled by DialogClickHandler, which receives the dialog,
                    // this row's option and the activity.
                    row.setOnClickListener(new DialogClickHandler(dnsDialogNew, opt, activity, activity, 1));
                    container2.addView(row);
                }

                // The close control is a focusable TextView with a state background: a tinted
                // rounded shape while focused and transparent otherwise.
                TextView btnCloseDialog = new TextView(activity);
                btnCloseDialog.setText("Fechar");
                btnCloseDialog.setTextColor(-1096636);
                btnCloseDialog.setTextSize(14.0f);
                btnCloseDialog.setTypeface(null, 1);
                btnCloseDialog.setGravity(17);
                btnCloseDialog.setFocusable(true);
                btnCloseDialog.setClickable(true);
                btnCloseDialog.setPadding((int) (16.0f * density2), (int) (10.0f * density2),
                        (int) (16.0f * density2), (int) (10.0f * density2));

                GradientDrawable closeBg = new GradientDrawable();
                closeBg.setColor(586105924); // #22EF4444
                closeBg.setCornerRadius(4.0f * density2);

                ColorDrawable transparentDrawable = new ColorDrawable(0x00000000);

                StateListDrawable closeSld = new StateListDrawable();
                // Same ordering rule as the rows: the focused entry first and the catch-all entry
                // last.
                closeSld.addState(new int[]{android.R.attr.state_focused}, closeBg);
                closeSld.addState(new int[]{}, transparentDrawable);
                btnCloseDialog.setBackground(closeSld);

                LinearLayout.LayoutParams closeLp = new LinearLayout.LayoutParams(-2, -2);
                closeLp.gravity = 8388613;
                closeLp.topMargin = (int) (8.0f * density2);
                btnCloseDialog.setLayoutParams(closeLp);

                btnCloseDialog.setOnClickListener(new DialogDismissListener(dnsDialogNew, 3));
                container2.addView(btnCloseDialog);

                // Window size, gravity and background are set after show(), once the dialog's
                // window exists; the width is 340 dp, so 680 px at density 2.0.
                dnsDialogNew.show();
                Window dnsWindow = dnsDialogNew.getWindow();
                if (dnsWindow != null) {
                    dnsWindow.setLayout((int) (340.0f * density2), -2);
                    dnsWindow.setGravity(17);
                    // A transparent window background leaves the container's own dark fill as the
                    // only visible panel.
                    dnsWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                }
                break;
            case 24:

                // Case 24 shows the support contact as text and as a QR code, or an alert icon
                // with a not-configured notice when no contact is stored.
                LayoutInflater whatsappInflater = LayoutInflater.from(activity);
                View whatsappView = whatsappInflater.inflate(R.layout.layout_dialog_support_whatsapp, null);

                AlertDialog whatsappDialog = new AlertDialog.Builder(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
                        .setView(whatsappView)
                        .create();

                ImageView ivSupportQr = (ImageView) whatsappView.findViewById(R.id.iv_support_qr);
                TextView tvSupportWhatsapp = (TextView) whatsappView.findViewById(R.id.tv_support_whatsapp);
                Button btnCloseWhatsapp = (Button) whatsappView.findViewById(R.id.btn_close_support);

                btnCloseWhatsapp.setOnClickListener(new DialogDismissListener(whatsappDialog, 11));

                String supportNumber = ChannelCache.supportWhatsapp;
                // A null contact becomes an empty string, and an all-whitespace one becomes empty
                // after trimming, so both take the not-configured branch.
                String formattedSupport = supportNumber != null ? StringsKt.trim(supportNumber).toString() : null;
                if (formattedSupport == null) {
                    formattedSupport = "";
                }

                if (formattedSupport.length() > 0) {
                    tvSupportWhatsapp.setText("WhatsApp: " + formattedSupport);

                    // Every non-digit is removed before building the link, so "+12 (34) 5678"
                    // becomes "12345678"; the text view still shows the trimmed contact as
                    // entered.
                    Pattern nonDigitPattern = Pattern.compile("[^0-9]");
                    String rawDigits = nonDigitPattern.matcher(formattedSupport).replaceAll("");

                    String whatsappLink = "https://wa.me/" + rawDigits;
                    Bitmap whatsappQrBitmap = MainActivity.buildQrBitmap(whatsappLink);
                    // A null bitmap leaves the image view as the layout defined it.
                    if (whatsappQrBitmap != null) {
                        ivSupportQr.setImageBitmap(whatsappQrBitmap);
                    }
                } else {
                    tvSupportWhatsapp.setText("WhatsApp: Não configurado");
                    ivSupportQr.setImageResource(android.R.drawable.ic_dialog_alert);
                }

                whatsappDialog.show();
                btnCloseWhatsapp.requestFocus();
                break;
            case 25:

                // Case 25 opens settings with no extras.
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                break;
            case 26:

                // Case 26 asks for a permission first when one is still needed and passes a
                // callback; the rooms screen opens directly only when nothing is missing.
                if (PermissionUtils.needsPermission(activity)) {
                    PermissionUtils.requestPermission(activity, new StoragePermissionCallback(activity, 2));
                } else {
                    activity.startActivity(new Intent(activity, OnlineRoomsActivity.class));
                }
                break;
            case 27:
                // Case 27 serves all four retro filter buttons: the clicked view's id picks the
                // filter, and any id other than the three platform buttons maps to "all".
                int id = v.getId();
                activity.retroFilter = id == R.id.btn_retro_filter_snes ? "snes" : (id == R.id.btn_retro_filter_ps1 ? "ps1" : (id == R.id.btn_retro_filter_neogeo ? "neogeo" : "all"));

                TextView btnRetroFilterAll = activity.btnRetroFilterAll;
                if (btnRetroFilterAll == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnRetroFilterAll");

                    throw null;
                }
                // Each button is selected only when it is the clicked view; a click from any view
                // outside the four sets the filter to "all" but leaves all four unselected.
                btnRetroFilterAll.setSelected(v.getId() == R.id.btn_retro_filter_all);

                TextView btnRetroFilterSnes = activity.btnRetroFilterSnes;
                if (btnRetroFilterSnes == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnRetroFilterSnes");

                    throw null;
                }
                btnRetroFilterSnes.setSelected(v.getId() == R.id.btn_retro_filter_snes);

                TextView btnRetroFilterPs1 = activity.btnRetroFilterPs1;
                if (btnRetroFilterPs1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnRetroFilterPs1");

                    throw null;
                }
                btnRetroFilterPs1.setSelected(v.getId() == R.id.btn_retro_filter_ps1);

                TextView btnRetroFilterNeogeo = activity.btnRetroFilterNeogeo;
                if (btnRetroFilterNeogeo == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnRetroFilterNeogeo");

                    throw null;
                }
                btnRetroFilterNeogeo.setSelected(v.getId() == R.id.btn_retro_filter_neogeo);

                // The list is filtered only after the filter value and the button states are
                // updated, so it reads the new retroFilter.
                activity.filterRetroGames();
                break;
            default:

                // Default branch: any id outside 0 to 27 builds the games settings dialog with the
                // same dp scaling and dark container as the DNS dialog.
                final float density = activity.getResources().getDisplayMetrics().density;

                LinearLayout container = new LinearLayout(activity);
                container.setOrientation(LinearLayout.VERTICAL);
                container.setPadding((int) (24.0f * density), (int) (20.0f * density),
                        (int) (24.0f * density), (int) (20.0f * density));
                container.setBackgroundColor(-15461356); // 0xFF141414

                TextView tvTitle2 = new TextView(activity);
                tvTitle2.setText("Configurações da Área Games");
                tvTitle2.setTextColor(-1096636); // #EF4444
                tvTitle2.setTextSize(20.0f);
                tvTitle2.setTypeface(null, 1);
                tvTitle2.setPadding(0, 0, 0, (int) (16.0f * density));
                container.addView(tvTitle2);

                AlertDialog gameDialog = new AlertDialog.Builder(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
                        .setView(container)
                        .create();

                // The factory holds the container and density; each apply call below receives a
                // label and its click listener.
                MenuButtonFactory btnFactory = new MenuButtonFactory(activity, container, density);

                // The three platform choices share RetroPlatformListener with a different index,
                // and each gets the dialog along with the activity.
                btnFactory.apply("Super Nintendo (SNES)", new RetroPlatformListener(gameDialog, activity, 0));

                btnFactory.apply("PlayStation 1 (PS1)", new RetroPlatformListener(gameDialog, activity, 1));

                btnFactory.apply("Neo Geo", new RetroPlatformListener(gameDialog, activity, 2));

                // The cache and saves action reuses StoragePermissionCallback, the same callback
                // type case 26 passes to the permission request.
                btnFactory.apply("Limpar Cache e Saves", new StoragePermissionCallback(activity, 1));

                // Deleting games goes through DeleteGamesListener, which receives the activity and
                // the screen density.
                btnFactory.apply("Excluir Todos os Jogos Baixados", new DeleteGamesListener(activity, density, activity));

                // The close control mirrors the DNS dialog's one, apart from a 10 dp top margin
                // instead of 8 dp.
                TextView btnCloseSettings = new TextView(activity);
                btnCloseSettings.setText("Fechar");
                btnCloseSettings.setTextColor(-1096636);
                btnCloseSettings.setTextSize(14.0f);
                btnCloseSettings.setTypeface(null, 1);
                btnCloseSettings.setGravity(17);
                btnCloseSettings.setFocusable(true);
                btnCloseSettings.setClickable(true);
                btnCloseSettings.setPadding((int) (16.0f * density), (int) (10.0f * density),
                        (int) (16.0f * density), (int) (10.0f * density));

                GradientDrawable settingsCloseBg = new GradientDrawable();
                settingsCloseBg.setColor(586105924); // #22EF4444
                settingsCloseBg.setCornerRadius(4.0f * density);

                ColorDrawable settingsTransparentDrawable = new ColorDrawable(0x00000000);

                StateListDrawable settingsCloseSld = new StateListDrawable();
                // Focused entry first so it takes priority over the catch-all transparent entry.
                settingsCloseSld.addState(new int[]{android.R.attr.state_focused}, settingsCloseBg);
                settingsCloseSld.addState(new int[]{}, settingsTransparentDrawable);
                btnCloseSettings.setBackground(settingsCloseSld);

                LinearLayout.LayoutParams settingsCloseLp = new LinearLayout.LayoutParams(-2, -2);
                settingsCloseLp.gravity = 8388613;
                settingsCloseLp.topMargin = (int) (10.0f * density);
                btnCloseSettings.setLayoutParams(settingsCloseLp);

                btnCloseSettings.setOnClickListener(new DialogDismissListener(gameDialog, 4));
                container.addView(btnCloseSettings);

                // As in case 23, window sizing runs after show(), once getWindow() can return the
                // live window; a null window is skipped.
                gameDialog.show();
                Window gameWindow = gameDialog.getWindow();
                if (gameWindow != null) {
                    gameWindow.setLayout((int) (340.0f * density), -2);
                    gameWindow.setGravity(17);
                    gameWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                }
                break;
        }
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception is thrown unchanged;
        // the RuntimeException return type only lets callers write throw, and that return never
        // happens.
        throw (T) thrown;
    }
}
