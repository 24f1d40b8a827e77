/*
 * Holds mutable static fields that screens read and write directly, with no instance and no reset.
 * songPath is handed from one screen to the next, so the player depends on it having been set
 * first, as Song_play_ActivityTest does in setUp.
 */
package com.Quarano.config;

/**
 * Ad switches and ids the screens read, and the song the category screen picked for the player.
 */
public class AdConfig {
    public static boolean adsEnabled = true;
    public static boolean nativeAdsEnabled = true;

    // Placeholder ids: no ad fills with them.
    public static String interstitialPlacementId = "INTERSTITIAL_PLACEMENT_ID";
    public static String nativePlacementId = "NATIVE_PLACEMENT_ID";
    public static String nativeAdPlacementId = "NATIVE_AD_PLACEMENT_ID";
    public static String unityGameId = "UNITY_GAME_ID";

    /**
     * Asset path of the song to play, set by Select_Category_Activity before it opens the player.
     */
    public static String songPath;
}
