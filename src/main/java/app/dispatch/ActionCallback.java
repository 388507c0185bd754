package app.dispatch;

/**
 * A callback that takes one value (a network result, a clicked item) and returns a result, usually
 * kotlin.Unit. Callbacks that take nothing (the PIN and permission steps, the dialog buttons) are
 * called through invoke(), which passes null.
 */
public interface ActionCallback {
    Object invoke(Object value);

    default Object invoke() {
        return invoke(null);
    }
}
