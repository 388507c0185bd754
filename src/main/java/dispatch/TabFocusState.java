package dispatch;

/** The tab selection waiting to run after a tab gained focus; shared by every tab's listener. */
public final class TabFocusState {
    public Runnable value;
}
