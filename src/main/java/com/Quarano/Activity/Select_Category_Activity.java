/*
 * Shows eighteen category icons, each tied to one asset path and one file name. A tap is matched
 * against the icon fields by reference. The asset path is stored in the static AdConfig.songPath,
 * the name is passed as the "Song_name" extra, and Song_play_Activity is opened before an
 * interstitial is tried. The interstitial is loaded once in setupViews, and only when ads are
 * enabled.
 */
package com.Quarano.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.Quarano.R;
import com.Quarano.config.AdConfig;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;

public class Select_Category_Activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * onClick compares view references, so each field must hold the same view its listener was
     * attached to.
     */
    ImageView simpleIcon,classicIcon,kidsIcon,friendIcon,sonIcon,daughterIcon,brotherIcon,sisterIcon,
            motherIcon,fatherIcon,uncleIcon,auntIcon,girlfriendIcon,boyfriendIcon,husbandIcon,wifeIcon,
            grandmaIcon,grandpaIcon;
    String[] songNames = {};
    ArrayList<String> songList = new ArrayList<>();

    // interstitial Ads
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_select_category_);

        // Runs after setContentView, because findViewById needs the inflated layout.
        setupViews();
    }

    public void setupViews(){

        simpleIcon = findViewById(R.id.iv_simple);
        classicIcon = findViewById(R.id.iv_classic);
        kidsIcon = findViewById(R.id.iv_kids);
        friendIcon = findViewById(R.id.iv_friend);
        sonIcon = findViewById(R.id.iv_son);
        daughterIcon = findViewById(R.id.iv_daughter);
        brotherIcon = findViewById(R.id.iv_brother);
        sisterIcon = findViewById(R.id.iv_sister);
        motherIcon = findViewById(R.id.iv_mother);
        fatherIcon = findViewById(R.id.iv_father);
        uncleIcon = findViewById(R.id.iv_uncle);
        auntIcon = findViewById(R.id.iv_aunt);
        girlfriendIcon = findViewById(R.id.iv_girlfrend);
        boyfriendIcon = findViewById(R.id.iv_boyfrend);
        husbandIcon = findViewById(R.id.iv_husband);
        wifeIcon = findViewById(R.id.iv_wife);
        grandmaIcon = findViewById(R.id.iv_grandma);
        grandpaIcon = findViewById(R.id.iv_grandpa);

        simpleIcon.setOnClickListener(this);
        classicIcon.setOnClickListener(this);
        kidsIcon.setOnClickListener(this);
        friendIcon.setOnClickListener(this);
        sonIcon.setOnClickListener(this);
        daughterIcon.setOnClickListener(this);
        brotherIcon.setOnClickListener(this);
        sisterIcon.setOnClickListener(this);
        motherIcon.setOnClickListener(this);
        fatherIcon.setOnClickListener(this);
        uncleIcon.setOnClickListener(this);
        auntIcon.setOnClickListener(this);
        girlfriendIcon.setOnClickListener(this);
        boyfriendIcon.setOnClickListener(this);
        husbandIcon.setOnClickListener(this);
        wifeIcon.setOnClickListener(this);
        grandmaIcon.setOnClickListener(this);
        grandpaIcon.setOnClickListener(this);

        // When ads are disabled, interstitialAd stays null, and showInterstitialAd's null check
        // skips straight to the Unity Ads branch.
        if(AdConfig.adsEnabled){
            loadInterstitialAd();
        }
    }



    @Override
    public void onClick(View v) {
        // Reference comparison picks the branch. For example, tapping kidsIcon reaches the third
        // branch and calls playSong with "Songs/Bday_Song3.mp3" and "Bdaysong_Kids.mp3". A view
        // that matches none of the fields does nothing.
        if(v==simpleIcon){
            playSong("Songs/Bday_Song1.mp3","Bdaysong_Wish.mp3");

        }else if(v==classicIcon){
            playSong("Songs/Bday_Song2.mp3","Bdaysong_Classic.mp3");

        }else if(v==kidsIcon){
            playSong("Songs/Bday_Song3.mp3","Bdaysong_Kids.mp3");
        }else if(v==friendIcon){
            playSong("Songs/Bday_Song4.mp3","Bdaysong_Friend.mp3");
        }else if(v==sonIcon){
            playSong("Songs/Bday_Song5.mp3","Bdaysong_Son.mp3");
        }else if(v==daughterIcon){
            playSong("Songs/Bday_Song6.mp3","Bdaysong_Daughter.mp3");
        }else if(v==brotherIcon){
            playSong("Songs/Bday_Song7.mp3","Bdaysong_Brother.mp3");
        }else if(v==sisterIcon){
            playSong("Songs/Bday_Song8.mp3","Bdaysong_Sister.mp3");
        }else if(v==motherIcon){
            playSong("Songs/Bday_Song9.mp3","Bdaysong_Mother.mp3");
        }else if(v==fatherIcon){
            playSong("Songs/Bday_Song10.mp3","Bdaysong_Father.mp3");
        }else if(v==uncleIcon){
            playSong("Songs/Bday_Song11.mp3","Bdaysong_Uncle.mp3");
        }else if(v==auntIcon){
            playSong("Songs/Bday_Song12.mp3","Bdaysong_Aunt.mp3");
        }else if(v==girlfriendIcon){
            playSong("Songs/Bday_Song13.mp3","Bdaysong_Girlfriend.mp3");
        }else if(v==boyfriendIcon){
            playSong("Songs/Bday_Song14.mp3","Bdaysong_Boyfriend.mp3");
        }else if(v==husbandIcon){
            playSong("Songs/Bday_Song15.mp3","Bdaysong_Husband.mp3");
        }else if(v==wifeIcon){
            playSong("Songs/Bday_Song16.mp3","Bdaysong_Wife.mp3");
        }else if(v==grandmaIcon){
            playSong("Songs/Bday_Song17.mp3","Bdaysong_GrandMa.mp3");
        }else if(v==grandpaIcon){
            playSong("Songs/Bday_Song18.mp3","Bdaysong_GrandPa.mp3");
        }
    }
    public void playSong(String songPath,String songName){
        Intent intent = new Intent(Select_Category_Activity.this, Song_play_Activity.class);
        // The path is handed over through the static AdConfig.songPath, not the intent; only the
        // file name travels as an extra. It is assigned before startActivity, so the value is in
        // place when the new screen starts.
        AdConfig.songPath = songPath;
        intent.putExtra("Song_name",songName);
        startActivity(intent);
        // The ad attempt comes after the navigation call, so the song screen opens whether or not
        // an ad is available.
        showInterstitialAd();
    }

    private void loadInterstitialAd(){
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
        // Loading is asynchronous; a tap that arrives before it completes gets the Unity Ads
        // fallback, or no ad at all.
        interstitialAd.loadAd();
    }
    /**
     * Same fallback order as the start screen: interstitialAd when it has loaded, otherwise
     * Unity Ads if ready, otherwise nothing.
     */
    private void showInterstitialAd(){
        if(interstitialAd!=null && interstitialAd.isAdLoaded()){
            interstitialAd.show();
        }else{
            if (UnityAds.isReady()) {
                UnityAds.show(Select_Category_Activity.this);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Only delegates, so Back closes this screen with the default behaviour.
        super.onBackPressed();
    }
}
