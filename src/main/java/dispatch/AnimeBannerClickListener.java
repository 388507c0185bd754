package dispatch;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lanvefen.Category;
import com.lanvefen.MainActivity;
import com.lanvefen.MovieCategoryActivity;
import com.lanvefen.SeriesStream;

import java.util.List;

import app.dispatch.CategoryFilter;
import kotlin.Unit;

/**
 * Variants 0 to 3 are the four small anime cards, showing list entries 1 to 4: each opens that
 * series' details. Variant 4 is the explore tab's "Adultos" card over the movie categories: it
 * opens the adult movie category, after the parental PIN unless already unlocked.
 */
public final class AnimeBannerClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final List items;
    public final int variant;

    public AnimeBannerClickListener(MainActivity activity, List items, int variant) {
        this.activity = activity;
        this.items = items;
        this.variant = variant;
    }

    @Override
    public void onClick(View view) {
        if (variant != 4) {
            activity.openSeriesDetails((SeriesStream) items.get(variant + 1));
            return;
        }
        Category adult = null;
        for (Object o : items) {
            if (CategoryFilter.isAdultCategory(((Category) o).getCategoryName())) {
                adult = (Category) o;
                break;
            }
        }
        if (adult == null) {
            Toast.makeText(activity, "Nenhuma categoria adulta dispon\u00edvel.", Toast.LENGTH_SHORT).show();
            return;
        }
        Category category = adult;
        if (activity.parentalUnlocked) {
            openCategory(category);
            return;
        }
        activity.showParentalDialog(value -> {
            activity.parentalUnlocked = true;
            openCategory(category);
            return Unit.INSTANCE;
        });
    }

    private void openCategory(Category category) {
        Intent intent = new Intent(activity, MovieCategoryActivity.class);
        intent.putExtra("CATEGORY_ID", category.getCategoryId());
        intent.putExtra("CATEGORY_NAME", category.getCategoryName());
        activity.startActivity(intent);
    }
}
