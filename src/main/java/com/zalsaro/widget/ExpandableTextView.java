package com.zalsaro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text that shows a few lines, or all of them when expanded. */
public class ExpandableTextView extends TextView {

    private static final int COLLAPSED_LINES = 3;
    private boolean expandable;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
        setMaxLines(expandable ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }

    public boolean getExpandableStatus() {
        return expandable;
    }
}
