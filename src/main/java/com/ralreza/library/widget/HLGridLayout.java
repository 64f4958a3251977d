/*
 * A GridLayout subclass adding no behaviour, constructible from code or from XML attributes.
 */
package com.ralreza.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

public class HLGridLayout extends GridLayout {
    public HLGridLayout(Context context) {
        super(context);
    }

    public HLGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
