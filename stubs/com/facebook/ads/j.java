// Stand-in for the Facebook Audience Network ad service (not rebuilt): only what the app calls.
// Offline, as here, nothing ever fills and nothing is shown.
package com.facebook.ads;

import android.content.Context;

/** Interstitial ad: a() loads, b() tells whether one is loaded, c() shows it. */
public class j implements b {
    public j(Context context, String placementId) {
    }

    public void a(a_2 listener) {
    }

    public void a() {
    }

    public boolean b() {
        return false;
    }

    public void c() {
    }
}
