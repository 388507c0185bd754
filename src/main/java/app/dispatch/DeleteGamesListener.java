/*
 * Deletion only counts files whose delete() returned true, so the toast reports what really left
 * the disk. Afterwards the activity's retro grid is told its data changed, so its tiles recheck
 * the disk and drop their downloaded mark.
 */
package app.dispatch;

import android.widget.Toast;

import com.lanvefen.MainActivity;

import java.io.File;

import kotlin.Unit;

/** "Excluir Todos os Jogos Baixados": every ROM in files/retro_roms is deleted, the user told how many, the grid refreshed. */
public final class DeleteGamesListener implements ActionCallback {
    public final MainActivity activity;
    public final MainActivity context;

    public DeleteGamesListener(MainActivity activity, float density, MainActivity context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public Object invoke(Object value) {
        File[] files = new File(context.getFilesDir(), "retro_roms").listFiles();
        int deleted = 0;
        // listFiles() gives null when the folder does not exist yet, as before any download; that
        // case counts zero and shows the "nothing to delete" toast.
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.delete()) {
                    deleted++;
                }
            }
        }
        if (deleted > 0) {
            Toast.makeText(context, deleted + " jogo(s) exclu\u00eddo(s) com sucesso!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Nenhum jogo baixado para excluir.", Toast.LENGTH_SHORT).show();
        }
        // Null when no grid adapter has been set; then only the toast shows.
        RetroGameList list = activity.retroAdapter;
        if (list != null) {
            list.notifyDataSetChanged();
        }
        return Unit.INSTANCE;
    }
}
