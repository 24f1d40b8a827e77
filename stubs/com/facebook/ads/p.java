// Stand-in for the Facebook Audience Network ad service (not rebuilt): only what the app calls.
// Offline, as here, nothing ever fills and nothing is shown.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Native ad: i() loads, j() tells whether one is loaded; the texts (n title, o body, p call to
 * action, q sponsored label) and k() have a value only for a loaded ad.
 */
public class p implements b {
    public p(Context context, String placementId) {
    }

    public void a(r listener) {
    }

    public void i() {
    }

    public boolean j() {
        return false;
    }

    public boolean k() {
        return false;
    }

    public void l() {
    }

    public String n() {
        return null;
    }

    public String o() {
        return null;
    }

    public String p() {
        return null;
    }

    public String q() {
        return null;
    }

    public void a(View view, MediaView mediaView, List<View> clickableViews) {
    }
}
