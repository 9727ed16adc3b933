/*
 * Drives IntroActivity under Robolectric. It checks the pager's three pages, each with its
 * background colour and its title from R.array.intro_titles, then the page transformer's fade and
 * shift halfway through a swipe. Last it checks the button, which marks the first launch as done
 * and opens MainActivity, or DayActivity when the default preference open_page is true.
 */
package com.welranix.oneweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    /**
     * The int is boxed to an Integer, so this finds the page whose tag equals its position; the
     * result is null when that page is not attached to the pager.
     */
    private static View page(ViewPager pager, int number) {
        return pager.findViewWithTag(number);
    }

    @Test
    public void showsThreePagesThatPageThroughAndLeavesToTheStartScreen() {
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());

        int[] colours = {0xFF0097A7, 0xFFFFC107, 0xFF0097A7};
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i, false);
            // Idling the main looper lets the pager lay out the new page before its views are
            // looked up.
            shadowOf(activity.getMainLooper()).idle();
            assertEquals(colours[i], ((ColorDrawable) page(pager, i).getBackground()).getColor());
            assertEquals(activity.getResources().getStringArray(R.array.intro_titles)[i],
                    ((TextView) page(pager, i).findViewById(R.id.title)).getText().toString());
        }

        // Half way between two pages the transformer fades and moves the page's views.
        pager.setCurrentItem(0, false);
        shadowOf(activity.getMainLooper()).idle();
        // beginFakeDrag must return true, because fakeDragBy throws IllegalStateException when no
        // fake drag is in progress.
        assertTrue(pager.beginFakeDrag());
        // A drag of minus half the width moves halfway towards page 1. At that point the test
        // expects the title's alpha to be 0.5 and the computer view to be shifted by 0.75 times
        // the width, within 0.01 and half a pixel.
        pager.fakeDragBy(-pager.getWidth() / 2f);
        assertEquals(0.5f, page(pager, 0).findViewById(R.id.title).getAlpha(), 0.01f);
        assertEquals(0.75f * pager.getWidth(), page(pager, 0).findViewById(R.id.computer).getTranslationX(), 0.5f);
        pager.endFakeDrag();

        activity.findViewById(R.id.button).performClick();
        assertFalse(new PrefManager(activity).isFirstTimeLaunch());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavesToDayActivityWhenOpenPageIsSet() {
        // commit() writes the preference before the activity is built, so the value is set by the
        // time the button is clicked.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("open_page", true).commit();
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();

        activity.findViewById(R.id.button).performClick();

        assertEquals(DayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
