package com.lanvefen;

import dispatch.MediaKind;

/** One entry of the viewing history: what was opened, of which kind, and when. */
public final class HistoryItem {
    private final int id;
    private final String name;
    private final String icon;
    private final MediaKind kind;
    /** When it was opened, in milliseconds. */
    private final long watchedAt;
    /** The file extension movies and episodes are played with; null for live channels. */
    private final String containerExtension;
    private final String categoryId;

    public HistoryItem(int id, String name, String icon, MediaKind kind, long watchedAt, String containerExtension, String categoryId) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.kind = kind;
        this.watchedAt = watchedAt;
        this.containerExtension = containerExtension;
        this.categoryId = categoryId;
    }

    /**
     * The form with default arguments: each set bit of mask takes the default of that parameter
     * (bit 4: now, bit 5: no extension) instead of the value passed.
     */
    public HistoryItem(int id, String name, String icon, MediaKind kind, long watchedAt, String containerExtension, String categoryId, int mask, Object marker) {
        this(id, name, icon, kind, (mask & 16) != 0 ? System.currentTimeMillis() : watchedAt, (mask & 32) != 0 ? null : containerExtension, categoryId);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public MediaKind getKind() {
        return kind;
    }

    public String getContainerExtension() {
        return containerExtension;
    }

    public String getCategoryId() {
        return categoryId;
    }
}
