package app.dispatch;

import android.app.Activity;
import android.content.Intent;

/**
 * The app's activities' base: a plain Activity that hands the answer to a storage permission
 * request (PermissionUtils) back to the step that asked for it, and cancels its coroutines when
 * destroyed.
 */
public class BaseActivity extends Activity {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionUtils.onPermissionResult(this, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onPermissionResult(this, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CoroutineScopes.cancel(this);
    }
}
