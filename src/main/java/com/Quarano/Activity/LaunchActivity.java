/*
 * Runs the start screen. On creation it sets up ads when AdConfig enables them, asks for external
 * storage write permission, and starts a background host lookup whose outcome is stored in the
 * connected field. The start button reads that field. When connected and PermissionActivity's
 * storage flag is set, it opens the category screen and then tries an interstitial. When connected
 * without the flag, it asks for the permission again. Otherwise it reruns the lookup, and a failed
 * lookup shows a dialog that links to system settings.
 */
package com.Quarano.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Quarano.R;
import com.Quarano.config.AdConfig;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class LaunchActivity extends AppCompatActivity {
    ImageView startButton;
    Dialog connectionDialog;
    /**
     * Written by ConnectionCheckTask's background step and read by onPostExecute and the start
     * button. It is false until a lookup succeeds, so a tap before then starts another lookup
     * instead of navigating.
     */
    boolean connected = false;
    LoadingDialog loadingIndicator;
    /**
     * Static, so every LaunchActivity instance shares this one helper; the granted flag itself is
     * read through the class as PermissionActivity.storagePermissionGranted.
     */
    public static PermissionActivity permissionHelper = new PermissionActivity();


    // For Native and Interstitial ads
    InterstitialAd interstitialAd;
    /**
     * Replaced on each loadNativeAd call; populateNativeAd always works on whichever instance is
     * current.
     */
    private NativeAd nativeAd;
    LinearLayout nativeAdView,adContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_launch);
        // Must be looked up before loadNativeAd runs, because the load listener ends in
        // populateNativeAd, which changes this container's visibility and children.
        adContainer = findViewById(R.id.ad_container);
        if(AdConfig.adsEnabled){
            initAds();
            loadNativeAd();
        }
        // The launch-time request passes code 0, while the request from the start button passes 1.
        permissionHelper.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
        startButton = findViewById(R.id.btn_start);
        // Both dialogs are created before the task is executed, because its onPreExecute and
        // onPostExecute use them.
        loadingIndicator = new LoadingDialog(this);
        connectionDialog = new Dialog(this);
        new ConnectionCheckTask().execute();
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connected) {
                    if (PermissionActivity.storagePermissionGranted) {
                        Intent intent = new Intent(LaunchActivity.this, Select_Category_Activity.class);
                        startActivity(intent);
                        // The ad attempt follows startActivity, so a missing or unloaded ad never
                        // stops the category screen from opening.
                        showInterstitialAd();
                    } else {
                        permissionHelper.requestPermission(LaunchActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
                    }
                } else {
                    new ConnectionCheckTask().execute();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check only ever sets the flag to true; when the permission is not granted, the flag
        // keeps whatever value it already had.
        if (ContextCompat.checkSelfPermission(LaunchActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            PermissionActivity.storagePermissionGranted = true;
        }

    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground does the name lookup
     * off it. An AsyncTask instance runs only once, so each check, including a retry from the
     * start button, executes a new instance.
     */
    public class ConnectionCheckTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingIndicator.showLoading("Loading..");
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // Name resolution is a network call, so it must stay in doInBackground; an
                // unresolvable host throws UnknownHostException, which the catch below treats as
                // not connected.
                InetAddress ipAddr = InetAddress.getByName("www.google.com");
                if (!ipAddr.equals("")) {
                    connected=true;
                    return true;
                } else {
                    connected=false;
                    return false;
                }
            } catch (UnknownHostException ex) {
                connected=false;
                return false;
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Both branches dismiss the loading indicator; only the failure branch opens the
            // connection dialog.
            if(!connected){
                loadingIndicator.dismissLoading();
                showConnectionDialog();

            }else{
                loadingIndicator.dismissLoading();
            }
        }
    }

    /**
     * Rebuilds the content and listeners on the single connectionDialog on every call, so repeated
     * failed checks reuse one Dialog rather than creating new ones.
     */
    public void showConnectionDialog(){
        connectionDialog.setContentView(R.layout.connection_dialogue);
        connectionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        connectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        connectionDialog.setCanceledOnTouchOutside(true);
        CardView settings = connectionDialog.findViewById(R.id.card_setting);
        CardView ok = connectionDialog.findViewById(R.id.card_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectionDialog.dismiss();
            }
        });
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening settings does not dismiss the dialog; only the ok card or a touch
                // outside closes it.
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS),0);
            }
        });
        // Showing a dialog for an activity that is already finishing can throw, so it is shown
        // only while the activity is still active.
        if (!isFinishing()) {
            connectionDialog.show();
        }
    }
    // Creating ads

    private void initAds(){
        // To load interstitial ads
        interstitialAd = new InterstitialAd(this,
                AdConfig.interstitialPlacementId);
        interstitialAd.setAdListener(new com.facebook.ads.AbstractAdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                super.onError(ad, adError);
            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                super.onAdLoaded(ad);

            }
        });
        // Loading is asynchronous. If the start button is tapped before this ad finishes loading,
        // showInterstitialAd falls through to the Unity Ads branch.
        interstitialAd.loadAd();

        //To initialize Unity Ads
        UnityAds.initialize(LaunchActivity.this, AdConfig.unityGameId, new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {

            }

            @Override
            public void onUnityAdsStart(String s) {

            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

            }
        });
    }

    /**
     * Tries interstitialAd first, and only if it has loaded. Otherwise it falls back to
     * Unity Ads when one is ready. If neither is ready, nothing is shown.
     */
    private void showInterstitialAd(){
        // interstitialAd stays null when ads are disabled, because initAds never ran; the null
        // check covers that case.
        if(interstitialAd!=null && interstitialAd.isAdLoaded()){
            interstitialAd.show();
        }else{
            if (UnityAds.isReady()) {
                UnityAds.show(LaunchActivity.this);
            }
        }
    }
    /**
     * Requires nativeAdsEnabled as well as adsEnabled. The listener's onAdLoaded fills the layout,
     * and its onAdClicked calls this method again, which replaces nativeAd with a new instance.
     */
    public void loadNativeAd() {
        // Checked here as well as in onCreate because onAdClicked calls this method directly.
        if(AdConfig.adsEnabled && AdConfig.nativeAdsEnabled){
            nativeAd = new NativeAd(this, AdConfig.nativePlacementId);
            // Set a listener to get notified on changes or when the user interact with the ad.
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onError(com.facebook.ads.Ad ad, AdError error) {

                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    // Only a successful load fills the container; onError leaves it as it was.
                    populateNativeAd();
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    loadNativeAd();
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }
            });
            nativeAd.loadAd();
        }
    }


    private void populateNativeAd() {
        // Hides the container rather than leaving an empty or stale layout when there is no loaded
        // ad to show.
        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            adContainer.setVisibility(View.GONE);
            return;
        }
        adContainer.setVisibility(View.VISIBLE);
        // Inflated with attachToRoot false so the container's layout params apply, and the view is
        // then added explicitly after the old children are cleared.
        nativeAdView = (LinearLayout) LayoutInflater.from(LaunchActivity.this).inflate(R.layout.nativeads_view,
                adContainer, false);
        // A reload through onAdClicked fills the container again, so the previous ad layout
        // is removed first.
        adContainer.removeAllViews();
        adContainer.addView(nativeAdView);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.btn_button);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.sponsored_label);

        LinearLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        boolean hasCallToAction = nativeAd.hasCallToAction();
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
        // between ads; the text is set in either case.
        nativeAdCallToAction.setVisibility(hasCallToAction ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

// Create the AdChoices view
        nativeAd.unregisterView();
        // The unregisterView call just above clears any earlier registration of this ad before it
        // is registered again at the end. Inserting the AdChoices view at index 0 places it ahead
        // of any other children in its container.
        com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(LaunchActivity.this, nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

// Register the Title and CTA button to listen for clicks.
        java.util.List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are passed as clickable; the media view is
        // passed separately to registerViewForInteraction.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Runs last, after the views have been attached to the container and filled with the ad's
        // content.
        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, clickableViews);

    }


}
