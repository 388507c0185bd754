/*
 * Executor that runs a submitted task during the next draw of the activity's window and then
 * detaches itself from draw callbacks. execute stores the task and asks for a frame, by
 * invalidating the decor view or by posting a ViewRunnable for the next animation frame, and
 * onDraw runs and clears the task. The listener is removed once the activity's drawReporter has
 * reported, or once a 10-second deadline passes with no task pending.
 */
package app.dispatch;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.Executor;

public final class DrawWaiter implements ViewTreeObserver.OnDrawListener, Runnable, Executor {

    public final BaseActivity activity;
    public final long endUptime;
    public boolean onDrawScheduled;
    public Runnable currentRunnable;

    public DrawWaiter(BaseActivity baseActivity) {
        this.activity = baseActivity;
        // The deadline for idle draws is fixed at construction: ten seconds of uptime after this
        // waiter is created.
        this.endUptime = SystemClock.uptimeMillis() + 10000;
        this.onDrawScheduled = false;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        this.currentRunnable = runnable;
        View decorView = this.activity.getWindow().getDecorView();
        if (this.onDrawScheduled) {
            // invalidate must be called on the main thread, so postInvalidate is used from any
            // other thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                decorView.invalidate();
            } else {
                decorView.postInvalidate();
            }
        } else {
            decorView.postOnAnimation(new ViewRunnable(this, 6));
        }
    }

    @Override
    public final void onDraw() {
        Runnable runnable = this.currentRunnable;
        if (runnable != null) {
            runnable.run();
            this.currentRunnable = null;
            SyncLock reporter = this.activity.drawReporter;
            boolean z = true;
            // The reported flag is read while holding the reporter's lock.
            synchronized (reporter.lock) {
                if (!reporter.reported) {
                    z = false;
                }
            }
            if (z) {
                this.onDrawScheduled = false;
                // Removal is posted instead of done here, because ViewTreeObserver rejects
                // removing a draw listener from inside onDraw.
                this.activity.getWindow().getDecorView().post(this);
            }
        } else if (SystemClock.uptimeMillis() > this.endUptime) {
            this.onDrawScheduled = false;
            this.activity.getWindow().getDecorView().post(this);
        }
    }

    @Override
    public final void run() {
        this.activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
    }
}
