/*
 * Fills a single-image article row with the title, the first image or none, a time text, the
 * comment and the author, each read straight from the article. Nothing is hidden here and no view
 * is null-checked, so all five views must exist in the layout.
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

public class SingleImageArticleHolder extends ArticleViewHolder {

    private final HLTextView title;
    private final HLImageView icon;
    private final HLTextView time;
    private final HLTextView comment;
    private final HLTextView auth;

    public SingleImageArticleHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        icon = itemView.findViewById(R.id.icon);
        time = itemView.findViewById(R.id.time);
        comment = itemView.findViewById(R.id.comment);
        auth = itemView.findViewById(R.id.auth);
    }

    @Override
    public void bind(Object item) {
        super.bind(item);
        // The cast fails with a ClassCastException if the adapter passes anything but an Article.
        ArticleModel.Article article = (ArticleModel.Article) item;
        title.setText(article.getTitle());
        // With no image the icon is cleared, so a recycled row shows no earlier article's image.
        if (article.getImagesCount() > 0) {
            ImageLoader.load(icon, article.getImages(0));
        } else {
            ImageLoader.load(icon, null);
        }
        // TextUtils.isEmpty covers both null and "", so either one shows the fixed fallback text
        // instead of a blank time.
        time.setText(TextUtils.isEmpty(article.getLocaleTime()) ? "刚刚" : article.getLocaleTime());
        comment.setText(article.getComment());
        auth.setText(article.getAuth());
    }
}
