// Stand-in for the Facebook Audience Network ad service (not rebuilt): only what the app calls.
// Offline, as here, nothing ever fills and nothing is shown.
package com.facebook.ads;

/** Native ad listener. */
public interface r {
    void a(b ad);

    void a(b ad, d adError);

    void b(b ad);

    void c(b ad);

    void d(b ad);
}
