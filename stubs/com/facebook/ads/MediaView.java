// Stand-in for the Facebook Audience Network ad service (not rebuilt): only what the app calls.
// Offline, as here, nothing ever fills and nothing is shown.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Media view of a native ad, inflated from the ad layout. */
public class MediaView extends View {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
