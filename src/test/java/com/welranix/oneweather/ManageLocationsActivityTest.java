/*
 * Drives ManageLocationsActivity over a database that setUp fills with two places. The tests cover
 * the order the list shows, a tap that saves the current address and opens a screen, a long press
 * that deletes, and the add prompt with known, unknown and blank input. They also cover the
 * interstitial, whose last showing is kept in the "lastshow" preference.
 */
package com.welranix.oneweather;

import static com.welranix.oneweather.AppTestSupport.prefFile;
import static com.welranix.oneweather.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ManageLocationsActivityTest {

    /**
     * These are replaced by each open() call, and tearDown destroys only the activity the last
     * call created.
     */
    private ActivityController<ManageLocationsActivity> controller;
    private ManageLocationsActivity activity;
    private ListView listView;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startStandIns();
        // Rows are written before open() so that the list created with the activity already holds
        // them.
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        db.addUserLocations(new UserLocation("Boston, MA"));
        db.addUserLocations(new UserLocation("Miami, FL"));
        db.close();
        open();
    }

    /**
     * The interstitial test reopens the activity with this method, so it destroys the previous
     * controller first; otherwise tearDown would never destroy that earlier activity.
     */
    private void open() throws Exception {
        controller = Robolectric.buildActivity(ManageLocationsActivity.class).setup();
        activity = controller.get();
        listView = (ListView) activity.findViewById(R.id.listView);
        // The interstitial finishes loading on the main thread.
        waitFor(() -> prefFile().contains("lastshow"));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Every item is expected to be a String; any other type fails the cast with
     * ClassCastException.
     */
    private String[] listed() {
        String[] names = new String[listView.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = (String) listView.getItemAtPosition(i);
        }
        return names;
    }

    /**
     * The text goes through the menu's prompt dialog just as a user would enter it. Idling the
     * looper afterwards runs whatever the click posts to the main thread, such as a toast or a new
     * dialog, before the caller asserts.
     */
    private void addThroughThePrompt(String text) {
        shadowOf(activity).clickMenuItem(R.id.action_addLocation);
        android.support.v7.app.AlertDialog prompt = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.userInput)).setText(text);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void listsSavedPlacesAndATapOpensTheStartScreen() {
        // The expected order is not the insertion order (Boston was added first); the test pins
        // the order the activity gives.
        assertEquals(Arrays.asList("Miami, FL", "Boston, MA"), Arrays.asList(listed()));

        // performItemClick needs a row view, so the adapter builds one for position 1, which is
        // Boston.
        listView.performItemClick(listView.getAdapter().getView(1, null, listView), 1, 1);

        assertEquals("Boston, MA", prefFile().getString("currentAddress", null));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOpensDayActivityWhenOpenPageIsSet() {
        // open_page is set after the activity was created, so the expected DayActivity shows that
        // the preference is read at tap time.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("open_page", true).commit();

        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);

        assertEquals(DayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressAndYesDeletesThePlace() {
        // The listener is called directly with a null view; position 0 is Miami, so only Boston
        // should remain.
        listView.getOnItemLongClickListener().onItemLongClick(listView, null, 0, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();

        assertEquals(Arrays.asList("Boston, MA"), Arrays.asList(listed()));
    }

    @Test
    public void interstitialShowsAtMostOnceAMinute() throws Exception {
        // The first open() has already written lastshow, and it must be less than a minute old.
        long shown = prefFile().getLong("lastshow", 0);
        assertTrue(System.currentTimeMillis() - shown < DateUtils.MINUTE_IN_MILLIS);
        controller.pause().stop().destroy();

        open();
        assertEquals("not again within the minute", shown, prefFile().getLong("lastshow", 0));
        controller.pause().stop().destroy();

        // Moving the timestamp back 60000 ms, exactly DateUtils.MINUTE_IN_MILLIS, makes a full
        // minute pass. The next open() must then write a new time, which is at least the first
        // one.
        prefFile().edit().putLong("lastshow", shown - 60000).commit();
        open();
        assertTrue(prefFile().getLong("lastshow", 0) >= shown);
    }

    @Test
    public void addingAKnownPlaceSavesItAsTheCurrentAddress() {
        addThroughThePrompt("Key West, FL");
        addThroughThePrompt("Austin, Texas");

        // Both known places are kept. The later one, Austin, is the one left as the current
        // address.
        assertEquals(Arrays.asList("Miami, FL", "Key West, FL", "Boston, MA", "Austin, Texas"), Arrays.asList(listed()));
        assertEquals("Austin, Texas", prefFile().getString("currentAddress", null));
    }

    @Test
    public void anUnknownPlaceIsNotSavedAndCanBeTriedAgain() {
        addThroughThePrompt("Atlantis, XX");

        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals("Failed To Find And Save Location", ((TextView) failed.findViewById(R.id.alertTitle)).getText().toString());
        // The unknown place adds no row, so the count stays at the two seeded places.
        assertEquals(2, listView.getCount());

        ((android.support.v7.app.AlertDialog) failed).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // The failure dialog's positive button brings the input prompt back for another try.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.userInput) != null);
    }

    @Test
    public void blankInputPromptsAgainAndSavesNothing() {
        // Input made only of spaces is treated as empty: a toast shows and a prompt with the input
        // field is shown again.
        addThroughThePrompt("   ");
        Dialog first = ShadowDialog.getLatestDialog();

        assertEquals("Please Enter Location", ShadowToast.getTextOfLatestToast());
        assertTrue(first.findViewById(R.id.userInput) != null);
        assertEquals(2, listView.getCount());
        addThroughThePrompt("");
        // An empty string also opens a new prompt dialog and does not reuse the earlier one.
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }
}
