/*
 * Streams a game's ROM into a ".part" file beside its target and renames it onto the target only
 * when the whole body has arrived, so a half-written ROM never takes the final name. invoke is the
 * coroutine body: it calls download, which fetches the URL and posts percent updates to the UI
 * thread. It then posts finish, which closes the dialog and either reports the failure or
 * refreshes the game's list row and starts NativeGameActivity with the file.
 */
package app.dispatch;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvefen.MainActivity;
import com.lanvefen.RetroGame;
import com.mega.flix.NativeGameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * Downloads a game's ROM from its URL into its local file, on the IO dispatcher, showing the
 * percent in the loading dialog. At the end the dialog closes and the game opens in the emulator;
 * a failed download closes the dialog and says so, leaving no partial file.
 */
public final class RomDownloadTask implements Function2<Object, Object, Object> {
    public final RetroGame game;
    public final File localFile;
    /**
     * Progress updates and finish both post through this activity's runOnUiThread.
     */
    public final MainActivity activity;
    public final ProgressBar progressBar;
    public final TextView tvPercent;
    public final AlertDialog loadingDialog;
    /**
     * Adapter position of the game's row, refreshed after a success; a negative value skips the
     * refresh.
     */
    public final int originalIndex;

    public RomDownloadTask(RetroGame game, File localFile, MainActivity activity, ProgressBar progressBar, TextView tvPercent,
                           AlertDialog loadingDialog, int originalIndex, Continuation completion) {
        this.game = game;
        this.localFile = localFile;
        this.activity = activity;
        this.progressBar = progressBar;
        this.tvPercent = tvPercent;
        this.loadingDialog = loadingDialog;
        this.originalIndex = originalIndex;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        // The sibling path keeps the final rename inside one directory.
        File part = new File(localFile.getPath() + ".part");
        boolean done = false;
        try {
            download((CoroutineScope) scope, part);
            // done is true only when download returned normally and the rename succeeded. A false
            // from renameTo counts as a failure like an exception.
            done = part.renameTo(localFile);
        } catch (IOException | RuntimeException e) {
            // reported below
        }
        // This covers both thrown errors and a failed rename, so a leftover partial file is always
        // removed.
        if (!done) {
            part.delete();
        }
        // The lambda needs an effectively final copy of done.
        final boolean ok = done;
        activity.runOnUiThread(() -> finish(ok));
        return Unit.INSTANCE;
    }

    private void download(CoroutineScope scope, File part) throws IOException {
        String url = game.getUrl();
        // A null or blank URL fails before any connection is opened, so no ".part" file exists to
        // delete.
        if (url == null || StringsKt.isBlank(url)) {
            throw new IOException("no ROM url");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            // Any status outside 200–299 fails; for example, 404 / 100 = 4 throws "HTTP 404".
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // This is -1 when the server sends no length, and then no percent is shown.
            long length = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[16384];
                long total = 0;
                // Starting at -1 makes the first chunk always post, even at 0%.
                int shown = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Cancellation is checked once per 16 KiB read. CancellationException is a
                    // RuntimeException, so invoke catches it and deletes the partial file.
                    if (!CoroutineScopeKt.isActive(scope)) {
                        throw new CancellationException("screen closed");
                    }
                    out.write(buffer, 0, n);
                    total += n;
                    if (length > 0) {
                        // The long arithmetic avoids overflow; 8192 of 32768 bytes gives 819200 /
                        // 32768 = 25. Posting only on change limits the posts to at most 101.
                        int percent = (int) (total * 100 / length);
                        if (percent != shown) {
                            shown = percent;
                            activity.runOnUiThread(() -> {
                                progressBar.setProgress(percent);
                                tvPercent.setText(percent + "%");
                            });
                        }
                    }
                }
            }
        } finally {
            // The connection is released on success, on an HTTP error and on cancellation alike.
            connection.disconnect();
        }
    }

    private void finish(boolean ok) {
        // The dialog closes first, whatever the outcome.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // When the screen is going away, neither a toast nor the emulator is started.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (!ok) {
            Toast.makeText(activity, "Falha ao baixar " + game.getNome() + ".", Toast.LENGTH_LONG).show();
            return;
        }
        // The refresh lets the row show that the game is now downloaded.
        RetroGameList list = activity.retroAdapter;
        if (list != null && originalIndex >= 0) {
            list.notifyItemChanged(originalIndex);
        }
        Intent intent = new Intent(activity, NativeGameActivity.class);
        intent.putExtra("local_rom_file", localFile.getAbsolutePath());
        intent.putExtra("local_rom_platform", game.getCategoria());
        intent.putExtra("local_rom_title", game.getNome());
        activity.startActivity(intent);
    }
}
