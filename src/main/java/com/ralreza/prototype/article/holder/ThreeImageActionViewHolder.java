/*
 * Binds an article row with up to three images, plus the same top flag, comment, author, read
 * count, deferred time and action controls as the single-image action row. Image slots are hidden
 * or shown one per image, and each is loaded with the shared placeholder through loadImage.
 * Optional views are null-checked; title, the three icons, comment and auth must exist in the
 * layout. bind hides the time, and bindRelativeTime later fills and shows it. Only the split
 * action type opens the two action views; all others show the share button.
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

import java.util.List;

public class ThreeImageActionViewHolder extends ArticleViewHolder {

    private final HLTextView title;
    private final HLImageView firstIcon;
    private final HLImageView secondIcon;
    private final HLImageView thirdIcon;

    private final HLTextView time;

    private final HLTextView comment;
    private final HLTextView auth;

    private final View shareButton;

    private final HLImageView deleteButton;

    private final View actionLeft;

    private final View actionRight;

    private final View topFlag;

    private final HLTextView readCount;


    public ThreeImageActionViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        firstIcon = itemView.findViewById(R.id.icon1);
        secondIcon = itemView.findViewById(R.id.icon2);
        thirdIcon = itemView.findViewById(R.id.icon3);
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
     * Hides both action views while it shows and tags the share button, so the two action styles
     * never show together.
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
        // The delete button, if present, carries the article as its tag, as the row view does
        // after super.bind.
        if (deleteButton != null) {
            deleteButton.setTag(item);
        }
        ArticleModel.Article article = (ArticleModel.Article) item;
        if (article.getTop()) {
            if (topFlag != null) {
                topFlag.setVisibility(View.VISIBLE);
            }
            // The padded title leaves room while topFlag shows; the unpadded branch resets
            // recycled rows.
            title.setText("         " + article.getTitle());
        } else {
            if (topFlag != null) {
                topFlag.setVisibility(View.GONE);
            }
            title.setText(article.getTitle());
        }
        // With no images all three slots are hidden; otherwise only case 0 below makes firstIcon
        // visible.
        if (article.getImagesCount() == 0) {
            firstIcon.setVisibility(View.GONE);
            secondIcon.setVisibility(View.GONE);
            thirdIcon.setVisibility(View.GONE);
        } else {
            List<String> images = article.getImagesList();
            int imageCount = images.size();
            // Slots past the last image are hidden.
            secondIcon.setVisibility(View.GONE);
            thirdIcon.setVisibility(View.GONE);
            // Indices past 2 match no case, so images beyond the third are ignored. With three
            // images, all three slots are shown and loaded in order; with one image, only
            // firstIcon is shown.
            for (int i = 0; i < imageCount; ++i) {
                switch (i) {
                    case 0:
                        firstIcon.setVisibility(View.VISIBLE);
                        loadImage(firstIcon, images.get(0));
                        break;
                    case 1:
                        secondIcon.setVisibility(View.VISIBLE);
                        loadImage(secondIcon, images.get(1));
                        break;
                    case 2:
                        thirdIcon.setVisibility(View.VISIBLE);
                        loadImage(thirdIcon, images.get(2));
                        break;
                }
            }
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

        // An empty author hides the view. A non-empty authColor is parsed by ColorParser, and an
        // empty one leaves the color unchanged.
        if (TextUtils.isEmpty(article.getAuth())) {
            auth.setVisibility(View.GONE);
        } else {
            auth.setVisibility(View.VISIBLE);
            auth.setText(article.getAuth());
            if (!TextUtils.isEmpty(article.getAuthColor())) {
                auth.setTextColor(ColorParser.parse(article.getAuthColor()));
            }
        }

        if (readCount != null) {
            // A read count of zero or less hides the view.
            if (article.getReadCount() > 0) {
                readCount.setVisibility(View.VISIBLE);
                readCount.setText(String.valueOf(article.getReadCount()));
            } else {
                readCount.setVisibility(View.GONE);
            }
        }

        if (time != null) {
            // Hidden on every bind until bindRelativeTime writes the text and shows it.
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
            // The default label sits with def, so any type other than split or join takes the
            // share path, the same as def. join takes it too, so only split opens the action
            // views.
            switch (article.getActionType()) {
                case def:
                default:
                    showShareButton(article);
                    break;
                case split:
                    showPrimaryActions(article);
                    break;
                case join:
                    showShareButton(article);
                    break;
            }
        }
    }

    /**
     * Tags both action views with the article and shows them, and hides the share button.
     */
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
            // textColor2 highlights the title, and textColor1 is the normal color.
            title.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.textColor2));
        } else {
            title.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.textColor1));
        }
    }

    // Without a time text of its own, shows the time elapsed since beginTime (in seconds).
    @Override
    public void bindRelativeTime(ArticleModel.Article article, long beginTime) {
        // Layouts without a time view skip the call entirely.
        if (time == null) {
            return;
        }
        String localeTime;
        if (TextUtils.isEmpty(article.getLocaleTime())) {
            // Elapsed seconds: at 2,000 s with beginTime 1,700, TimeFormatter.format receives 300.
            // A non-empty locale time is shown unchanged instead.
            localeTime = TimeFormatter.format(System.currentTimeMillis() / 1000L - beginTime);
        } else {
            localeTime = article.getLocaleTime();
        }
        // The text is written before the view is shown again.
        time.setText(localeTime);
        time.setVisibility(View.VISIBLE);
    }
}
