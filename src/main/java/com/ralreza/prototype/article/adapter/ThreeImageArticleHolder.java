/*
 * Binds a row with up to three images: slot visibility follows the image count, and each visible
 * slot loads its own URL. Title, time, comment and author are set as plain text. With no images
 * all three slots are hidden. Otherwise slots two and three are hidden first, and the loop reopens
 * only the slots that have an image, which also clears hidden state left by a recycled row.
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

import java.util.List;

public class ThreeImageArticleHolder extends ArticleViewHolder {

    private final HLTextView title;
    private final HLImageView firstIcon;
    private final HLImageView secondIcon;
    private final HLImageView thirdIcon;
    private final HLTextView time;
    private final HLTextView comment;
    private final HLTextView auth;

    public ThreeImageArticleHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        firstIcon = itemView.findViewById(R.id.icon1);
        secondIcon = itemView.findViewById(R.id.icon2);
        thirdIcon = itemView.findViewById(R.id.icon3);
        time = itemView.findViewById(R.id.time);
        comment = itemView.findViewById(R.id.comment);
        auth = itemView.findViewById(R.id.auth);
    }

    @Override
    public void bind(Object item) {
        super.bind(item);
        ArticleModel.Article article = (ArticleModel.Article) item;
        title.setText(article.getTitle());
        // The zero-count branch is the only place firstIcon is hidden; in the other branch case 0
        // of the loop shows it.
        if (article.getImagesCount() == 0) {
            firstIcon.setVisibility(View.GONE);
            secondIcon.setVisibility(View.GONE);
            thirdIcon.setVisibility(View.GONE);
        } else {
            List<String> images = article.getImagesList();
            // The loop runs over the list size, not getImagesCount. Indices past 2 fall through the
            // switch, so a five-image list fills the three icons and skips images 3 and 4.
            int imageCount = images.size();
            // Slots past the last image are hidden. With two images, icon3 is hidden.
            secondIcon.setVisibility(View.GONE);
            thirdIcon.setVisibility(View.GONE);
            // Trace for two images: icon2 and icon3 go GONE, i=0 shows and loads icon1, i=1 shows
            // and loads icon2, and icon3 stays hidden.
            for (int i = 0; i < imageCount; ++i) {
                switch (i) {
                    case 0:
                        firstIcon.setVisibility(View.VISIBLE);
                        // ImageLoader.load is called here without a placeholder, unlike loadImage
                        // in the holder classes.
                        ImageLoader.load(firstIcon, images.get(0));
                        break;
                    case 1:
                        secondIcon.setVisibility(View.VISIBLE);
                        ImageLoader.load(secondIcon, images.get(1));
                        break;
                    case 2:
                        thirdIcon.setVisibility(View.VISIBLE);
                        ImageLoader.load(thirdIcon, images.get(2));
                        break;
                }
            }
        }
        // An empty or null locale time shows the fixed fallback text.
        time.setText(TextUtils.isEmpty(article.getLocaleTime()) ? "刚刚" : article.getLocaleTime());
        comment.setText(article.getComment());
        auth.setText(article.getAuth());
    }
}
