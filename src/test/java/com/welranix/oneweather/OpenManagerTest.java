/*
 * Launches OpenManager and checks that it finishes at once and starts exactly one screen. With no
 * "open_count" it opens IntroActivity, stores a count of 1 and sets the alertsdismissed and
 * hasbeendismissed flags to false. With a stored count it increments the count and opens
 * MainActivity, or DayActivity when open_page is true. A later test checks that its button opens
 * MainActivity.
 */
package com.welranix.oneweather;

import static com.welranix.oneweather.AppTestSupport.prefFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenManagerTest {

    /**
     * getNextStartedActivity removes the intent it returns, so a second call returning null proves
     * that no other screen was started.
     */
    private Intent launch() {
        OpenManager activity = Robolectric.buildActivity(OpenManager.class).setup().get();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNull("exactly one screen is opened", shadowOf(activity).getNextStartedActivity());
        return next;
    }

    @Test
    public void firstLaunchCountsClearsFlagsAndOpensIntro() {
        // The flags are set to true first so that their reset can be seen. Because the reads
        // default to true, a removed key would also fail: the flags must be written as false.
        prefFile().edit().putBoolean("alertsdismissed", true).putBoolean("hasbeendismissed", true).commit();

        assertEquals(IntroActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals(1, prefFile().getInt("open_count", 0));
        assertFalse(prefFile().getBoolean("alertsdismissed", true));
        assertFalse(prefFile().getBoolean("hasbeendismissed", true));
    }

    @Test
    public void laterLaunchOpensTheStartScreenThatOpenPageNames() {
        // A stored count of 1 marks a later launch. Each launch adds one, so this launch leaves 2,
        // and the second launch below leaves 3 without checking it.
        prefFile().edit().putInt("open_count", 1).commit();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals(2, prefFile().getInt("open_count", 0));

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("open_page", true).commit();
        assertEquals(DayActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void buttonOpensMainActivity() {
        OpenManager activity = Robolectric.buildActivity(OpenManager.class).setup().get();
        // This drains the screen opened by the launch itself, so the next read sees only the one
        // the click opens.
        shadowOf(activity).getNextStartedActivity();

        activity.findViewById(R.id.button).performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
