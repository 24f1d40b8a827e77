// Stand-in for the Facebook Audience Network ad service (not rebuilt): only what the app calls.
// Offline, as here, nothing ever fills and nothing is shown.
package com.facebook.ads;

/** Interstitial listener; the screens override its callbacks. */
public class a_2 {
    public void a(b ad, d adError) {
    }

    public void a(b ad) {
    }

    public void b(b ad) {
    }
}
