/*
 * Binds a video row: the article's first image as the video picture, the author avatar in a
 * circular image view, and the author name.
 */
package com.ralreza.prototype.article.holder;

import android.view.View;

import com.dalsaro.mtykx.R;
import com.ralreza.library.widget.HLCircleImageView;
import com.ralreza.library.widget.HLImageView;
import com.ralreza.library.widget.HLTextView;
import com.ralreza.prototype.data.proto.ArticleModel;

public class VideoAuthorViewHolder extends ArticleViewHolder {

    private final HLImageView videoImage;
    private final HLCircleImageView authorAvatar;
    private final HLTextView authorName;

    public VideoAuthorViewHolder(View itemView) {
        super(itemView);
        videoImage = itemView.findViewById(R.id.v_image);
        authorAvatar = itemView.findViewById(R.id.v_icon);
        authorName = itemView.findViewById(R.id.v_name);
    }

    @Override
    public void bind(Object item) {
        super.bind(item);
        ArticleModel.Article video = (ArticleModel.Article) item;
        // bind requires at least one image, since getImages(0) is read without a count check. Both
        // images use the shared placeholder through loadImage.
        loadImage(videoImage, video.getImages(0));
        loadImage(authorAvatar, video.getAuthorAvatar());
        authorName.setText(video.getAuthorName());
    }
}
