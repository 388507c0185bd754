package app.dispatch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Map;
import java.util.WeakHashMap;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * One coroutine scope per activity (main thread, supervisor job), cancelled when the activity is
 * destroyed.
 */
public final class CoroutineScopes {
    private static final Map<Activity, CoroutineScope> scopes = new WeakHashMap<>();
    private static Application watched;

    private CoroutineScopes() {
    }

    public static synchronized CoroutineScope scopeOf(Activity activity) {
        CoroutineScope scope = scopes.get(activity);
        if (scope == null) {
            scope = CoroutineScopeKt.MainScope();
            scopes.put(activity, scope);
            watch(activity.getApplication());
        }
        return scope;
    }

    private static void watch(Application application) {
        if (application == null || application == watched) {
            return;
        }
        watched = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                CoroutineScope scope;
                synchronized (CoroutineScopes.class) {
                    scope = scopes.remove(activity);
                }
                if (scope != null) {
                    CoroutineScopeKt.cancel(scope, null);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
