/*
 * A TextView subclass adding no behaviour, constructible in code or inflated from XML attributes.
 */
package com.ralreza.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HLTextView extends TextView {
    public HLTextView(Context context) {
        super(context);
    }

    public HLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
