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
import com.facebook.ads.MediaView;
import com.facebook.ads.d;
import com.facebook.ads.j;
import com.facebook.ads.p;
import com.facebook.ads.r;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry screen. Leaving it for the category screen needs two things: the connectivity check must
 * have passed and the static storage-permission flag must be set. Ads are set up only when
 * AdConfig.adsEnabled is on.
 */
public class LaunchActivity extends AppCompatActivity {
    ImageView startButton;
    Dialog connectionDialog;
    boolean connected = false;
    LoadingDialog loadingIndicator;
    /**
     * Static and shared, so PermissionActivity.storagePermissionGranted is one process-wide flag
     * that both the click handler and onResume read.
     */
    public static PermissionActivity permissionHelper = new PermissionActivity();


    // For Native and Interstitial ads
    j interstitialAd;
    private p nativeAd;
    LinearLayout nativeAdView,adContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_launch);
        adContainer = (LinearLayout) findViewById(R.id.ad_container);
        if(AdConfig.adsEnabled){
            initAds();
            loadNativeAd();
        }
        // Asks at startup with request code 0. The start button asks again with code 1, so the two
        // requests can be told apart in a result.
        permissionHelper.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
        startButton = (ImageView) findViewById(R.id.btn_start);
        loadingIndicator = new LoadingDialog(this);
        connectionDialog = new Dialog(this);
        // Runs once on creation. Until it sets connected, the start button reruns the check
        // instead of navigating.
        new ConnectionCheckTask().execute();
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connected) {
                    if (PermissionActivity.storagePermissionGranted) {
                        Intent intent = new Intent(LaunchActivity.this, Select_Category_Activity.class);
                        startActivity(intent);
                        // Called after startActivity, so the category screen launches whether or
                        // not an ad is available.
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
        // Re-checked on every resume so that granting access in the system dialog or in settings
        // takes effect. This only ever sets the flag to true and never clears it.
        if (ContextCompat.checkSelfPermission(LaunchActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            PermissionActivity.storagePermissionGranted = true;
        }

    }

    /**
     * Sets connected from a host-name lookup. onPostExecute runs on the UI thread once
     * doInBackground returns, and hides the loading dialog in both outcomes.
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
                // A successful DNS resolution counts as being online. A failed lookup ends up in
                // the UnknownHostException branch below.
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
            if(!connected){
                // The loading dialog is dismissed before the connection dialog opens, so the two
                // never show together.
                loadingIndicator.dismissLoading();
                showConnectionDialog();

            }else{
                loadingIndicator.dismissLoading();
            }
        }
    }

    /**
     * One Dialog instance is reused. Each call resets its content view and binds fresh listeners,
     * so repeated failures don't stack dialogs.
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
                // Opens system settings but leaves the dialog open. The user dismisses it or taps
                // outside, which closes it because setCanceledOnTouchOutside is true.
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS),0);
            }
        });
        // The check result arrives asynchronously and may come after the activity has begun
        // finishing. Showing a dialog then would have no valid window.
        if (!isFinishing()) {
            connectionDialog.show();
        }
    }
    // Creating ads

    private void initAds(){
        // To load interstitial ads
        interstitialAd = new j(this,
                AdConfig.interstitialPlacementId);
        interstitialAd.a(new com.facebook.ads.a_2() {
            @Override
            public void a(com.facebook.ads.b ad, d adError) {
                super.a(ad, adError);
            }

            @Override
            public void a(com.facebook.ads.b ad) {

            }

            @Override
            public void b(com.facebook.ads.b ad) {
                super.b(ad);

            }
        });
        interstitialAd.a();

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
     * Tries interstitialAd first, and only if its b() check passes. Otherwise it falls back to
     * Unity Ads when one is ready. If neither is ready, nothing is shown.
     */
    private void showInterstitialAd(){
        if(interstitialAd!=null && interstitialAd.b()){
            interstitialAd.c();
        }else{
            if (UnityAds.isReady()) {
                UnityAds.show(LaunchActivity.this);
            }
        }
    }
    /**
     * Requires nativeAdsEnabled as well as adsEnabled. The listener's b callback fills the layout,
     * and its c callback calls this method again, which replaces nativeAd with a new instance.
     */
    public void loadNativeAd() {
        if(AdConfig.adsEnabled && AdConfig.nativeAdsEnabled){
            nativeAd = new p(this, AdConfig.nativePlacementId);
            // Set a listener to get notified on changes or when the user interact with the ad.
            nativeAd.a(new r() {
                @Override
                public void a(com.facebook.ads.b ad) {

                }

                @Override
                public void a(com.facebook.ads.b ad, d error) {

                }

                @Override
                public void b(com.facebook.ads.b ad) {
                    populateNativeAd();
                }

                @Override
                public void c(com.facebook.ads.b ad) {
                    loadNativeAd();
                }

                @Override
                public void d(com.facebook.ads.b ad) {

                }
            });
            nativeAd.i();
        }
    }


    private void populateNativeAd() {
        // Hides the slot whenever there is nothing to display, so an empty container takes no
        // space.
        if (nativeAd == null || !nativeAd.j()) {
            adContainer.setVisibility(View.GONE);
            return;
        }
        adContainer.setVisibility(View.VISIBLE);
        nativeAdView = (LinearLayout) LayoutInflater.from(LaunchActivity.this).inflate(R.layout.nativeads_view,
                adContainer, false);
        // A reload through the c callback fills the container again, so the previous ad layout
        // is removed first.
        adContainer.removeAllViews();
        adContainer.addView(nativeAdView);
        TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.btn_button);
        TextView sponsoredLabel = (TextView) nativeAdView.findViewById(R.id.sponsored_label);

        LinearLayout adChoicesContainer = (LinearLayout) nativeAdView.findViewById(R.id.ad_choices_container);
        nativeAdTitle.setText(nativeAd.n());
        nativeAdBody.setText(nativeAd.o());
        boolean hasCallToAction = nativeAd.k();
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
        // between ads.
        nativeAdCallToAction.setVisibility(hasCallToAction ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.p());
        sponsoredLabel.setText(nativeAd.q());

// Create the AdChoices view
        nativeAd.l();
        com.facebook.ads.c adChoicesView = new com.facebook.ads.c(LaunchActivity.this, nativeAd, true);
        // Index 0 places the AdChoices view before any other children of its container.
        adChoicesContainer.addView(adChoicesView, 0);

// Register the Title and CTA button to listen for clicks.
        java.util.List<View> clickableViews = new ArrayList<>();
        // Only the title and the button are registered, so taps elsewhere on the inflated layout
        // are not passed to nativeAd.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.a(nativeAdView, nativeAdMedia, clickableViews);

    }


}
