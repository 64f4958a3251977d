/*
 * Base holder for article rows: bind tags the row view with its item, and the time, highlight and
 * check hooks do nothing until a subclass overrides them. loadImage loads a URL into an image view
 * with a shared default placeholder drawable.
 */
package com.ralreza.prototype.article.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import common.lib.app.util.ImageLoader;

import com.dalsaro.mtykx.R;
import com.ralreza.prototype.data.proto.ArticleModel;

public class ArticleViewHolder extends RecyclerView.ViewHolder {

    public ArticleViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(Object item) {
        itemView.setTag(item);
    }

    public void bindRelativeTime(ArticleModel.Article article, long beginTime) {

    }

    public void setHighlighted(boolean highlighted) {

    }

    public void setChecked(boolean checked) {

    }

    protected static void loadImage(ImageView iv, String url) {
        ImageLoader.load(iv, url, R.drawable.img_default_s);
    }
}
