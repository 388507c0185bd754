/*
 * Holds the rows for the poster grids as two parallel lists, titles and covers, which add and
 * clear always change together so index i describes row i. Each row is built in code as a vertical
 * layout with a 170 dp cover above a title of up to two lines. Binding hides the cover for a null
 * value and loads it through Glide otherwise. A click passes the row's position to the callback,
 * which maps it to the caller's own item list. add and clear only change the lists; the shown
 * screens fill every row before attaching the adapter.
 */
package com.lanvefen;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.ActionCallback;

/**
 * The rows of the category and details screens: a title with a cover (Glide) above it, or the
 * title alone when the cover is null. A click hands the row's position to the callback.
 */
public final class PosterAdapter extends RecyclerView.Adapter<PosterAdapter.Holder> {
    public final List<String> titles = new ArrayList<>();
    public final List<String> covers = new ArrayList<>();
    /**
     * Invoked with the clicked row position; the screens' lambdas return null.
     */
    public final ActionCallback onClick;

    public PosterAdapter(ActionCallback onClick) {
        this.onClick = onClick;
    }

    /** Adds a row; a null cover makes a text row, an empty one shows the placeholder. */
    public void add(String title, String cover) {
        titles.add(title);
        covers.add(cover);
    }

    public void clear() {
        titles.clear();
        covers.clear();
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // 6 dp padding on each side; at density 1.5 this is 9 px.
        row.setPadding((int) (6 * density), (int) (6 * density), (int) (6 * density), (int) (6 * density));
        // Focusable and clickable so the row can take focus from key navigation and show the
        // selector background's states.
        row.setFocusable(true);
        row.setClickable(true);
        row.setBackgroundResource(R.drawable.bg_item_selector);
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Full width and 170 dp high; at density 2 that is 340 px.
        row.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (170 * density)));
        TextView title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setMaxLines(2);
        row.addView(title);
        return new Holder(row, cover, title);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.title.setText(titles.get(position));
        String cover = covers.get(position);
        // Visibility is reset on every bind because recycled holders may come from a text-only row
        // or a cover row.
        holder.cover.setVisibility(cover != null ? View.VISIBLE : View.GONE);
        if (cover != null) {
            Glide.with(holder.cover).load(cover).placeholder(R.drawable.bg_placehoder).centerCrop().into(holder.cover);
        }
        // The position is read when the row is clicked, not when it is bound, so it follows later
        // moves of the row.
        holder.itemView.setOnClickListener(v -> onClick.invoke(holder.getBindingAdapterPosition()));
    }

    /**
     * Keeps the row's cover and title views so binding needs no view lookups.
     */
    public static final class Holder extends RecyclerView.ViewHolder {
        public final ImageView cover;
        public final TextView title;

        Holder(View itemView, ImageView cover, TextView title) {
            super(itemView);
            this.cover = cover;
            this.title = title;
        }
    }
}
