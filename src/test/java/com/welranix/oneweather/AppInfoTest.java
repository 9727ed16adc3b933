/*
 * Drives the AppInfo screen under Robolectric: the feedback message, the rating dialog with its
 * later and rate choices, the star bar, and the two ways back into the intro. Started intents are
 * read from the shadow activity's queue, and the rating choices are checked through flags in
 * PrefFile.
 */
package com.welranix.oneweather;

import static com.welranix.oneweather.AppTestSupport.prefFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

    @Test
    public void feedbackEmailCarriesTheDeviceReport() {
        // The saved place should appear in the device report; commit writes it before the activity
        // reads it.
        prefFile().edit().putString("currentAddress", "Duluth, MN").commit();
        AppInfo activity = Robolectric.buildActivity(AppInfo.class).setup().get();

        activity.findViewById(R.id.feedbackbutton).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The email intent travels inside the chooser as EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("feedback@app-docs.example", email.getData().getSchemeSpecificPart());
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        // The body is passed as the failure message, so a failed check prints the whole report.
        assertTrue(body, body.contains("GeoNetwork: Duluth, MN"));
        assertTrue(body, body.contains("Package Name: 1.0"));
        assertTrue(body, body.contains("Package Version: 1"));
    }

    @Test
    public void ratingDialogShowsUntilLaterOrRate() {
        AppInfo activity = Robolectric.buildActivity(AppInfo.class).setup().get();

        activity.findViewById(R.id.ratebutton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.laterbutton).performClick();
        assertFalse(dialog.isShowing());
        // "Later" hides the dialog and records hasbeendismissed.
        assertTrue(prefFile().getBoolean("hasbeendismissed", false));

        shadowOf(activity).clickMenuItem(R.id.action_rateapp);
        // While hasbeendismissed is set, the rate menu item must not open a new dialog, so the
        // latest dialog is still the old one.
        assertSame("later keeps the dialog away", dialog, ShadowDialog.getLatestDialog());

        // Clearing the flag lets the rate button show the dialog again.
        prefFile().edit().putBoolean("hasbeendismissed", false).commit();
        activity.findViewById(R.id.ratebutton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ratebutton).performClick();
        assertEquals("market://details?id=com.welranix.oneweather", shadowOf(activity).getNextStartedActivity().getDataString());
        // Rating from the dialog opens the app's store page and sets has_rated.
        assertTrue(prefFile().getBoolean("has_rated", false));
    }

    @Test
    public void tappingTheStarsOpensTheStore() {
        AppInfo activity = Robolectric.buildActivity(AppInfo.class).setup().get();
        activity.findViewById(R.id.ratebutton).performClick();
        // Idling the main looper lets the dialog lay out, so the star bar has a real width and
        // height for the touch.
        shadowOf(Looper.getMainLooper()).idle();

        View stars = ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar);
        long now = SystemClock.uptimeMillis();
        // A tap at 90% of the width and half the height lands near the last star.
        float x = stars.getWidth() * 0.9f, y = stars.getHeight() / 2f;
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        assertEquals("market://details?id=com.welranix.oneweather", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(prefFile().getBoolean("has_rated", false));
    }

    @Test
    public void introReplaysFromTheButtonAndTheMenu() {
        AppInfo activity = Robolectric.buildActivity(AppInfo.class).setup().get();

        shadowOf(activity).clickMenuItem(R.id.action_intro);
        assertEquals(IntroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opened from the menu, the intro starts on top and AppInfo stays open.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.introbutton).performClick();
        assertEquals(IntroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Opened from the button, AppInfo finishes, and only one start is queued.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
