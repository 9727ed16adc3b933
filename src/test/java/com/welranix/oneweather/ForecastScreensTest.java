/*
 * Runs MainActivity and DayActivity under Robolectric against the services AppTestSupport starts.
 * Each test saves or clears a place in PrefFile, builds the screen, waits for its list adapter,
 * and then checks the rows, the toolbar title, the started intents or the toasts. tearDown closes
 * whatever screen the controller field holds, so every test must leave one there.
 */
package com.welranix.oneweather;

import static com.welranix.oneweather.AppTestSupport.prefFile;
import static com.welranix.oneweather.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ForecastScreensTest {

    private ActivityController<? extends MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Restarting the services and clearing Picasso's instance before each test keeps one
        // test's application from carrying into the next.
        AppTestSupport.startStandIns();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private MainActivity open(Class<? extends MainActivity> screen) throws Exception {
        // setup runs through resume, so findPlace has already run, and for a saved place the
        // forecast task is already under way.
        controller = Robolectric.buildActivity(screen).setup();
        final ListView listView = (ListView) controller.get().findViewById(R.id.listView);
        // waitFor gives up silently after 400 rounds, so a forecast that never arrives shows up
        // later as a failed assertion, not here.
        waitFor(() -> listView.getAdapter() != null);
        return controller.get();
    }

    private static String rowText(ListView listView, int position, int id) {
        // A fresh row is built from the adapter, so the checks do not depend on the ListView
        // having laid out its children.
        View row = listView.getAdapter().getView(position, null, listView);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void hourlyForecastOfTheSavedPlace() throws Exception {
        prefFile().edit().putString("currentAddress", "Turtletown, TN").commit();
        MainActivity activity = open(MainActivity.class);

        assertEquals("Turtletown, TN", activity.getSupportActionBar().getTitle());
        final ListView listView = (ListView) activity.findViewById(R.id.listView);
        // The hourly block served for this place has 48 entries, one row each.
        assertEquals(48, listView.getCount());
        // Only the formats are checked: a two-digit hour with AM or PM, whole degrees, a percent
        // and whole mph.
        assertTrue(rowText(listView, 0, R.id.lvTime).matches("\\d\\d:00 (AM|PM)"));
        assertTrue(rowText(listView, 0, R.id.lvTemp).matches("-?\\d+\u00B0"));
        assertTrue(rowText(listView, 0, R.id.lvRain).matches("\\d+%"));
        assertTrue(rowText(listView, 0, R.id.lvWind).matches("\\d+ mph"));

        // The row's icon comes from the assets through Picasso.
        final ImageView icon = (ImageView) listView.getAdapter().getView(0, null, listView).findViewById(R.id.lvIcon);
        // Picasso loads off the main thread, so the test waits for the drawable the same way it
        // waits for the list.
        waitFor(() -> icon.getDrawable() != null);
        assertNotNull(icon.getDrawable());
        // Turtletown gets no alert.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void dailyForecastListsWeekdays() throws Exception {
        prefFile().edit().putString("currentAddress", "Seattle, Washington").commit();
        MainActivity activity = open(DayActivity.class);

        ListView listView = (ListView) activity.findViewById(R.id.listView);
        // The daily block gives eight rows, each labelled with a short weekday and "max / min".
        assertEquals(8, listView.getCount());
        assertTrue(rowText(listView, 0, R.id.lvTime).matches("Mon|Tue|Wed|Thu|Fri|Sat|Sun"));
        assertTrue(rowText(listView, 0, R.id.lvTemp).matches("-?\\d+\u00B0 / -?\\d+\u00B0"));
    }

    @Test
    public void adaptersCountTheListGivenToSetGridData() throws Exception {
        prefFile().edit().putString("currentAddress", "Seattle, Washington").commit();
        MainActivity activity = open(DayActivity.class);
        ArrayList<HourItem> oneRow = new ArrayList<HourItem>();
        oneRow.add(new HourItem());

        DayViewAdapter days = (DayViewAdapter) ((ListView) activity.findViewById(R.id.listView)).getAdapter();
        // setGridData swaps the list the adapter counts, both on the screen's adapter and on a new
        // empty one.
        days.setGridData(oneRow);
        HourViewAdapter hours = new HourViewAdapter(activity, R.layout.list_item_forecast, new ArrayList<HourItem>());
        hours.setGridData(oneRow);

        assertEquals(1, days.getCount());
        assertEquals(1, hours.getCount());
    }

    @Test
    public void alertOpensOnceUntilDismissed() throws Exception {
        prefFile().edit().putString("currentAddress", "Fairbanks, AK").commit();
        MainActivity activity = open(MainActivity.class);

        // Showing the forecast for this place starts Alerts with the first alert's title and its
        // regions joined.
        Intent alert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Alerts.class.getName(), alert.getComponent().getClassName());
        assertEquals("Hard Freeze Warning", alert.getStringExtra("ALERT_TITLE"));
        assertEquals("Fairbanks, Alaska", alert.getStringExtra("ALERT_REGION"));
        // Only one alert screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Alerts alerts = Robolectric.buildActivity(Alerts.class, alert).setup().get();
        alerts.findViewById(R.id.btn_dismiss).performClick();
        // Closed here so that open below can put the second screen in controller for tearDown.
        controller.pause().stop().destroy();

        // After the dismissal, the flag in PrefFile keeps a new screen for the same place from
        // starting Alerts.
        assertNull(shadowOf(open(MainActivity.class)).getNextStartedActivity());
    }

    @Test
    public void anUnknownPlaceOrAnUnreadableForecastShowsAMessage() throws Exception {
        prefFile().edit().putString("currentAddress", "Atlantis, XX").commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // No coordinates come back for this name, so the toast appears during setup and no
        // forecast is requested.
        assertEquals("Could not find Atlantis, XX", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();

        prefFile().edit().putString("currentAddress", "Boston, MA").commit();
        String forecastUrl = System.getProperty("oneweather.forecast.url");
        // The base URL is read when findPlace runs during setup, so it must be changed before that
        // and restored in finally, or later tests would get the broken path.
        System.setProperty("oneweather.forecast.url", forecastUrl.replace("/forecast/", "/nowhere/"));
        try {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> "Could not load the forecast".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("oneweather.forecast.url", forecastUrl);
        }
        assertEquals("Could not load the forecast", ShadowToast.getTextOfLatestToast());
        // showForecast fails before setAdapter, so the list has no adapter at all.
        assertNull(((ListView) controller.get().findViewById(R.id.listView)).getAdapter());
    }

    @Test
    public void withoutASavedPlaceTheDeviceLocationIsNamedAndSaved() throws Exception {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(35.13);
        location.setLongitude(-84.35);
        // The simulated fix becomes the network provider's last known location, which findPlace
        // reads once permission is granted.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(RuntimeEnvironment.getApplication().LOCATION_SERVICE))
                .simulateLocation(location);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

        MainActivity activity = open(MainActivity.class);

        // The name from the reverse lookup is saved under currentAddress and shown as the title,
        // and its coordinates load the hourly forecast.
        assertEquals("Turtletown, TN,US", prefFile().getString("currentAddress", null));
        assertEquals("Turtletown, TN,US", activity.getSupportActionBar().getTitle());
        assertEquals(48, ((ListView) activity.findViewById(R.id.listView)).getCount());
    }

    @Test
    public void withoutAPlaceOrALocationTheUserAddsOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Permission is granted but no fix exists, so findPlace sends the user to the locations
        // screen.
        controller = Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(ManageLocationsActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuReachesLocationsAboutAndSettingsWhoseSwitchChoosesTheStartScreen() throws Exception {
        prefFile().edit().putString("currentAddress", "Turtletown, TN").putInt("open_count", 1).commit();
        MainActivity activity = open(MainActivity.class);

        int[] items = {R.id.action_locations, R.id.action_about, R.id.action_settings};
        Class<?>[] screens = {ManageLocationsActivity.class, AppInfo.class, SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        // Clicking the first preference row flips the open_page switch in the default preferences.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("open_page", false));

        OpenManager launch = Robolectric.buildActivity(OpenManager.class).setup().get();
        // With open_page true, OpenManager starts the daily screen.
        assertEquals(DayActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }
}
