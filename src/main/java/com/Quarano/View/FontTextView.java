/*
 * Replaces any typeface the layout attributes set with sans-serif; only the two-argument
 * constructor exists, the one layout inflation calls.
 */
package com.Quarano.View;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the app's font, a system typeface.
 */
public class FontTextView extends TextView {
    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.SANS_SERIF);
    }
}
