/*
 * Plays the device around the app: run sets storage, VPN and touch-mode state, sends the launcher
 * intent, and then follow drains the intents AppTestBase.nextStarted records, turning each into an
 * ActivityController moved through its lifecycle. stack, stopped and resumed are the shared state
 * follow keeps consistent, so each controller is paused, stopped, restarted and destroyed at most
 * as Android would. Each step finds its view by resource name in the top dialog or activity, acts
 * on it, and calls follow again, so every step ends with show printing text and saving a
 * screenshot. settle idles the main looper between real sleeps so network threads can post their
 * results.
 */
package com.lanvefen;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.StandInRunner;

/**
 * The start command (README): the stand-in servers, then the launcher activity the manifest names,
 * in a fresh process. It plays the host's part as Android does: a back stack with its lifecycle,
 * keys through the focused window out of touch mode (a TV remote), a TV's shared storage, and the
 * system screens the app opens, which the user answers. After each screen and step it prints what
 * the screen, a shown dialog and a new toast say, and saves a screenshot in target/screens.
 * -Dapp.steps runs a user's steps, separated by ';': "type ID TEXT", "click ID [ROW]",
 * "key KEYCODE_NAME [long]", "back", "wait SECONDS", "answer yes|no"; {content} stands for the
 * content stand-in's URL. Not a test: surefire runs it only when asked by name.
 */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class AppLauncher {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers from bottom to top; the last one is the activity steps act on.
     */
    private final List<ActivityController<?>> stack = new ArrayList<>();
    /**
     * Controllers already stopped, so none is stopped twice and only these are restarted.
     */
    private final Set<ActivityController<?>> stopped = new HashSet<>();
    /**
     * The one controller in the resumed state, or null between a pause and the next resume.
     */
    private ActivityController<?> resumed;
    /**
     * The last intent no activity resolved; an answer step replies to it and clears it.
     */
    private Intent systemScreen;
    /**
     * The toast already printed, so the same toast is not printed after every screen.
     */
    private Toast lastToast;
    /**
     * Numbers the screenshots: screen-1.png, screen-2.png and so on.
     */
    private int screens;

    @Test
    public void run() throws Exception {
        // A fresh TV: shared storage without all-files access, no VPN consent yet, a remote rather than touch
        ShadowEnvironment.addExternalDir("sdcard");
        // MODE_DEFAULT on this app op means the app starts without all-files access until an
        // answer yes grants the permission.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        // A non-null prepare result means VPN consent is still needed; answering yes sets it to
        // null.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        // Out of touch mode, focus moves and highlights as with a D-pad.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        String content = StandInRunner.servers.contentUrl();
        System.out.println("stand-ins: content " + content + " (demo / demo123), panel " + StandInRunner.servers.panelUrl());
        app.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        follow();
        // An unset property gives one empty string, which the isEmpty check skips; "click a; wait
        // 3" gives two steps once trimmed.
        for (String step : System.getProperty("app.steps", "").split(";")) {
            // The limit of 3 keeps the text of a type step whole: "type et_name two words" gives
            // the text "two words".
            String[] words = step.trim().split(" ", 3);
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + step.trim());
            Dialog dialog = shownDialog();
            Activity activity = stack.get(stack.size() - 1).get();
            View view = null;
            if (words.length > 1) {
                // For key and wait steps words[1] is not an id name; the view looked up then goes
                // unused.
                int id = activity.getResources().getIdentifier(words[1], "id", activity.getPackageName());
                // When both the shown dialog and the activity have the id, the dialog's view is
                // used.
                view = dialog != null && dialog.findViewById(id) != null ? dialog.findViewById(id) : activity.findViewById(id);
            }
            switch (words[0]) {
                case "type":
                    ((TextView) view).setText(words.length > 2 ? words[2].replace("{content}", content) : "");
                    break;
                case "click":
                    if (words.length > 2) {
                        choose(view, Integer.parseInt(words[2]));
                    } else {
                        view.performClick();
                    }
                    break;
                case "key":
                case "back":
                    View root = (dialog != null ? dialog.getWindow() : activity.getWindow()).getDecorView();
                    // Robolectric's activity reports the focus it is told, Android's the window's
                    shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
                    // keyCodeFromString takes full names such as KEYCODE_DPAD_DOWN.
                    int code = words[0].equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.keyCodeFromString(words[1]);
                    // The window must have focus for ViewRootImpl to route the key to the focused
                    // view; idling lets that change be processed first.
                    root.getViewRootImpl().windowFocusChanged(true);
                    shadowOf(Looper.getMainLooper()).idle();
                    long down = SystemClock.uptimeMillis();
                    root.getViewRootImpl().dispatchInputEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0));
                    // A long press holds the key 100 ms past the long-press timeout: with a 500 ms
                    // timeout, 600 ms pass between down and up.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(words.length > 2 ? ViewConfiguration.getLongPressTimeout() + 100 : 0));
                    root.getViewRootImpl().dispatchInputEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
                    break;
                case "wait":
                    // Four rounds of 250 ms per second: wait 2 advances the looper 2 seconds in 8
                    // rounds, with short real sleeps for background threads.
                    for (int i = 0; i < Integer.parseInt(words[1]) * 4; i++) {
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                        Thread.sleep(20);
                    }
                    break;
                case "answer":
                    String action = systemScreen.getAction();
                    boolean yes = words[1].equals("yes");
                    // The all-files settings screen's action contains ALL_FILES_ACCESS; any other
                    // yes is taken as VPN consent.
                    if (yes && action.contains("ALL_FILES_ACCESS")) {
                        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    } else if (yes) {
                        ShadowVpnService.setPrepareResult(null);
                    }
                    // The result reaches the top activity as the answer to the intent it started.
                    shadowOf(activity).receiveResult(systemScreen, yes ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                    systemScreen = null;
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            follow();
        }
    }

    /** Clicks row N of a list, as OK on that row does. */
    private static void choose(View list, int row) {
        // An AdapterView is clicked through performItemClick with a freshly made row view, as its
        // item listener expects.
        if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            adapterView.performItemClick(adapterView.getAdapter().getView(row, null, adapterView), row, adapterView.getItemIdAtPosition(row));
            return;
        }
        RecyclerView recyclerView = (RecyclerView) list;
        recyclerView.scrollToPosition(row);
        // Without a layout after scrolling, findViewHolderForAdapterPosition finds no holder for a
        // row that was off screen.
        recyclerView.layout(recyclerView.getLeft(), recyclerView.getTop(), recyclerView.getRight(), recyclerView.getBottom());
        recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /**
     * Lets the app run, starts each activity it started as Android would (the one below pauses and
     * stops), destroys each that finished and brings back the one below, then shows the top one.
     */
    private void follow() throws Exception {
        settle();
        // Each new activity may start another, hence settle after every one until the queue is
        // empty.
        for (Intent intent = AppTestBase.nextStarted(); intent != null; intent = AppTestBase.nextStarted()) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            // An intent no installed activity handles is kept as a system screen for a later
            // answer step.
            if (info == null) {
                systemScreen = intent;
                System.out.println("== system screen " + intent);
                continue;
            }
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
            ActivityController<?> running = null;
            for (ActivityController<?> controller : stack) {
                // CLEAR_TASK finishes every activity; with CLEAR_TOP, for stack [A, B, C] and an
                // intent for B, B becomes running and C, above it, is finished.
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 || running != null) {
                    controller.get().finish();
                } else if (clearTop && type.isInstance(controller.get())) {
                    running = controller;
                }
            }
            // With SINGLE_TOP the kept instance gets onNewIntent; otherwise it is finished and a
            // new one is created.
            if (running != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                running.newIntent(intent);
            } else {
                if (running != null) {
                    running.get().finish();
                }
                // The old top pauses before the new one is created, as on a device.
                if (resumed != null) {
                    resumed.pause();
                    resumed = null;
                }
                ActivityController<?> created = Robolectric.buildActivity(type, intent).create();
                // An activity that finishes in onCreate is destroyed at once and never joins the
                // stack.
                if (created.get().isFinishing()) {
                    created.destroy();
                } else {
                    created.start().postCreate(null).resume().visible();
                    resumed = created;
                    for (ActivityController<?> below : stack) {
                        // add returns false for an already stopped controller, so each one below
                        // is stopped once.
                        if (stopped.add(below)) {
                            below.stop();
                        }
                    }
                    stack.add(created);
                }
            }
            settle();
        }
        // Walking from the top lets stack.remove(i) leave the lower indices valid.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                if (controller == resumed) {
                    controller.pause();
                    resumed = null;
                }
                // A finishing activity is stopped only if it was not already stopped.
                if (!stopped.remove(controller)) {
                    controller.stop();
                }
                controller.destroy();
                stack.remove(i);
            }
        }
        if (stack.isEmpty()) {
            System.out.println("== (the app has closed)");
            return;
        }
        ActivityController<?> top = stack.get(stack.size() - 1);
        if (top != resumed) {
            // The activity brought back after the top finished restarts only if it had been
            // stopped.
            if (stopped.remove(top)) {
                top.restart();
            }
            top.resume();
            resumed = top;
            settle();
        }
        show(top.get());
    }

    /** The last dialog shown over the top activity and still showing, or null. */
    private Dialog shownDialog() {
        Dialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            // Dialog contexts may be wrappers such as a theme wrapper; unwrapping finds the owning
            // activity.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // The later dialog in the list wins, so the most recent one shown is returned.
            if (dialog.isShowing() && owner == stack.get(stack.size() - 1).get()) {
                shown = dialog;
            }
        }
        return shown;
    }

    private void show(Activity activity) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        System.out.print(AppTestBase.allText(root));
        // The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = shownDialog();
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            System.out.print("-- dialog:\n" + AppTestBase.allText(window));
            // a dialog's window is centred on the screen
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        Toast toast = ShadowToast.getLatestToast();
        // Only a toast newer than the last printed one is reported.
        if (toast != null && toast != lastToast) {
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
            lastToast = toast;
        }
        // The pre-increment makes the first file screen-1.png, and mkdirs creates target/screens
        // on the first use.
        File file = new File("target/screens/screen-" + (++screens) + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screenshot: " + file + ")");
    }

    /** Lets the servers answer and the main looper run their results, about two seconds. */
    private static void settle() throws InterruptedException {
        // 100 rounds of idle plus a 20 ms sleep take about two seconds; idle runs only what is
        // already due, and the sleeps give network threads time to post.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
