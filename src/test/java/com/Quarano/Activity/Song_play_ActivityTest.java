/*
 * Exercises the song player screen: loading, playback, download and share. open() creates the
 * activity with the Song_name extra, then runs the paused background work and idles the main
 * looper so the song is loaded before any assertion. setUp points AdConfig.songPath at Bday_Song2
 * and makes every media source report 2000 ms. Download and share write into
 * Song_play_Activity.songDirectory, so setUp and tearDown delete the saved file to keep tests
 * independent. The ScanCompletes shadow answers media scans at once so that sharing can finish.
 */
package com.Quarano.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.Quarano.R;
import com.Quarano.config.AdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Song_play_ActivityTest.ScanCompletes.class)
public class Song_play_ActivityTest {
    /**
     * Every data source reports this length, so the seek bar max and the player duration are 2000,
     * and a play from 1500 ms ends within 600 ms.
     */
    private static final int DURATION_MS = 2000;
    private final PausedExecutorService background = new PausedExecutorService();
    /**
     * Where a download of the Classic song must land; the file name comes from the Song_name extra
     * set in open().
     */
    private final File saved = new File(Song_play_Activity.songDirectory, "Bdaysong_Classic.mp3");

    /** Robolectric records a media scan and never answers it; here the scan answers at once. */
    @Implements(MediaScannerConnection.class)
    public static class ScanCompletes {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // Only the first path is answered, with its file Uri, which is why the shared stream
            // equals Uri.fromFile(saved).
            callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(background);
        // A device without Play services: the ad SDK's advertising-id service does not bind.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Gives any source a 2000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0));
        PermissionActivity.storagePermissionGranted = false;
        // The song the player should load; downloads are compared byte for byte against this
        // asset.
        AdConfig.songPath = "Songs/Bday_Song2.mp3";
        // Clears a copy left by another test, so checks on whether the file exists start from
        // false.
        saved.delete();
    }

    @After
    public void tearDown() {
        // Clears the data sources registered with the media player shadow between tests.
        DataSource.reset();
        saved.delete();
    }

    private Song_play_Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Song_play_Activity.class)
                .putExtra("Song_name", "Bdaysong_Classic.mp3");
        Song_play_Activity activity = Robolectric.buildActivity(Song_play_Activity.class, intent).setup().get();
        // Running the background work and then idling the main looper lets the song load and the
        // loading dialog close before the test looks.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Song_play_Activity openWithStorageGranted() {
        // Granting write permission before creation is what lets download and share go ahead;
        // without it, both request permission with code 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return open();
    }

    private static int shownResource(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * The pause icon is set as a bitmap, so its id is read from the bitmap; the cast fails if
     * another drawable type is shown.
     */
    private static int shownBitmapResource(ImageView view) {
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    private void idle(int ms) {
        // Advances the main looper clock, running the seek bar updates and the completion posted
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void loadsTheChosenSongAndClosesTheLoadingDialog() {
        Song_play_Activity activity = open();

        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(DURATION_MS, activity.seekBar.getMax());
        assertEquals(DURATION_MS, activity.mediaPlayer.getDuration());
        assertFalse(activity.loadingDialog.dialog.isShowing());
        assertEquals(R.drawable.ic_download, shownResource(activity.btnDownload));
        assertEquals(View.GONE, activity.adContainer.getVisibility());
    }

    @Test
    public void playPauseSeekAndCompletion() {
        Song_play_Activity activity = open();

        activity.playButton.performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause, shownBitmapResource(activity.playButton));
        idle(600);
        // Only a lower bound is checked, since progress is sampled by updates and may trail the
        // player.
        assertTrue(activity.seekBar.getProgress() >= 500);

        activity.playButton.performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, shownResource(activity.playButton));

        activity.seekBar.setProgress(1500);
        shadowOf(activity.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(activity.seekBar);
        // Setting progress alone does not seek; the player moves when tracking stops, and idle(0)
        // runs what that posts.
        idle(0);
        assertEquals(1500, activity.mediaPlayer.getCurrentPosition());

        activity.playButton.performClick();
        // 1500 + 600 passes the 2000 ms end, so completion fires: playback stops, the icon returns
        // to play and progress goes back to 0.
        idle(600);
        assertFalse(activity.isPlaying);
        assertEquals(R.drawable.ic_play, shownResource(activity.playButton));
        assertEquals(0, activity.seekBar.getProgress());
    }

    @Test
    public void backPausesAndClosesThePlayer() {
        Song_play_Activity activity = open();
        activity.playButton.performClick();

        activity.onBackPressed();
        assertFalse(activity.mediaPlayer.isPlaying());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadCopiesTheChosenSongOnce() throws Exception {
        Song_play_Activity activity = openWithStorageGranted();

        activity.btnDownload.performClick();
        try (InputStream asset = activity.getAssets().open("Songs/Bday_Song2.mp3")) {
            // The saved file is a copy of the asset named by AdConfig.songPath, not of a file
            // named after the extra.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
        assertEquals(R.drawable.ic_done, shownResource(activity.btnDownload));

        // Marks the file: if the second click rewrote it, lastModified would no longer be 0.
        saved.setLastModified(0);
        activity.btnDownload.performClick();
        assertEquals("Already Downloaded", ShadowToast.getTextOfLatestToast());
        assertEquals(0, saved.lastModified());
    }

    @Test
    public void downloadWithoutStorageFlagAsksForPermission() {
        Song_play_Activity activity = open();

        activity.btnDownload.performClick();
        // Without write permission, download requests permission with code 1 and copies nothing.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(saved.exists());
    }

    @Test
    public void songAlreadySavedShowsDone() throws Exception {
        // An empty file at the target path is enough for the done icon at open; its content is not
        // checked.
        new File(Song_play_Activity.songDirectory).mkdirs();
        saved.createNewFile();

        assertEquals(R.drawable.ic_done, shownResource(open().btnDownload));
    }

    @Test
    public void failedCopySaysSoKeepsTheDownloadIconAndSharesNothing() {
        Song_play_Activity activity = openWithStorageGranted();
        // Removing the song directory after open, with setUp having already emptied it, makes the
        // copy fail.
        new File(Song_play_Activity.songDirectory).delete();

        activity.btnDownload.performClick();
        assertEquals("Download Failed..", ShadowToast.getTextOfLatestToast());
        // Exactly one toast: the failure is reported once.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(R.drawable.ic_download, shownResource(activity.btnDownload));

        // Share tries to save first; the save fails, so nothing is sent and the download button
        // keeps its state.
        activity.shareButton.performClick();
        assertEquals(View.VISIBLE, activity.btnDownload.getVisibility());
        assertEquals(R.drawable.ic_download, shownResource(activity.btnDownload));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(saved.exists());
    }

    @Test
    public void shareWithoutStorageFlagAsksForPermissionAndSharesNothing() {
        Song_play_Activity activity = open();

        activity.shareButton.performClick();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(saved.exists());
    }

    @Test
    public void shareSavesFirstThenSendsTheScannedFile() {
        Song_play_Activity activity = openWithStorageGranted();

        activity.shareButton.performClick();
        assertTrue(saved.exists());
        assertEquals(View.VISIBLE, activity.btnDownload.getVisibility());
        assertEquals(R.drawable.ic_done, shownResource(activity.btnDownload));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing wraps an ACTION_SEND intent in a chooser; the inner intent is its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareWithNoAppToTakeItSaysSo() {
        Song_play_Activity activity = openWithStorageGranted();
        // Makes starting an intent that no activity resolves fail, as on a device with no app to
        // share to; the activity answers with the toast below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        activity.shareButton.performClick();
        assertEquals("Installed Application First..", ShadowToast.getTextOfLatestToast());
    }
}
