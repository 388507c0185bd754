package dispatch;

/** What a history entry points at. */
public enum MediaKind {
    LIVE,
    MOVIE,
    EPISODE
}
