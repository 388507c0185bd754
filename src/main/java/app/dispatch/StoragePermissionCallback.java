package app.dispatch;

import android.content.Intent;
import android.widget.Toast;

import com.lanvefen.MainActivity;
import com.lanvefen.OnlineRoomsActivity;
import com.lanvefen.RetroGame;

import java.io.File;

import kotlin.Unit;

/**
 * Retro steps that need the storage permission. Variant 0: the permission asked before playing a
 * game was granted, so that game goes on (MainActionDispatcher 13). Variant 1: "Limpar Cache e
 * Saves" deletes the emulator's cache and saves (the cache folder and everything the app keeps in
 * files/ except the downloaded games). Variant 2: the online rooms open.
 */
public final class StoragePermissionCallback implements ActionCallback {
    public final MainActivity activity;
    public final RetroGame game;
    public final int variant;

    public StoragePermissionCallback(MainActivity activity, int variant) {
        this(activity, null, variant);
    }

    public StoragePermissionCallback(MainActivity activity, RetroGame game, int variant) {
        this.activity = activity;
        this.game = game;
        this.variant = variant;
    }

    @Override
    public Object invoke(Object value) {
        switch (variant) {
            case 0:
                new MainActionDispatcher(activity, 13).invoke(game);
                break;
            case 1:
                deleteChildren(activity.getCacheDir(), null);
                deleteChildren(activity.getFilesDir(), "retro_roms");
                Toast.makeText(activity, "Cache e saves limpos com sucesso!", Toast.LENGTH_SHORT).show();
                break;
            default:
                activity.startActivity(new Intent(activity, OnlineRoomsActivity.class));
                break;
        }
        return Unit.INSTANCE;
    }

    private static void deleteChildren(File dir, String keep) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (!child.getName().equals(keep)) {
                deleteTree(child);
            }
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
