package dispatch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvefen.Category;
import com.lanvefen.R;

import java.util.List;

import app.dispatch.ActionCallback;

/** The live category list: one row per category; a click hands the category to the callback. */
public final class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {
    public final List categories;
    public final ActionCallback onCategoryClick;

    public CategoryAdapter(List categories, ActionCallback onCategoryClick, View.OnFocusChangeListener focusListener) {
        this.categories = categories;
        this.onCategoryClick = onCategoryClick;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        TextView row = new TextView(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int horizontal = (int) (12.0F * density);
        int vertical = (int) (10.0F * density);
        row.setPadding(horizontal, vertical, horizontal, vertical);
        row.setBackgroundResource(R.drawable.bg_item_selector);
        row.setTextColor(-1);
        row.setTextSize(16.0F);
        row.setMaxLines(1);
        row.setFocusable(true);
        row.setClickable(true);
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Category category = (Category) categories.get(position);
        ((TextView) holder.itemView).setText(category.getCategoryName());
        holder.itemView.setOnClickListener(view -> onCategoryClick.invoke(category));
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
