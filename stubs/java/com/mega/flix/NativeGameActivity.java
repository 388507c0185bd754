package com.mega.flix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the retro emulator (a native game engine that cannot be had here). It runs no
 * game: it shows what it was given, the ROM (local_rom_file, local_rom_platform,
 * local_rom_title) or the control set-up it was opened for
 * (configure_controls, local_rom_platform).
 */
public class NativeGameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder("Emulador (substituto, sem motor de jogo)\n");
        String file = getIntent().getStringExtra("local_rom_file");
        if (file != null) {
            text.append("Jogo: ").append(getIntent().getStringExtra("local_rom_title")).append("\nArquivo: ").append(file);
        } else if (getIntent().getBooleanExtra("configure_controls", false)) {
            text.append("Configura\u00e7\u00e3o de controles");
        }
        text.append("\nPlataforma: ").append(getIntent().getStringExtra("local_rom_platform"));
        TextView view = new TextView(this);
        view.setTextColor(0xFFFFFFFF);
        view.setBackgroundColor(0xFF000000);
        view.setTextSize(20f);
        view.setPadding(48, 48, 48, 48);
        view.setText(text);
        setContentView(view);
    }
}
