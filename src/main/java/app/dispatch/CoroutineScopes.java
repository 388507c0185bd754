package app.dispatch;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * One coroutine scope per activity (main thread, supervisor job), cancelled when the activity is
 * destroyed (BaseActivity.onDestroy).
 */
public final class CoroutineScopes {
    private static final Map<Activity, CoroutineScope> scopes = new WeakHashMap<>();

    private CoroutineScopes() {
    }

    public static synchronized CoroutineScope scopeOf(Activity activity) {
        return scopes.computeIfAbsent(activity, a -> CoroutineScopeKt.MainScope());
    }

    static synchronized void cancel(Activity activity) {
        CoroutineScope scope = scopes.remove(activity);
        if (scope != null) {
            CoroutineScopeKt.cancel(scope, null);
        }
    }
}
