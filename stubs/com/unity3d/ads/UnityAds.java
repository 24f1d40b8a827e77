// Stand-in for the Unity Ads service (not rebuilt): only what the app calls.
// Offline, as here, no ad is ever ready and nothing is shown.
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {
    public enum FinishState {
    }

    public enum UnityAdsError {
    }

    /**
     * Never calls the listener, unlike the real SDK.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
    }

    /**
     * Always false here; the real SDK returns true once an ad has loaded.
     */
    public static boolean isReady() {
        return false;
    }

    public static void show(Activity activity) {
    }
}
