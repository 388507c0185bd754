/*
 * Shows a screen telling the user the app is blocked, with a message from the launching intent or
 * a fixed fallback, and an exit button. Back presses are ignored. onCreate posts blockCheckTask to
 * a main-thread handler, and onDestroy removes it so the pending task cannot run after the
 * activity is gone.
 */
package com.lanvefen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import app.dispatch.BaseActivity;
import app.dispatch.BlockCheckRunnable;
import app.dispatch.ExitClickListener;

public final class BlockedActivity extends BaseActivity {

    public static final int DEFAULT_MODE = 0;
    
    public Handler handler;
    
    public final BlockCheckRunnable blockCheckTask = new BlockCheckRunnable(this, 3);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_blocked); 
        
        // A missing extra returns null, which selects the fallback text below.
        String message = getIntent().getStringExtra("EXTRA_MESSAGE");
        if (message == null) {
            message = "Este aplicativo foi suspenso pelo administrador mestre."; 
        }
        
        TextView tvMessage = findViewById(R.id.tv_blocked_message);
        if (tvMessage != null) tvMessage.setText(message);
        
        Button btnExit = findViewById(R.id.btn_exit_app);
        if (btnExit != null) {
            // Focusing the exit button lets key input reach it without touch.
            btnExit.requestFocus();
        }

        if (btnExit != null) btnExit.setOnClickListener(new ExitClickListener(this, 0));

        // The main looper makes blockCheckTask run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        handler.post(blockCheckTask);
    }
    
    @Override
    public final void onBackPressed() {
        // O botão "Voltar" é ignorado nesta tela
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Remove a tarefa pendente do handler ao fechar a activity
        if (handler != null) {
            // Removal matches by instance, which works because the final field is the same object
            // that was posted.
            handler.removeCallbacks(blockCheckTask);
        }
        handler = null;
    }
}
