/*
 * Binds a shareable article row: title, first image, comment or comment count, author in an
 * optional color, a fixed time text, a read count, and a share button shown only for articles with
 * actions. A second time view, localeTime, is hidden by bind and then filled and shown by
 * bindRelativeTime, so the two calls must run in that order. The share and delete buttons, when
 * present in the layout, are tagged with the article as the row view is.
 */
package com.ralreza.prototype.article.holder;

import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import common.lib.app.util.ColorParser;

import com.dalsaro.mtykx.R;
import com.ralreza.library.widget.HLImageView;
import com.ralreza.library.widget.HLTextView;
import com.ralreza.prototype.data.proto.ArticleModel;
import com.ralreza.prototype.service.TimeFormatter;

public class ShareableArticleViewHolder extends ArticleViewHolder {

    private final HLTextView title;
    private final HLImageView icon;
    private final HLTextView time;
    private final HLTextView comment;
    private final HLTextView auth;
    private final HLTextView localeTime;

    private final View shareButton;

    private final HLImageView deleteButton;

    private final HLTextView readCount;

    public ShareableArticleViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        icon = itemView.findViewById(R.id.icon);
        time = itemView.findViewById(R.id.time);
        comment = itemView.findViewById(R.id.comment);
        auth = itemView.findViewById(R.id.auth);
        localeTime = itemView.findViewById(R.id.locale_time);
        deleteButton = itemView.findViewById(R.id.delete);
        shareButton = itemView.findViewById(R.id.share);
        readCount = itemView.findViewById(R.id.read_count);
    }

    @Override
    public void bind(Object item) {
        super.bind(item);
        if (deleteButton != null) {
            deleteButton.setTag(item);
        }
        if (shareButton != null) {
            shareButton.setTag(item);
        }
        ArticleModel.Article article = (ArticleModel.Article) item;
        title.setText(article.getTitle());
        // The first image is read from the list, guarded by the image count. Without one the
        // icon shows the placeholder.
        if (article.getImagesCount() > 0) {
            loadImage(icon, article.getImagesList().get(0));
        } else {
            loadImage(icon, null);
        }
        // A comment text wins; otherwise a positive count fills the comment-format string;
        // otherwise the view is hidden.
        if (!TextUtils.isEmpty(article.getComment())) {
            comment.setText(article.getComment());
            comment.setVisibility(View.VISIBLE);
        } else if (article.getCommentCount() > 0) {
            Resources res = itemView.getResources();
            comment.setText(res.getString(R.string.fragment_article_list_comment_format, article.getCommentCount()));
            comment.setVisibility(View.VISIBLE);
        } else {
            comment.setVisibility(View.GONE);
        }
        // The author text is always set and never hidden here, even when empty. The color changes
        // only when authColor is non-empty.
        auth.setText(article.getAuth());
        if (!TextUtils.isEmpty(article.getAuthColor())) {
            auth.setTextColor(ColorParser.parse(article.getAuthColor()));
        }
        // The time view shows the article's own time field as given, apart from the computed
        // localeTime.
        time.setText(article.getTime());
        if (shareButton != null) {
            shareButton.setTag(item);
            // The share button is visible only when the article has actions.
            if (article.hasActions()) {
                shareButton.setVisibility(View.VISIBLE);
            } else {
                shareButton.setVisibility(View.GONE);
            }
        }
        if (readCount != null) {
            // The read count is shown even when it is 0, unlike the action holders, which hide a
            // non-positive count.
            readCount.setVisibility(View.VISIBLE);
            readCount.setText(String.valueOf(article.getReadCount()));
        }
        if (localeTime != null) {
            // Hidden on every bind until bindRelativeTime fills its text and shows it.
            localeTime.setVisibility(View.GONE);
        }
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            // textColor3 marks a highlighted title and textColor4 the normal one.
            title.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.textColor3));
        } else {
            title.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.textColor4));
        }
    }

    // Without a time text of its own, shows the time elapsed since beginTime (in seconds).
    @Override
    public void bindRelativeTime(ArticleModel.Article article, long beginTime) {
        // Layouts without a locale_time view skip the whole call.
        if (localeTime == null) {
            return;
        }
        String localeTimeContent;
        if (TextUtils.isEmpty(article.getLocaleTime())) {
            // Elapsed seconds since beginTime: at 5,000 s with beginTime 4,880,
            // TimeFormatter.format receives 120.
            localeTimeContent = TimeFormatter.format(System.currentTimeMillis() / 1000L - beginTime);
        } else {
            localeTimeContent = article.getLocaleTime();
        }
        // The text is set before the view becomes visible, so it never shows the previous
        // article's value.
        localeTime.setText(localeTimeContent);
        localeTime.setVisibility(View.VISIBLE);
    }
}
