// Stand-in for the Facebook Audience Network ad service (not rebuilt): only what the app calls.
// Offline, as here, nothing ever fills and nothing is shown.
package com.facebook.ads;

/** An ad error, as the listeners are handed it. */
public class d {
}
