package dispatch;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvefen.MainActivity;
import com.lanvefen.R;

import app.dispatch.BaseActivity;
import app.dispatch.DialogClickHandler;

/**
 * Shows the subscription notice: the message, and a way to pay. A renewal URL gets its QR code and
 * a button opening it on the TV; otherwise a Pix key gets the Pix QR code and its instructions.
 * The check button asks the panel again (DialogClickHandler case 2) with the URL and message as
 * they came, not as resolved from the saved values.
 */
public final class ExpiryNoticeRunnable implements Runnable {
    public final MainActivity activity;
    public final String message;
    public final String url;
    public final String pixKey;
    public final String pixType;
    public final String billingValue;
    public final String rawRenewUrl;

    public ExpiryNoticeRunnable(MainActivity activity, String message, String url, String pixKey, String pixType, String billingValue,
            String rawRenewUrl, String rawPixKey, int variant) {
        this.activity = activity;
        this.message = message;
        this.url = url;
        this.pixKey = pixKey;
        this.pixType = pixType;
        this.billingValue = billingValue;
        this.rawRenewUrl = rawRenewUrl;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_expiry_notice, null);
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.CustomDialogTheme).setView(view).setCancelable(true).create();
        ((TextView) view.findViewById(R.id.tv_expiry_message)).setText(message);
        TextView instructions = (TextView) view.findViewById(R.id.tv_expiry_instructions);
        ImageView qrView = (ImageView) view.findViewById(R.id.iv_expiry_qr);
        Button btnOpen = (Button) view.findViewById(R.id.btn_expiry_open);
        Button btnCheck = (Button) view.findViewById(R.id.btn_expiry_check);
        if (url.length() > 0) {
            MainActivity.showPixQrPayment(btnOpen, instructions, activity, url, qrView);
        } else if (pixKey.length() > 0) {
            MainActivity.showPixRenewalQr(btnOpen, pixType, billingValue, instructions, pixKey, qrView);
        } else {
            btnOpen.setVisibility(8);
            instructions.setVisibility(8);
            qrView.setVisibility(8);
        }
        btnCheck.setOnClickListener(new DialogClickHandler(dialog, rawRenewUrl != null ? rawRenewUrl : "", message, (BaseActivity) activity, 2));
        view.findViewById(R.id.btn_expiry_close).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        btnCheck.requestFocus();
    }
}
