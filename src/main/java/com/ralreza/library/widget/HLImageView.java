/*
 * An ImageView subclass adding no behaviour; HLCircleImageView builds its clipping on it.
 */
package com.ralreza.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HLImageView extends ImageView {
    public HLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
