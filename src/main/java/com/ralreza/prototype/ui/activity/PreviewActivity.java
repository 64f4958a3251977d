/*
 * Full-screen image preview that pages through a list of image addresses and opens at a chosen
 * index. Callers use start, which stores the list and the index in static fields before launching.
 * onCreate reads those fields to build a ConvenientBanner whose pages are ImagePageHolder
 * instances, and onDestroy clears them only once the activity is truly finishing. Each page shows
 * either a network image through ImageLoader or a bitmap decoded from Base64 text.
 */
package com.ralreza.prototype.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.dalsaro.mtykx.R;

import common.lib.app.util.ImageLoader;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.List;

/**
 * 图片预览页面
 */
public class PreviewActivity extends AppCompatActivity {

    /**
     * The image list travels through static fields, not Intent extras, so it lives only in this
     * process and is cleared when the activity finishes, not when it is recreated.
     */
    public static List<String> urls;
    /**
     * Index of the page shown first; it is passed to setcurrentitem and reset to 0 when the
     * activity finishes.
     */
    public static int selection;

    public static void start(Context context, List<String> urls, int selection) {
        // A null context returns before the static fields are touched, so any earlier list stays
        // in place.
        if (context == null) {
            return;
        }
        PreviewActivity.urls = urls;
        PreviewActivity.selection = selection;
        Intent intent = new Intent(context, PreviewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a null or empty list no content view is set, so the screen stays blank.
        if (urls != null && urls.size() != 0) {
            ConvenientBanner convenientBanner = new ConvenientBanner(this);
            setContentView(convenientBanner);
            convenientBanner.setPages(new PreviewHolderCreator(this), urls)
                    .setPageIndicator(new int[]{R.drawable.fragment_mine_banner_indicator1, R.drawable.fragment_mine_banner_indicator2})
                    .setcurrentitem(selection);
        }
    }

    class ImagePageHolder implements Holder<String> {
        private ImageViewTouch imageView;

        @Override
        public View createView(Context context) {
            // Each holder keeps the view it creates so that UpdateUI fills that same view.
            imageView = new ImageViewTouch(context);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String url) {
            // The "http" prefix also matches "https" addresses.
            if (url.startsWith("http")) {
                ImageLoader.load(imageView, url);
            } else {
                // 非网络地址按 data URI 处理, 解码逗号后的 Base64 数据
                byte[] data = Base64.decode(url.substring(url.indexOf(",") + 1), Base64.DEFAULT);
                // decodeByteArray returns null for bytes that are not an image, which leaves the
                // view without a bitmap. If there is no comma, indexOf gives -1 and substring(0)
                // decodes the whole string.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Recreation, such as on rotation, also calls onDestroy; checking isFinishing keeps the
        // list for the new instance.
        if (isFinishing()) {
            urls = null;
            selection = 0;
        }
        super.onDestroy();
    }
}
