/*
 * Plays a song held in the app's assets and lets the user save a copy to a folder on external
 * storage and share it. AudioLoadTask prepares the MediaPlayer from the asset while a loading
 * dialog shows. The play button, the seek bar listener and ProgressUpdateRunnable, reposted every
 * 500 ms on handler, keep the player and the bar in step. The download and share buttons both
 * reach downloadSong, which copies the asset under the intent's song name; shareAfterDownload
 * decides whether it ends by sharing. Saving waits for storagePermissionGranted, which onResume
 * sets.
 */
package com.Quarano.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Quarano.R;
import com.Quarano.config.AdConfig;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Song_play_Activity extends AppCompatActivity
{
    ImageView playButton,btnDownload,shareButton;
    SeekBar seekBar;
    /**
     * A static helper shared by every instance; each call passes this Activity as the context for
     * the permission request and any dialog.
     */
    public static PermissionActivity permissionHelper = new PermissionActivity();
    LoadingDialog loadingDialog;
    /**
     * Stops the download button from starting a second copy; it is set before downloadSong and
     * cleared in that method's finally block.
     */
    Boolean isDownloading = false;
    /**
     * Set by the share button so downloadSong shares the file once the copy ends; it is cleared
     * after sharing or on failure.
     */
    Boolean shareAfterDownload = false;
    LinearLayout adContainer,nativeAdView;
    private NativeAd nativeAd;
    String songName;
    /**
     * The folder where songs are saved; a song's full path is this string plus songName.
     */
    public static String songDirectory = Environment.getExternalStorageDirectory().toString() + "/Bday_Song_With_Name/";
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        setContentView(R.layout.activity_song_play);

        playButton = findViewById(R.id.iv_play);
        btnDownload= findViewById(R.id.iv_download);
        shareButton=findViewById(R.id.btn_Share);
        seekBar = findViewById(R.id.sbVideo);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());
        loadingDialog=new LoadingDialog(this);
        // A first player, so the field is set before AudioLoadTask swaps in the prepared one.
        mediaPlayer=new MediaPlayer();

        adContainer=findViewById(R.id.ad_container);
        if(AdConfig.adsEnabled)
            loadAds();

        // Creates only this one folder level. If it cannot be made, the copy later fails and
        // downloadSong reports it.
        File SongDirectory = new File(songDirectory);
        if (!SongDirectory.exists())
            SongDirectory.mkdir();
        // songName comes from the launching intent's "Song_name" extra, and the icon shows whether
        // a file with that name is already in songDirectory.
        songName = getIntent().getStringExtra("Song_name");
        File songFile = new File(songDirectory + songName);
        if(!songFile.exists()){
            btnDownload.setImageDrawable(getResources().getDrawable(R.drawable.ic_download));
        }
        else {
            btnDownload.setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
        }

        // Shows the loading dialog, then prepares the player in doInBackground.
        new AudioLoadTask().execute();

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPlaying) {

                    playButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_pause));

                    isPlaying = true;
                    // Starts from the bar position, so a drag made while paused picks the start
                    // point; the bar's max is the duration, so its progress is a position in
                    // milliseconds.
                    mediaPlayer.seekTo(seekBar.getProgress());
                    mediaPlayer.start();

                    // The first progress update runs 500 ms later and then reposts itself while
                    // playback goes on.
                    handler.postDelayed(progressRunnable, 500);
                    // On completion the bar goes back to 0 and updates stop, so the next tap plays
                    // from the start; each tap sets this listener again, replacing the earlier
                    // one.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
                            isPlaying = false;
                            seekBar.setProgress(0);
                            handler.removeCallbacks(progressRunnable);
                        }
                    });
                } else {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
                    isPlaying = false;
                    // The player keeps its position and the bar keeps its last value, which the
                    // next start seeks to.
                    mediaPlayer.pause();
                    handler.removeCallbacks(progressRunnable);

                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the file check so that downloadSong, if it runs, shares once the copy
                // is done.
                shareAfterDownload=true;
                final File songFile = new File(songDirectory + songName);
                if(!songFile.exists()) {
                    // Saving needs the same permission as the download button; until it is held a
                    // tap only asks for it and nothing is copied or shared.
                    if (!PermissionActivity.storagePermissionGranted) {
                        shareAfterDownload=false;
                        permissionHelper.requestPermission(Song_play_Activity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
                        return;
                    }
                    // Hidden while the copy runs; downloadSong shows it again, with the done icon once saved.
                    btnDownload.setVisibility(View.GONE);
                    downloadSong();
                }
                else if(!isFinishing())
                    shareSong(Song_play_Activity.this,songDirectory + songName);
            }
        });
        btnDownload.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Copies only when the flag says permission is held; otherwise it asks for
                // permission, and the flag changes at the next onResume.
                if (PermissionActivity.storagePermissionGranted)
                {
                    if(!isDownloading)
                    {
                        // check if the song file already exists
                        final File songFile = new File(songDirectory + songName);
                        if(!songFile.exists())
                        {
                            isDownloading=true;
                            downloadSong();

                        }
                        else
                        {
                            btnDownload.setVisibility(View.VISIBLE);
                            btnDownload.setImageResource(R.drawable.ic_done);
                            Toast.makeText(Song_play_Activity.this, "Already Downloaded", Toast.LENGTH_SHORT).show();

                        }
                    }
                    else
                    {
                        Toast.makeText(Song_play_Activity.this, "Already Downloading In Progress..", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    permissionHelper.requestPermission(Song_play_Activity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
                }
            }
        });
    }

    MediaPlayer mediaPlayer;

    @Override
    protected void onResume()
    {
        super.onResume();
        // The flag becomes true at the first resume with write access held, often right after the
        // permission prompt; nothing here sets it back to false.
        if (ContextCompat.checkSelfPermission(Song_play_Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            PermissionActivity.storagePermissionGranted = true;

        }
    }

    @SuppressLint("ServiceCast")
    public void downloadSong()
    {
        // Runs on the thread that calls it, here the UI thread from the click handlers, so the
        // screen waits until the copy ends.
        AssetManager assets = getAssets();
        String srcPath=AdConfig.songPath;
        // Try-with-resources closes both streams on success and on failure; the target file at
        // songDirectory plus songName is created or overwritten.
        try (InputStream in = assets.open(srcPath);
             OutputStream out = new FileOutputStream(songDirectory+songName)) {
            copyStream(in, out);
            out.flush();
        }
        catch(Exception e) {
            Log.e("tag", "Copy failed", e);
            // A partial file would count as downloaded, so it is removed; the icon stays as it was
            // and nothing is shared.
            new File(songDirectory+songName).delete();
            shareAfterDownload=false;
            btnDownload.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Download Failed..", Toast.LENGTH_SHORT).show();
            return;
        }
        finally {
            // Also runs on the failure path before its return, so isDownloading is cleared either
            // way.
            isDownloading=false;
        }

        // On success the file is shared if that was asked for, and otherwise a completion toast
        // shows; both branches show the done icon again.
        if(shareAfterDownload){
            shareSong(this,songDirectory+songName);
            btnDownload.setVisibility(View.VISIBLE);
            btnDownload.setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            shareAfterDownload=false;
        }
        else
        {
            Toast.makeText(Song_play_Activity.this, "Download Complete...", Toast.LENGTH_SHORT).show();
           btnDownload.setVisibility(View.VISIBLE);
            btnDownload.setImageResource(R.drawable.ic_done);

        }

    }

    //copy AssetFile to external Storage
    private void copyStream(InputStream in, OutputStream out) throws IOException
    {
        // Copies in 1024-byte chunks. read returns -1 at end of stream, and only the count
        // actually read is written, so a 2348-byte asset is written as 1024, 1024 and 300 bytes.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, read);
        }
    }

    public void shareSong(final Context context, String path)
    {
        // The scan returns a content Uri for the path, and the share chooser starts in the
        // callback with that Uri as EXTRA_STREAM.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener()
        {
            public void onScanCompleted(String path, Uri uri)
            {
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("audio/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    context.startActivity(Intent.createChooser(shareIntent, "Share Status"));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Song_play_Activity.this, "Installed Application First..", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Loads only when both config flags are on; onAdClicked calls loadAds again to start a
     * fresh load.
     */
    public void loadAds(){
        if(AdConfig.adsEnabled && AdConfig.nativeAdsEnabled){
            // A new NativeAd replaces the field, and showNativeAd reads this field when loading
            // ends.
            nativeAd = new NativeAd(this,AdConfig.nativeAdPlacementId);
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    showNativeAd();
                }


                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    loadAds();
                }

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }
            });
            nativeAd.loadAd();
        }
    }
    private void showNativeAd(){
        // When no ad is loaded the container is hidden, so no empty space is left on screen.
        if(nativeAd != null && nativeAd.isAdLoaded()){
            adContainer.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(this);
            nativeAdView = (LinearLayout) inflater.inflate(R.layout.nativeads_view, adContainer, false);

            // A reload fills the container again, so the previous ad layout is removed first.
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
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
            // Clears any earlier view binding before the new layout is registered for interaction.
            nativeAd.unregisterView();

            // The AdChoices view goes in at index 0 of its container, ahead of anything already
            // there.
            com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(this, nativeAd, true);
            adChoicesContainer.addView(adChoicesView, 0);
            // Only the title and the call-to-action button are passed as clickable views.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);
            nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, clickableViews);
        }
        else{
            adContainer.setVisibility(View.GONE);
        }
    }
    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {


        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {


        }

        /**
         * Seeks only when the user lets go of the thumb, not on every progress change.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mediaPlayer.seekTo(seekBar.getProgress());


        }
    }
    /**
     * Duration in milliseconds from the prepared player; it is also the seek bar's max.
     */
    int duration = 0;
    Handler handler = new Handler();
    Runnable clearRunnable = new ClearCallbacksRunnable();
    Runnable progressRunnable = new ProgressUpdateRunnable();
    Boolean isPlaying = false;
    /**
     * Every 500 ms during playback it copies the position into the bar and reposts itself; once
     * the player stops it moves the bar to the end and stops posting.
     */
    class ProgressUpdateRunnable implements Runnable {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying()) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(progressRunnable, 500);
            } else {
                seekBar.setProgress(duration);
                handler.removeCallbacks(progressRunnable);
            }
        }
    }

    class ClearCallbacksRunnable implements Runnable {
        @Override
        public void run() {
            handler.removeCallbacks(clearRunnable);
        }
    }

    public class AudioLoadTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground starts; onPostExecute closes the
            // dialog.
            loadingDialog.showLoading("Loading..");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Replaces (and releases) the player created in onCreate; the click handlers use
            // whichever instance the field holds at that moment. onDestroy releases this one.
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                // The descriptor's offset and length pick out the song's bytes inside the app
                // package, and the descriptor is closed right after setDataSource.
                AssetFileDescriptor descriptor=getAssets().openFd(AdConfig.songPath);
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                        descriptor.getLength());
                descriptor.close();
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }

            seekBar.setProgress(0);
            // Becomes the bar's max, so progress values map one to one onto milliseconds.
            duration = mediaPlayer.getDuration();
            seekBar.setMax(duration);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadingDialog.dismissLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending updates are removed before the player is released, so the runnable never polls a
        // released player.
        handler.removeCallbacks(progressRunnable);
        mediaPlayer.release();
    }

    @Override
    public void onBackPressed() {
        // Playback is paused before leaving, and after the normal back handling a Unity Ads ad
        // shows if one is ready.
        if(isPlaying)
            mediaPlayer.pause();
        super.onBackPressed();
        if(UnityAds.isReady()){
            UnityAds.show(this);
        }
    }
}
