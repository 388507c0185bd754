/*
 * Sets up Robolectric tests of the app, run by StandInRunner, which supplies the shared
 * StubServers. Before each test, resetState clears what the servers recorded, unsuspends them and
 * puts the static fields of ChannelCache and MainActivity back to their start values. After each
 * test, every activity started through start is torn down and the shared player is released. Tests
 * start screens with start or startMain, then call waitFor to pump the main looper while the
 * servers answer on other threads. They read results through panelCalled, text, allText and
 * nextStarted.
 */
package com.lanvefen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.dispatch.ChannelCache;
import stubs.StandInRunner;
import stubs.StubServers;

/**
 * Runs against the stand-in servers (StandInRunner) and resets the app's static state before each
 * test, as a fresh process would have it.
 */
@RunWith(StandInRunner.class)
public abstract class AppTestBase {
    /**
     * Static so the static helpers and their lambdas can reach it. It is reassigned from the
     * runner before each test, so it is only meaningful after resetState.
     */
    protected static StubServers stubs;
    /**
     * Every controller made by start, in start order. Tests use controllers.get(0) for the first
     * activity they started, and stopActivities tears them all down.
     */
    protected final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void resetState() {
        stubs = StandInRunner.servers;
        // Recorded traffic and the down-stream set persist on the shared servers, so they are
        // emptied here; otherwise panelCalled and received would see calls from an earlier test.
        stubs.requests.clear();
        stubs.reports.clear();
        stubs.downStreams.clear();
        stubs.setSuspended(false);
        // These static fields outlive a test in the same JVM. Resetting them makes the next
        // MainActivity load its channels again, which startMain detects through isLoaded.
        ChannelCache.isLoaded = false;
        ChannelCache.liveCategories = Collections.emptyList();
        ChannelCache.liveStreams = Collections.emptyList();
        ChannelCache.vodCategories = Collections.emptyList();
        ChannelCache.vodStreams = Collections.emptyList();
        ChannelCache.seriesCategories = Collections.emptyList();
        ChannelCache.seriesStreams = Collections.emptyList();
        MainActivity.currentChannel = null;
        MainActivity.expiryChecked = true;
    }

    @After
    public void stopActivities() {
        // Each controller goes through pause, stop and destroy. One that the test already finished
        // or destroyed throws, and that is ignored so the remaining controllers are still torn
        // down.
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the test
            }
        }
        // The player is static and shared between activities, so it is released only once every
        // activity is gone. It is nulled so the next test starts without it.
        if (MainActivity.sharedPlayer != null) {
            MainActivity.sharedPlayer.release();
            MainActivity.sharedPlayer = null;
        }
    }

    protected SharedPreferences prefs(String name) {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** The credentials a login made in LoginActivity leaves behind. */
    protected void saveLogin() {
        // DNS is the content server's URL, so stream requests can be matched later as contentUrl()
        // + "/live/demo/demo123/<id>.ts".
        prefs("XTREAM_PREFS").edit().putString("DNS", stubs.contentUrl()).putString("USER", "demo")
                .putString("PASS", "demo123").putString("USER_STATUS", "Active").apply();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so the returned
        // activity is already resumed.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** MainActivity with saved credentials, once its channel cache has loaded. */
    protected MainActivity startMain() {
        saveLogin();
        MainActivity main = start(MainActivity.class, null);
        // Waits for both a loaded cache and a current channel, so tests can assert on the playing
        // channel straight away.
        waitFor(() -> ChannelCache.isLoaded && MainActivity.currentChannel != null);
        return main;
    }

    /** Runs the main looper until the condition holds; the servers answer on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // A 10-second wall-clock limit; the test fails with "timed out waiting" instead of
        // hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // Idling runs the main-looper tasks posted from server callbacks, and the 10 ms sleep
            // gives the server threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle after the condition holds, to run any UI work queued with it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the panel stand-in received a call with this action. */
    protected static boolean panelCalled(String action) {
        // Synchronized on the list itself, because server threads may append to it while this
        // stream reads it.
        synchronized (stubs.requests) {
            return stubs.requests.stream().anyMatch(r -> action.equals(r.params.get("action")));
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every text shown under the view, for asserting what a screen or dialog says. */
    protected static String allText(View view) {
        StringBuilder out = new StringBuilder();
        // isShown also requires every ancestor to be visible, so hidden text is skipped, but the
        // children of a ViewGroup are still walked.
        if (view instanceof TextView && view.isShown()) {
            TextView textView = (TextView) view;
            // An empty TextView that has a hint prints the hint in brackets, for example
            // "[Senha]". Any other shown TextView prints its text, and each entry is followed by a
            // newline.
            boolean hint = textView.getText().length() == 0 && textView.getHint() != null;
            out.append(hint ? "[" + textView.getHint() + "]" : textView.getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(allText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    protected static Intent nextStarted() {
        // Takes the next Intent recorded by startActivity. Each call consumes one intent and
        // returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
