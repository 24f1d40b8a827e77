/*
 * Checks that every category icon on the selection screen opens the player with its own song name
 * and sets AdConfig.songPath to the matching bundled asset.
 */
package com.Quarano.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.Quarano.R;
import com.Quarano.config.AdConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Select_Category_ActivityTest {
    /**
     * Kept in the same order as NAMES: index n-1 holds the n-th category, whose asset is
     * Bday_Song<n>.mp3.
     */
    private static final int[] ICONS = {R.id.iv_simple, R.id.iv_classic, R.id.iv_kids, R.id.iv_friend, R.id.iv_son,
            R.id.iv_daughter, R.id.iv_brother, R.id.iv_sister, R.id.iv_mother, R.id.iv_father, R.id.iv_uncle,
            R.id.iv_aunt, R.id.iv_girlfrend, R.id.iv_boyfrend, R.id.iv_husband, R.id.iv_wife, R.id.iv_grandma,
            R.id.iv_grandpa};
    /**
     * Spelling and case must match the Song_name extra exactly; for example, GrandMa gives
     * Bdaysong_GrandMa.mp3.
     */
    private static final String[] NAMES = {"Wish", "Classic", "Kids", "Friend", "Son", "Daughter", "Brother",
            "Sister", "Mother", "Father", "Uncle", "Aunt", "Girlfriend", "Boyfriend", "Husband", "Wife", "GrandMa",
            "GrandPa"};

    @Before
    public void setUp() {
        // A device without Play services: the ad SDK's advertising-id service does not bind.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    @Test
    public void eachIconOpensThePlayerWithItsOwnBundledSong() throws Exception {
        Select_Category_Activity activity = Robolectric.buildActivity(Select_Category_Activity.class).setup().get();

        // n counts from 1 to match the asset numbers; for n = 2, the Classic icon must give
        // Bdaysong_Classic.mp3 and Songs/Bday_Song2.mp3.
        for (int n = 1; n <= ICONS.length; n++) {
            activity.findViewById(ICONS[n - 1]).performClick();

            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // click.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Song_play_Activity.class.getName(), started.getComponent().getClassName());
            assertEquals("Bdaysong_" + NAMES[n - 1] + ".mp3", started.getStringExtra("Song_name"));
            assertEquals("Songs/Bday_Song" + n + ".mp3", AdConfig.songPath);
            // Bundled uncompressed, as the player opens it with openFd.
            activity.getAssets().openFd(AdConfig.songPath).close();
        }
    }
}
