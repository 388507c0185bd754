/*
 * Logs in to a content server from an address, user and password, or hands a login code to
 * DialogClickHandler. The typed address is normalized before login calls the repository
 * asynchronously, and the answer is posted back to the UI thread. An answer with auth 1 saves the
 * credentials and account status in the preferences the other screens read, updates DnsManager,
 * starts MainActivity and closes this screen. isLoading spans the request, so repeat clicks and
 * the code dialog are ignored until the answer arrives.
 */
package com.lanvefen;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dispatch.ActivityUtils;
import app.dispatch.AppServices;
import app.dispatch.BaseActivity;
import app.dispatch.DialogClickHandler;
import app.dispatch.DnsManager;
import app.dispatch.TextNormalizer;

/**
 * The login screen: the content server's address (DNS), user and password, or a code the panel
 * turns into an account (DialogClickHandler case 0).
 */
public final class LoginActivity extends BaseActivity {
    /**
     * The shared repository from AppServices that performs the login request.
     */
    public final TextNormalizer api = AppServices.getInstance().repository();
    /**
     * Set when a request starts and cleared in onLoginResult; both click handlers check it first.
     */
    public boolean isLoading;
    public View progress;
    public TextView tvLoadingInfo;
    private EditText etDns;
    private EditText etUser;
    private EditText etPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etDns = findViewById(R.id.et_dns);
        etUser = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        progress = findViewById(R.id.progress);
        tvLoadingInfo = findViewById(R.id.tv_loading_info);
        findViewById(R.id.btn_login).setOnClickListener(v -> onLoginClick());
        findViewById(R.id.btn_login_code).setOnClickListener(v -> showCodeDialog());
    }

    private void onLoginClick() {
        if (isLoading) {
            return;
        }
        String dns = etDns.getText().toString().trim();
        String user = etUser.getText().toString().trim();
        String pass = etPassword.getText().toString().trim();
        // The check runs after trimming, so fields holding only spaces also count as empty.
        if (dns.isEmpty() || user.isEmpty() || pass.isEmpty()) {
            Toast.makeText(this, "Preencha todos os campos", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!dns.startsWith("http://") && !dns.startsWith("https://")) {
            dns = "http://" + dns;
        }
        while (dns.endsWith("/")) {
            dns = dns.substring(0, dns.length() - 1);
        }
        login(dns, user, pass);
    }

    /** Logs in to the content server; valid credentials are saved and MainActivity opens. */
    public void login(String dns, String user, String pass) {
        isLoading = true;
        progress.setVisibility(View.VISIBLE);
        tvLoadingInfo.setText("Conectando ao servidor...");
        // onLoginResult touches views, so the callback runs it through runOnUiThread.
        api.login(dns, user, pass, result -> {
            runOnUiThread(() -> onLoginResult(dns, user, pass, (LoginResponse) result));
            return null;
        });
    }

    private void onLoginResult(String dns, String user, String pass, LoginResponse response) {
        isLoading = false;
        progress.setVisibility(View.GONE);
        // A null response means the server could not be reached. A response without user_info, or
        // with auth other than 1, means bad credentials.
        UserInfo info = response != null ? response.getUserInfo() : null;
        if (info == null || info.getAuth() != 1) {
            String message = response == null ? "Falha ao conectar ao servidor" : "Usuário ou senha inválidos";
            tvLoadingInfo.setText(message);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            return;
        }
        // Mode 0 is MODE_PRIVATE. The DNS, USER and PASS keys are what streamUrl and
        // MovieDetailsActivity read back.
        SharedPreferences.Editor editor = getSharedPreferences("XTREAM_PREFS", 0).edit();
        editor.putString("DNS", dns);
        editor.putString("USER", user);
        editor.putString("PASS", pass);
        // A missing status is stored as "Active" and a missing expiry date as "".
        editor.putString("USER_STATUS", info.getStatus() == null ? "Active" : info.getStatus());
        editor.putString("USER_EXP_DATE", info.getExpDate() == null ? "" : info.getExpDate());
        editor.apply();
        DnsManager dnsManager = AppServices.getInstance().dnsManager;
        // AppServices may not have a DnsManager, so the update is skipped when it is null.
        if (dnsManager != null) {
            dnsManager.setCurrentDns(dns);
        }
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the login screen, so Back from MainActivity does not return here.
        finish();
    }

    private void showCodeDialog() {
        if (isLoading) {
            return;
        }
        EditText input = new EditText(this);
        input.setHint("Código");
        input.setSingleLine(true);
        Button confirm = new Button(this);
        confirm.setText("Entrar");
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels; at density 2 this gives 32 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        box.addView(input);
        box.addView(confirm);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Login por código").setView(box).create();
        // DialogClickHandler case 0 receives the code field, the dialog, this activity and the
        // device id.
        confirm.setOnClickListener(new DialogClickHandler(input, dialog, this, ActivityUtils.deviceId(this), 0));
        dialog.show();
        input.requestFocus();
    }
}
