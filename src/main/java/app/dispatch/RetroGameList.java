/*
 * Tiles are built in code rather than inflated from a layout. Each Tile holder keeps its cover,
 * name and platform views, so binding needs no view lookups. Each bind fills them from the
 * RetroGame at that position, checks the disk for the ROM, and sets new click listeners that
 * capture that row's game. The games list starts empty and is replaced from outside, so whoever
 * assigns it must notify the adapter.
 */
package app.dispatch;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvefen.MainActivity;
import com.lanvefen.R;
import com.lanvefen.RetroGame;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The retro tab's grid of games (five columns): cover, name, platform and whether the ROM is on
 * disk. A click plays the game (the click action, MainActionDispatcher 13); a long click offers to
 * delete the downloaded ROM (DialogClickHandler 4).
 */
public final class RetroGameList extends RecyclerView.Adapter<RetroGameList.Tile> {
    public final MainActivity activity;
    public final ActionCallback onClick;
    /**
     * A raw list of RetroGame; the empty default makes getItemCount return 0 before any data
     * arrives.
     */
    public List games = Collections.emptyList();

    public RetroGameList(MainActivity activity, ActionCallback onClick) {
        this.activity = activity;
        this.onClick = onClick;
    }

    public static final class Tile extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView platform;

        Tile(LinearLayout view, ImageView cover, TextView name, TextView platform) {
            super(view);
            this.cover = cover;
            this.name = name;
            this.platform = platform;
        }
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public Tile onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sizes are written in dp and scaled by density: at 2.0 the 6 dp margin becomes 12 px and
        // the 120 dp cover 240 px.
        float density = parent.getResources().getDisplayMetrics().density;
        LinearLayout tile = new LinearLayout(parent.getContext());
        tile.setOrientation(LinearLayout.VERTICAL);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = (int) (6 * density);
        params.setMargins(margin, margin, margin, margin);
        tile.setLayoutParams(params);
        tile.setPadding(margin, margin, margin, margin);
        tile.setBackgroundResource(R.drawable.bg_item_selector);
        // Focusable and clickable so a remote's directional keys can land on a tile and select it.
        tile.setFocusable(true);
        tile.setClickable(true);
        ImageView cover = new ImageView(parent.getContext());
        cover.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (120 * density)));
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tile.addView(cover);
        TextView name = new TextView(parent.getContext());
        // -1 as a color int is opaque white.
        name.setTextColor(-1);
        name.setTextSize(14f);
        name.setMaxLines(2);
        name.setGravity(Gravity.CENTER_HORIZONTAL);
        tile.addView(name);
        TextView platform = new TextView(parent.getContext());
        platform.setTextColor(-4342339);
        platform.setTextSize(12f);
        platform.setGravity(Gravity.CENTER_HORIZONTAL);
        tile.addView(platform);
        return new Tile(tile, cover, name, platform);
    }

    @Override
    public void onBindViewHolder(Tile holder, int position) {
        RetroGame game = (RetroGame) games.get(position);
        holder.name.setText(game.getNome());
        String platform = game.getCategoria() != null ? game.getCategoria().toUpperCase() : "";
        // The file check runs at every bind, so after a ROM is deleted the mark goes away only
        // once the adapter is notified.
        holder.platform.setText(romFile(game).exists() ? platform + " \u2022 Baixado" : platform);
        Glide.with(activity).load(game.getImagem()).placeholder(R.drawable.bg_placehoder).into(holder.cover);
        // Listeners are set anew at each bind because holders are recycled; a reused tile would
        // otherwise act on the game it showed before.
        holder.itemView.setOnClickListener(v -> onClick.invoke(game));
        holder.itemView.setOnLongClickListener(v -> {
            confirmDelete(game);
            return true;
        });
    }

    /** The ROM's place on disk, named as the download names it: files/retro_roms/<rom name>.<ext>. */
    private File romFile(RetroGame game) {
        // Every character other than letters, digits, dot and hyphen becomes an underscore: "Super
        // Mario World (USA)" with ext "sfc" gives Super_Mario_World__USA_.sfc.
        String name = Pattern.compile("[^a-zA-Z0-9.-]").matcher(game.getRomName()).replaceAll("_");
        return new File(new File(activity.getFilesDir(), "retro_roms"), name + "." + game.getExt());
    }

    private void confirmDelete(RetroGame game) {
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (20 * density);
        layout.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(activity);
        message.setText("Excluir o jogo baixado \"" + game.getNome() + "\"?");
        message.setTextSize(16f);
        layout.addView(message);
        Button delete = new Button(activity);
        delete.setText("Excluir");
        layout.addView(delete);
        // The delete button is part of the custom view and not the dialog's own button, so its
        // handler is handed the dialog. Cancelar with a null listener just closes it.
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout).setNegativeButton("Cancelar", null).create();
        delete.setOnClickListener(new DialogClickHandler(dialog, activity, game, activity, 4));
        dialog.show();
        // Called after show(), once the view is in the dialog's window, so focus starts on Excluir
        // and not on Cancelar.
        delete.requestFocus();
    }
}
