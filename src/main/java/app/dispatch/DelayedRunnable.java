package app.dispatch;

import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvefen.BlockedActivity;
import com.lanvefen.Category;
import com.lanvefen.LiveStream;
import com.lanvefen.MainActivity;

import java.util.List;

import dispatch.ChannelListAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Main-thread steps of the main screen, posted after a list, a setting or a timer changed. The
 * variant number picks the step:
 * 0 categories refilled: the category list is rebuilt;
 * 1 category list shown: the selected category gets the focus;
 * 4 channel list shown: the playing channel gets the focus, else the first channel;
 * 5 VPN started or stopped: the VPN icon follows;
 * 6 five seconds after a channel started: the health check (switchToNextAlternative);
 * 7 and 18 branding arrived: the app's name, logo and background follow (7, the start's config,
 *   also shows or hides the message badge);
 * 9 the app config asked at start has answered: a suspended app shows BlockedActivity;
 * 10 the start's expiry check is done: the renewal banner follows;
 * 11 the device is active but no credentials are known: says so;
 * 12 channels refilled: the selected category's channels are listed again;
 * 13 every alternative of a channel failed: the loading spinner stops and the user is told.
 */
public final class DelayedRunnable implements Runnable {
    public final MainActivity activity;
    public final int variant;

    public DelayedRunnable(MainActivity activity, int variant) {
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public void run() {
        switch (variant) {
            case 0:
                activity.refreshCategoryAdapter();
                break;
            case 1: {
                int index = -1;
                List categories = activity.categories;
                for (int i = 0; i < categories.size(); i++) {
                    if (Intrinsics.areEqual(((Category) categories.get(i)).getCategoryId(), activity.selectedCategoryId)) {
                        index = i;
                        break;
                    }
                }
                focusRow(activity.rvCategories, index);
                break;
            }
            case 4: {
                int index = -1;
                LiveStream current = MainActivity.currentChannel;
                RecyclerView.Adapter adapter = activity.rvChannels.getAdapter();
                if (current != null && adapter instanceof ChannelListAdapter && ((ChannelListAdapter) adapter).channels != null) {
                    List channels = ((ChannelListAdapter) adapter).channels;
                    for (int i = 0; i < channels.size(); i++) {
                        if (((LiveStream) channels.get(i)).getStreamId() == current.getStreamId()) {
                            index = i;
                            break;
                        }
                    }
                }
                focusRow(activity.rvChannels, Math.max(index, 0));
                break;
            }
            case 5:
                activity.updateVpnIcon();
                break;
            case 6:
                activity.switchToNextAlternative(false);
                break;
            case 9:
                if (ChannelCache.suspended && !activity.isFinishing()) {
                    Intent intent = new Intent(activity, BlockedActivity.class);
                    String message = ChannelCache.suspensionMessage;
                    if (message != null && !StringsKt.isBlank(message)) {
                        intent.putExtra("EXTRA_MESSAGE", message);
                    }
                    activity.startActivity(intent);
                    activity.finish();
                }
                break;
            case 10:
                activity.updateRenewalBanner();
                break;
            case 11:
                Toast.makeText(activity, "Dados de acesso n\u00e3o encontrados. Fa\u00e7a login novamente.", Toast.LENGTH_LONG).show();
                break;
            case 12:
                activity.loadChannels(activity.selectedCategoryId);
                break;
            case 13:
                activity.playerLoading.setVisibility(View.GONE);
                Toast.makeText(activity, "Canal indispon\u00edvel no momento. Tente outro canal.", Toast.LENGTH_LONG).show();
                break;
            case 7:
                // The start's app config also carries the panel's message
                activity.updateNotificationBadge();
                activity.updateAppBranding();
                break;
            case 18:
            default:
                activity.updateAppBranding();
                break;
        }
    }

    /** Scrolls the list to the row and gives it the focus once it is laid out; -1 leaves the list as it is. */
    private static void focusRow(RecyclerView list, int index) {
        if (index < 0) {
            return;
        }
        list.scrollToPosition(index);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(index);
        if (holder != null) {
            holder.itemView.requestFocus();
            return;
        }
        // Not laid out yet: the next layout places it
        list.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                list.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                RecyclerView.ViewHolder laidOut = list.findViewHolderForAdapterPosition(index);
                if (laidOut != null) {
                    laidOut.itemView.requestFocus();
                }
            }
        });
    }
}
