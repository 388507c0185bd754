/*
 * Each watcher knows its own box's position in a list of EditText boxes that all the watchers
 * share. The variant argument is ignored.
 */
package dispatch;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.List;

/** One PIN box: once a digit is typed, focus moves on to the next box. */
public final class PinTextWatcher implements TextWatcher {
    public final int index;
    public final List boxes;

    public PinTextWatcher(int index, int variant, List boxes) {
        this.index = index;
        this.boxes = boxes;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing a box never moves focus, and after the last box focus stays where it is.
        if (s.length() > 0 && index + 1 < boxes.size()) {
            ((EditText) boxes.get(index + 1)).requestFocus();
        }
    }
}
