/*
 * Builds one menu entry per call: given a title and an ActionCallback, it creates a focusable,
 * clickable TextView with a background that changes on focus, appends it to the container and
 * returns Unit. The scale factor turns fixed sizes into pixels for padding, corner radius and
 * bottom margin.
 */
package app.dispatch;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvefen.MainActivity;

import java.util.function.BiFunction;

import kotlin.Unit;

public final class MenuButtonFactory implements BiFunction {
    public final MainActivity activity;
    public final LinearLayout container;
    public final float scale;

    public MenuButtonFactory(MainActivity activity, LinearLayout container, float scale) {
        this.activity = activity;
        this.container = container;
        this.scale = scale;
    }

    @Override
    public final Object apply(Object titleObj, Object actionObj) {
        MainActivity activity = this.activity;
        ViewGroup container = this.container;
        float scale = this.scale;

        String title = (String) titleObj;
        ActionCallback callback = (ActionCallback) actionObj;


        // getClass on each argument throws NullPointerException when that argument is null, so a
        // missing title or callback fails before any view is created.
        title.getClass();
        callback.getClass();

        TextView textView = new TextView(activity);
        textView.setText(title);
        textView.setTextColor(-1);
        textView.setTextSize(16.0F);
        textView.setGravity(16);

        // Sizes are multiplied by scale and truncated; with scale 1.5 the padding becomes 24 by
        // 21, the corner radius 12 and the bottom margin 15.
        int paddingHorizontal = (int) (16.0F * scale);
        int paddingVertical = (int) (14.0F * scale);
        textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

        textView.setFocusable(true);
        textView.setClickable(true);

        // Normal (unfocused) background
        GradientDrawable normalBg = new GradientDrawable();
        normalBg.setColor(-14277082);
        float cornerRadius = 8.0F * scale;
        normalBg.setCornerRadius(cornerRadius);

        // Focused background
        GradientDrawable focusedBg = new GradientDrawable();
        focusedBg.setColor(-1767148);
        focusedBg.setCornerRadius(cornerRadius);

        // State-based background
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The focused state must be added before the empty state set, because StateListDrawable
        // uses the first matching entry and the empty set matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focusedBg);
        stateListDrawable.addState(new int[0], normalBg);

        textView.setBackground(stateListDrawable);

        // Layout params
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.setMargins(0, 0, 0, (int) (10.0F * scale));
        textView.setLayoutParams(layoutParams);

        // Click listener
        textView.setOnClickListener(new ClickAction(callback, 0));

        // Add to parent
        container.addView(textView);

        return Unit.INSTANCE;
    }
}
