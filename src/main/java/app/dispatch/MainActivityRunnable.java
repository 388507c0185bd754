package app.dispatch;

import com.lanvefen.Category;
import com.lanvefen.MainActivity;

import kotlin.Unit;

/**
 * What runs once the parental PIN was right: the adult content is unlocked for this screen, then
 * variant 0 (a channel from an intent) and 1 (a channel of the list) play the channel, and
 * variant 2 opens the chosen category.
 */
public final class MainActivityRunnable implements ActionCallback {
    public final MainActivity activity;
    public final int variant;
    public final Object target;

    public MainActivityRunnable(MainActivity activity, int variant, Object target) {
        this.activity = activity;
        this.variant = variant;
        this.target = target;
    }

    @Override
    public Object invoke(Object value) {
        activity.parentalUnlocked = true;
        switch (variant) {
            case 0:
            case 1:
                ((StreamLauncher) target).launch();
                break;
            case 2:
                Category category = (Category) target;
                activity.tvSelectedCategory.setText(category.getCategoryName());
                activity.toggleCategoryList(false);
                activity.loadChannels(category.getCategoryId());
                break;
        }
        return Unit.INSTANCE;
    }
}
