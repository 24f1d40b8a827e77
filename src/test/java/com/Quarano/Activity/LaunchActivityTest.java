/*
 * Drives the launcher activity under Robolectric through its start-up, connection check and
 * storage permission flows. Each test launches it from the package's launch intent.
 * finishConnectionCheck then releases the paused AsyncTask work and drains the main looper so the
 * check's result is delivered. Tests that need to be online write the hosts file first with
 * goOnline, and tearDown deletes it. The static PermissionActivity.storagePermissionGranted flag
 * is cleared in setUp and set by hand where a test needs the start button to go ahead.
 */
package com.Quarano.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.Quarano.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    /**
     * Queues AsyncTask work without running it, so a test can see the loading dialog before the
     * connection check ends and decide when it finishes.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private final Application app = RuntimeEnvironment.getApplication();
    /** Host lookups answer from this file (surefire's -Djdk.net.hosts.file); without it, offline. */
    private final File hosts = new File(System.getProperty("jdk.net.hosts.file"));
    private ActivityController<LaunchActivity> controller;

    @Before
    public void setUp() {
        // Must come before launch(), because the connection check starts while the activity is
        // being set up.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // A device without Play services: the ad SDK's advertising-id service does not bind.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // The flag is static, so it is cleared here; tests that need start to go ahead set it to
        // true themselves.
        PermissionActivity.storagePermissionGranted = false;
    }

    @After
    public void tearDown() {
        // Removing the file puts the next test back offline; goOnline recreates it.
        hosts.delete();
    }

    @SuppressWarnings("unchecked")
    private LaunchActivity launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Takes the class from the manifest's launcher entry, so these tests also check which
        // activity launches; if it is not a LaunchActivity, the return below throws
        // ClassCastException.
        Class<LaunchActivity> activity = (Class<LaunchActivity>) Class.forName(launcher.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so the activity is on
        // screen and its check is queued.
        controller = Robolectric.buildActivity(activity, launcher).setup();
        return controller.get();
    }

    /**
     * Order matters: runAll finishes the check's background step, which posts its result to the
     * main looper, and only idling afterwards delivers it.
     */
    private void finishConnectionCheck() {
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void goOnline() throws Exception {
        Files.write(hosts.toPath(), "127.0.0.1 www.google.com\n".getBytes());
    }

    @Test
    public void launcherOpensStartScreenAsksStorageAndChecksConnection() throws Exception {
        LaunchActivity activity = launch();

        assertFalse(activity.getSupportActionBar().isShowing());
        assertTrue(activity.findViewById(R.id.btn_start).isShown());
        // The ad container stays gone because no ad fills with the placeholder ids.
        assertEquals(View.GONE, activity.findViewById(R.id.ad_container).getVisibility());
        // Launch alone asks for read and write storage with request code 1, before any button is
        // pressed.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        // The dialog is still showing because the background check has not been run yet.
        assertTrue(activity.loadingIndicator.dialog.isShowing());
        assertEquals("Loading..", activity.loadingIndicator.messageView.getText().toString());
        assertTrue(activity.loadingIndicator.animationView.isShown());
    }

    @Test
    public void offlineShowsConnectionDialogAndStartRetriesTheCheck() throws Exception {
        LaunchActivity activity = launch();
        finishConnectionCheck();
        // Drops anything started during launch, so the later getNextStartedActivity calls see only
        // what the clicks start.
        shadowOf(activity).clearNextStartedActivities();

        assertFalse(activity.connected);
        assertFalse(activity.loadingIndicator.dialog.isShowing());
        assertTrue(activity.connectionDialog.isShowing());
        // card_setting opens the system settings screen, while card_ok only dismisses the dialog.
        activity.connectionDialog.findViewById(R.id.card_setting).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.connectionDialog.findViewById(R.id.card_ok).performClick();
        assertFalse(activity.connectionDialog.isShowing());

        // While offline, start shows the loader and runs the check again instead of moving on;
        // with the hosts file still absent, the check fails again.
        activity.startButton.performClick();
        assertTrue(activity.loadingIndicator.dialog.isShowing());
        finishConnectionCheck();
        assertTrue(activity.connectionDialog.isShowing());
        // The settings intent was already taken by the earlier getNextStartedActivity call, so
        // null here means start opened nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void onlineStartOpensCategoriesOnlyWithStorageFlag() throws Exception {
        goOnline();
        LaunchActivity activity = launch();
        finishConnectionCheck();
        assertTrue(activity.connected);
        assertFalse(activity.loadingIndicator.dialog.isShowing());
        assertFalse(activity.connectionDialog.isShowing());

        // Set by hand after launch; onResume only sets it when read permission is granted, which
        // this test does not do.
        PermissionActivity.storagePermissionGranted = true;
        activity.startButton.performClick();
        assertEquals(Select_Category_Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startWithoutStorageFlagShowsRationaleDialogThatAsksAgain() throws Exception {
        goOnline();
        LaunchActivity activity = launch();
        finishConnectionCheck();
        shadowOf(activity).clearNextStartedActivities();
        // Makes the rationale check true for write permission, which sends start to the rationale
        // dialog rather than the next screen.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        activity.startButton.performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Online, the connection dialog never opened, so the latest dialog is the rationale.
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        rationale.findViewById(R.id.cancel).performClick();
        assertFalse(rationale.isShowing());

        // After a cancel, start shows the rationale again. Its ok button closes it and asks for
        // write permission alone, with code 123 rather than the launch request's code 1.
        activity.startButton.performClick();
        rationale = ShadowDialog.getLatestDialog();
        rationale.findViewById(R.id.txtok).performClick();
        assertFalse(rationale.isShowing());
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void resumeSetsStorageFlagOnceReadIsGranted() throws Exception {
        launch();
        assertFalse(PermissionActivity.storagePermissionGranted);

        // Only read permission is granted and the flag turns true on resume, so read permission
        // alone decides it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Pausing and then resuming calls onResume again, where the flag is evaluated.
        controller.pause().resume();
        assertTrue(PermissionActivity.storagePermissionGranted);
    }
}
