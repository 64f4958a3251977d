/*
 * Binds an article to a row showing its title, first image, comment, author and a time text. The
 * time falls back to a fixed text when the article's locale time is empty. The base bind runs
 * first, so the row view is tagged with the article.
 */
package com.ralreza.prototype.article.adapter;

import android.text.TextUtils;
import android.view.View;

import common.lib.app.util.ImageLoader;

import com.dalsaro.mtykx.R;
import com.ralreza.library.widget.HLImageView;
import com.ralreza.library.widget.HLTextView;
import com.ralreza.prototype.article.holder.ArticleViewHolder;
import com.ralreza.prototype.data.proto.ArticleModel;

public class LocaleTimeArticleHolder extends ArticleViewHolder {

    private final HLTextView title;
    private final HLImageView icon;
    private final HLTextView comment;
    private final HLTextView auth;
    private final HLTextView localeTime;

    public LocaleTimeArticleHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        icon = itemView.findViewById(R.id.icon);
        comment = itemView.findViewById(R.id.comment);
        auth = itemView.findViewById(R.id.auth);
        localeTime = itemView.findViewById(R.id.locale_time);
    }

    @Override
    public void bind(Object item) {
        super.bind(item);
        // The item must be an ArticleModel.Article; any other type fails this cast with a
        // ClassCastException.
        ArticleModel.Article article = (ArticleModel.Article) item;
        title.setText(article.getTitle());
        // With no image the icon is cleared, so a recycled row shows no earlier article's image.
        if (article.getImagesCount() > 0) {
            ImageLoader.load(icon, article.getImages(0));
        } else {
            ImageLoader.load(icon, null);
        }
        comment.setText(article.getComment());
        auth.setText(article.getAuth());
        // An empty or null locale time shows the fixed fallback text; otherwise the article's own
        // text is shown as it is.
        localeTime.setText(TextUtils.isEmpty(article.getLocaleTime()) ? "刚刚" : article.getLocaleTime());
    }
}
