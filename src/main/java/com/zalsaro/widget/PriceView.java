/*
 * ORs the strike-through flag into the paint flags once, in the constructor, keeping any flags
 * already set.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/** A price whose text is struck through. */
public class PriceView extends TextView {

    public PriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
