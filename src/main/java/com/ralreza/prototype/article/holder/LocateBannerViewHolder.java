package com.ralreza.prototype.article.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.dalsaro.mtykx.R;
import com.ralreza.library.widget.HLTextView;
import com.ralreza.prototype.data.proto.ArticleModel;

/**
 * Banner offering to switch to the located city, named by the header's city name.
 */
public class LocateBannerViewHolder extends ArticleViewHolder {

    private final LinearLayout locateContainer;
    private final HLTextView locateText;
    private final View spacer;

    public LocateBannerViewHolder(View itemView) {
        super(itemView);
        spacer = itemView.findViewById(R.id.spacer);
        locateText = itemView.findViewById(R.id.textToLocated);
        locateContainer = itemView.findViewById(R.id.change_to_located);
    }

    @Override
    public void bind(Object item) {
        // super.bind is not called, so the row's view tag is not set to the item here.
        ArticleModel.Article article = (ArticleModel.Article) item;
        // An empty city name hides both the container and the spacer, leaving no gap.
        if (TextUtils.isEmpty(article.getCityName())) {
            locateContainer.setVisibility(View.GONE);
            spacer.setVisibility(View.GONE);
        } else {
            spacer.setVisibility(View.VISIBLE);
            locateContainer.setVisibility(View.VISIBLE);
            // The city name fills the format argument of the located-city string.
            locateText.setText(itemView.getContext().getString(R.string.fragment_article_change_to_located_city, article.getCityName()));
        }
    }
}
