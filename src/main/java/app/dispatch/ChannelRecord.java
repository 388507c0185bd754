package app.dispatch;

/** One option of the VPN/DNS dialog: its label, its DNS value ("disabled" for off) and its index. */
public final class ChannelRecord {
    public final Object first;
    public final Object value;
    public final Object third;

    public ChannelRecord(Object first, Object value, Object third) {
        this.first = first;
        this.value = value;
        this.third = third;
    }
}
