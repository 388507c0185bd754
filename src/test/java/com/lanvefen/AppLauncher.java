package com.lanvefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the stand-in servers, then the launcher activity the manifest names,
 * created the way Android creates it. It prints what each screen shows and saves a screenshot of it
 * in target/screens. -Dapp.steps runs a user's steps, separated by ';': "type ID TEXT",
 * "click ID", "key KEYCODE_NAME", "back"; {content} stands for the content stand-in's URL.
 * Not a test: surefire runs it only when asked by name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class AppLauncher extends AppTestBase {
    private int screens;

    @Test
    public void run() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        System.out.println("stand-ins: content " + stubs.contentUrl() + " (demo / demo123), panel " + stubs.panelUrl());
        Activity current = follow(launch.setClassName(info.activityInfo.packageName, info.activityInfo.name));
        String steps = System.getProperty("app.steps", "");
        for (String step : steps.split(";")) {
            String[] words = step.trim().split(" ", 3);
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + step.trim());
            View view = words.length > 1 ? current.findViewById(current.getResources()
                    .getIdentifier(words[1], "id", current.getPackageName())) : null;
            switch (words[0]) {
                case "type":
                    ((TextView) view).setText(words.length > 2 ? words[2].replace("{content}", stubs.contentUrl()) : "");
                    break;
                case "click":
                    view.performClick();
                    break;
                case "key":
                    // Android's getCurrentFocus is the window's focused view; Robolectric's needs telling
                    shadowOf(current).setCurrentFocus(current.getWindow().getDecorView().findFocus());
                    int code = KeyEvent.keyCodeFromString(words[1]);
                    current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                    current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                    break;
                case "back":
                    current.onBackPressed();
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            settle();
            Intent next = nextStarted();
            current = next != null ? follow(next) : show(current);
        }
    }

    /** Creates each activity that the last one started, as Android would, and shows the last. */
    private Activity follow(Intent intent) throws Exception {
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = start(type, intent);
            settle();
            intent = nextStarted();
        }
        return show(activity);
    }

    private Activity show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.print(allText(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/screen-" + (++screens) + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screenshot: " + file + ")");
        return activity;
    }

    /** Lets the servers answer and the main looper run their results, about two seconds. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
