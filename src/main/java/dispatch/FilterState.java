package dispatch;

/** A mutable int shared between a method and the callbacks it creates. */
public final class FilterState {
    public int value;
}
