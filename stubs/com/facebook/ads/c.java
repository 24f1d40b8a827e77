// Stand-in for the Facebook Audience Network ad service (not rebuilt): only what the app calls.
// Offline, as here, nothing ever fills and nothing is shown.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** AdChoices view of a native ad. */
public class c extends View {
    public c(Context context, p nativeAd, boolean expandable) {
        super(context);
    }
}
