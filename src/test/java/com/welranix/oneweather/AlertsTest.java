/*
 * Builds Alerts from an intent carrying the six extras that MainActivity.showAlert sends, then
 * checks each text view, the link button and the dismiss button in one pass.
 */
package com.welranix.oneweather;

import static com.welranix.oneweather.AppTestSupport.prefFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    private static String text(Alerts activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAlertOpensItsLinkAndRemembersTheDismissal() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Alerts.class)
                .putExtra("ALERT_TITLE", "Flood Watch")
                .putExtra("ALERT_REGION", "Polk")
                .putExtra("ALERT_TIME", "Mon 3 PM")
                .putExtra("ALERT_EXPIRES", "Tue 9 AM")
                .putExtra("ALERT_DESCRIPTION", "Heavy rain")
                .putExtra("ALERT_URL", "https://alerts.example/flood");
        // setup runs create, start and resume, so the views are filled before the checks.
        Alerts activity = Robolectric.buildActivity(Alerts.class, intent).setup().get();

        assertEquals("Flood Watch", text(activity, R.id.alertTitle));
        assertEquals("Polk", text(activity, R.id.alertRegion));
        // The labels are pinned exactly as the screen writes them: "Time: " has a space and
        // "Expires:" has none.
        assertEquals("Time: Mon 3 PM", text(activity, R.id.alertTime));
        assertEquals("Expires:Tue 9 AM", text(activity, R.id.alertExpires));
        assertEquals("Heavy rain", text(activity, R.id.alertDescription));
        assertEquals("https://alerts.example/flood", text(activity, R.id.alertLink));

        activity.findViewById(R.id.btn_gotolink).performClick();
        // The link button must start a VIEW intent whose data is the ALERT_URL extra unchanged.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://alerts.example/flood", view.getDataString());

        activity.findViewById(R.id.btn_dismiss).performClick();
        // Dismissing stores alertsdismissed in PrefFile, the flag MainActivity checks before
        // opening another alert, and closes the screen.
        assertTrue(prefFile().getBoolean("alertsdismissed", false));
        assertTrue(activity.isFinishing());
    }
}
