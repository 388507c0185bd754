package app.dispatch;

import android.widget.EditText;

import kotlin.jvm.functions.Function1;

/**
 * The text of one PIN digit field, for joining the fields into the typed PIN. Variant 1 is the
 * main screen's PIN dialog, 14 the settings screen's and 17 the full-screen player's; all read the
 * field the same way.
 */
public final class ValueFactory implements Function1<Object, String> {
    public final int variant;

    public ValueFactory(int variant) {
        this.variant = variant;
    }

    @Override
    public String invoke(Object field) {
        return ((EditText) field).getText().toString();
    }
}
