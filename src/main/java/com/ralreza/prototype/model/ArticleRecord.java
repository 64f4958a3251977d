package com.ralreza.prototype.model;

/** What is stored about an article the user has opened: the read highlight and its time in seconds. */
public class ArticleRecord {
    private final boolean highlighted;
    private final long time;

    public ArticleRecord(boolean highlighted, long time) {
        this.highlighted = highlighted;
        this.time = time;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public long getTime() {
        return time;
    }
}
