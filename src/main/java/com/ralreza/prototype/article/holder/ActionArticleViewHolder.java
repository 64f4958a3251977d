/*
 * Binds an article row that can show a top flag, one image, a comment or comment count, the
 * author, a read count, a time shown later, and either a share button or a pair of action views.
 * Optional views are null-checked before use; title, icon, comment and auth are used unchecked, so
 * they must exist in the layout. bind hides the time, and bindRelativeTime must run afterwards to
 * show it. The action views and the delete button carry the article as their tag, as the row view
 * does after the base bind.
 */
package com.ralreza.prototype.article.holder;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.dalsaro.mtykx.R;
import com.ralreza.library.widget.HLImageView;
import com.ralreza.library.widget.HLTextView;
import com.ralreza.prototype.data.proto.ArticleModel;
import com.ralreza.prototype.service.TimeFormatter;

public class ActionArticleViewHolder extends ArticleViewHolder {

    private final HLTextView title;
    private final HLImageView icon;

    private final HLTextView time;

    private final HLTextView comment;
    private final HLTextView auth;

    private final View shareButton;

    private final HLImageView deleteButton;

    private final View actionLeft;

    private final View actionRight;

    private final View topFlag;

    private final HLTextView readCount;

    public ActionArticleViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        icon = itemView.findViewById(R.id.icon);
        time = itemView.findViewById(R.id.time);
        comment = itemView.findViewById(R.id.comment);
        auth = itemView.findViewById(R.id.auth);
        deleteButton = itemView.findViewById(R.id.delete);
        actionLeft = itemView.findViewById(R.id.f);
        actionRight = itemView.findViewById(R.id.w);
        shareButton = itemView.findViewById(R.id.share);
        topFlag = itemView.findViewById(R.id.top_flag);
        readCount = itemView.findViewById(R.id.read_count);
    }

    /**
     * Share mode tags and shows the share button and hides both action views, so the two action
     * styles never show together.
     */
    private void showShareButton(ArticleModel.Article article) {
        if (shareButton != null) {
            shareButton.setTag(article);
            shareButton.setVisibility(View.VISIBLE);
        }
        if (actionLeft != null) {
            actionLeft.setVisibility(View.GONE);
        }
        if (actionRight != null) {
            actionRight.setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(Object item) {
        super.bind(item);
        if (deleteButton != null) {
            deleteButton.setTag(item);
        }
        ArticleModel.Article article = (ArticleModel.Article) item;
        if (article.getTop()) {
            if (topFlag != null) {
                topFlag.setVisibility(View.VISIBLE);
            }
            // The leading spaces push the title text along while topFlag is visible. Without the
            // flag the title is set unpadded, so a recycled row loses the padding.
            title.setText("         " + article.getTitle());
        } else {
            if (topFlag != null) {
                topFlag.setVisibility(View.GONE);
            }
            title.setText(article.getTitle());
        }
        if (article.getImagesCount() > 0) {
            // loadImage passes the default placeholder drawable, and a null URL goes through the
            // same call.
            loadImage(icon, article.getImages(0));
        } else {
            loadImage(icon, null);
        }

        // There are three cases: a comment text wins; otherwise a positive count, such as 5, fills
        // the comment-format string; otherwise the view is hidden. Each branch sets visibility, so
        // a recycled row never keeps a stale state.
        if (!TextUtils.isEmpty(article.getComment())) {
            comment.setVisibility(View.VISIBLE);
            comment.setText(article.getComment());
        } else if (article.getCommentCount() > 0) {
            Resources res = itemView.getResources();
            comment.setText(res.getString(R.string.fragment_article_list_comment_format, article.getCommentCount()));
            comment.setVisibility(View.VISIBLE);
        } else {
            comment.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(article.getAuth())) {
            auth.setVisibility(View.GONE);
        } else {
            auth.setVisibility(View.VISIBLE);
            auth.setText(article.getAuth());
            if (!TextUtils.isEmpty(article.getAuthColor())) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so authColor must be a valid color string.
                auth.setTextColor(Color.parseColor(article.getAuthColor()));
            }
        }

        if (readCount != null) {
            // A read count of zero or less hides the view rather than showing 0.
            if (article.getReadCount() > 0) {
                readCount.setVisibility(View.VISIBLE);
                readCount.setText(String.valueOf(article.getReadCount()));
            } else {
                readCount.setVisibility(View.GONE);
            }
        }

        if (time != null) {
            // bind hides the time until bindRelativeTime sets its text and shows it.
            time.setVisibility(View.GONE);
        }

        if (!article.hasActions()) {
            if (shareButton != null) {
                shareButton.setVisibility(View.GONE);
            }
            if (actionLeft != null) {
                actionLeft.setVisibility(View.GONE);
            }
            if (actionRight != null) {
                actionRight.setVisibility(View.GONE);
            }
        } else {
            // def and join show the share button; every other action type shows the two action
            // views.
            switch (article.getActionType()) {
                case def:
                case join:
                    showShareButton(article);
                    break;
                default:
                    showPrimaryActions(article);
                    break;
            }
        }
    }

    private void showPrimaryActions(ArticleModel.Article article) {
        if (actionLeft != null) {
            actionLeft.setTag(article);
            actionLeft.setVisibility(View.VISIBLE);
        }
        if (actionRight != null) {
            actionRight.setTag(article);
            actionRight.setVisibility(View.VISIBLE);
        }
        if (shareButton != null) {
            shareButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            // textColor2 marks a highlighted title and textColor1 the normal state. Both branches
            // set a color, so recycling leaves no stale highlight.
            title.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.textColor2));
        } else {
            title.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.textColor1));
        }
    }

    // Without a time text of its own, shows the time elapsed since beginTime (in seconds).
    @Override
    public void bindRelativeTime(ArticleModel.Article article, long beginTime) {
        if (time == null) {
            return;
        }
        time.setVisibility(View.VISIBLE);
        String localeTime = article.getLocaleTime();
        if (!TextUtils.isEmpty(localeTime)) {
            time.setText(localeTime);
        } else {
            // Elapsed seconds: with the current time at 1,000,060 s and beginTime at 1,000,000,
            // TimeFormatter.format receives 60. Dividing the milliseconds by 1000 first keeps both
            // sides in seconds.
            time.setText(TimeFormatter.format(System.currentTimeMillis() / 1000L - beginTime));
        }
    }
}
