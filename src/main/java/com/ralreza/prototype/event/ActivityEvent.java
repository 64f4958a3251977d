package com.ralreza.prototype.event;

import com.ralreza.prototype.data.proto.ArticleModel.Article;

import java.util.List;

/**
 * Between the video pager and the feed: 1 asks for the list, 2 answers it, 3 asks for more, 4
 * answers more, 5 tells the position the pager was opened at.
 */
public class ActivityEvent {
    public final int type;
    public List<Article> articles;
    public int position;

    public ActivityEvent(int type) {
        this.type = type;
    }
}
