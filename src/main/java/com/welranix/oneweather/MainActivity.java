/*
 * Finds a place, fetches its forecast as JSON and lists it. onCreate calls findPlace, which turns
 * the saved currentAddress, or else the device's last network location, into latitude and
 * longitude and builds the forecast URL. loadForecast reads that URL on an AsyncTask and hands the
 * parsed object to showForecast on the main thread. showForecast turns each entry of the block
 * named by period() into an HourItem through the hooks makeAdapter and setTimeAndTemperature,
 * which DayActivity overrides, then colours the list and may open Alerts. Without coordinates the
 * user is sent to ManageLocationsActivity or told the place was not found.
 */
package com.welranix.oneweather;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutionException;

/**
 * Hourly forecast for the saved place ("PrefFile"/currentAddress), or, with none saved, for the
 * device's last known location. DayActivity shows the daily forecast through the same code.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Name of the preferences file holding currentAddress and alertsdismissed; the tests open the
     * same file through this constant.
     */
    public static final String PREF_FILE_NAME = "PrefFile";
    SharedPreferences preferences;
    ListView listView;
    /**
     * Set by makeAdapter and read by the base setTimeAndTemperature, so it is null until the first
     * makeAdapter call and stays null in DayActivity.
     */
    HourViewAdapter hourAdapter;
    String place;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        listView = (ListView) findViewById(R.id.listView);
        preferences = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
        findPlace();
    }

    /**
     * Finds the place and its coordinates, then loads its forecast. Without a saved place or a
     * location the user is sent to add one.
     */
    public void findPlace() {
        place = preferences.getString("currentAddress", null);
        Double lat = null, lon = null;
        try {
            if (place != null) {
                // "lon,lat,city,admin,country code"
                String coords = new TestClass().fetchCoordinates(this, place);
                if (coords != null) {
                    // Only the first two fields are used, longitude first and then latitude. A
                    // null result leaves lat null, which ends in the "Could not find" message.
                    String[] split = coords.split(",");
                    lon = Double.valueOf(split[0]);
                    lat = Double.valueOf(split[1]);
                }
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Returns at once; onRequestPermissionsResult calls findPlace again after the user
                // answers, and it does not check request code 1.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                return;
            } else {
                // Only the cached network fix is read, with no fresh request. Null means nothing
                // is cached, and the user is sent to add a place.
                Location location = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location == null) {
                    openLocations();
                    return;
                }
                lat = location.getLatitude();
                lon = location.getLongitude();
                // Reverse lookup of the place name. When it returns null nothing is saved, but lat
                // is already set, so the forecast still loads with a null title.
                place = new fetchAddressFromCoord().fetchAddress(this, lat, lon);
                if (place != null) {
                    preferences.edit().putString("currentAddress", place).apply();
                }
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        getSupportActionBar().setTitle(place);
        if (lat == null) {
            Toast.makeText(this, "Could not find " + place, Toast.LENGTH_LONG).show();
            return;
        }
        // The system property overrides the base URL, and the tests use it. For lat 35.13 and lon
        // -84.35 the URL is the base, then the API key, then "/35.13,-84.35".
        loadForecast(System.getProperty("oneweather.forecast.url", "https://api.darksky.net/forecast/")
                + getString(R.string.darksky_api_key) + "/" + lat + "," + lon);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            findPlace();
        } else {
            openLocations();
        }
    }

    private void openLocations() {
        startActivity(new Intent(this, ManageLocationsActivity.class));
        // finish closes this forecast screen, so Back does not return to it.
        finish();
    }

    /**
     * Reads the Dark Sky format forecast on a background task and shows it when it arrives.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadForecast(final String urlString) {
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                try {
                    // Any failure here, network or JSON, becomes a null result, which showForecast
                    // reports as "Could not load the forecast".
                    BufferedReader br = new BufferedReader(new InputStreamReader(new URL(urlString).openStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    br.close();
                    return new JSONObject(sb.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONObject forecast) {
                showForecast(forecast);
            }
        }.execute();
    }

    void showForecast(JSONObject forecast) {
        try {
            if (forecast == null) {
                throw new JSONException("no forecast");
            }
            String backgroundIcon = forecast.getJSONObject("currently").getString("icon");
            // period() picks the block, "hourly" here and "daily" in DayActivity, and each entry
            // of its data array becomes one row.
            JSONArray data = forecast.getJSONObject(period()).getJSONArray("data");

            ArrayList<HourItem> items = new ArrayList<HourItem>();
            // Must run before the loop, because it sets hourAdapter, which the base
            // setTimeAndTemperature needs. The adapter gets the list while it is still empty and
            // is attached to the ListView only after every row is filled.
            ArrayAdapter<HourItem> adapter = makeAdapter(items);
            // A missing field in any entry throws JSONException, so one bad entry drops the whole
            // list and shows the message instead.
            for (int i = 0; i < data.length(); i++) {
                JSONObject entry = data.getJSONObject(i);
                HourItem item = new HourItem();
                setTimeAndTemperature(item, entry);
                item.setSummary(entry.getString("summary"));
                item.setListHour(entry.getString("summary"));
                item.setIcon(entry.getString("icon"));
                item.setIconForBackground(backgroundIcon);
                item.setApparentTemperature(degrees(entry.getDouble("apparentTemperature")));
                // Converts the fraction to a rounded percent: 0.375 gives 37.5, which rounds to 38
                // and shows as "38%".
                item.setPrecipProbability(Math.round(entry.getDouble("precipProbability") * 100) + "%");
                item.setListWind(Math.round(entry.getDouble("windSpeed")) + " mph");
                items.add(item);
            }
            listView.setAdapter(adapter);
            // The adapters write white text on night and rain, black otherwise.
            boolean dark = backgroundIcon.contains("night") || backgroundIcon.contains("rain");
            listView.setBackgroundColor(dark ? Color.parseColor("#263238") : Color.WHITE);

            JSONArray alerts = forecast.optJSONArray("alerts");
            // Only the first alert is shown, and only while alertsdismissed, which the alert
            // screen's dismiss button sets, is still false.
            if (alerts != null && alerts.length() > 0 && !preferences.getBoolean("alertsdismissed", false)) {
                showAlert(alerts.getJSONObject(0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not load the forecast", Toast.LENGTH_LONG).show();
        }
    }

    private void showAlert(JSONObject alert) throws JSONException {
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        JSONArray regions = alert.getJSONArray("regions");
        StringBuilder regionText = new StringBuilder();
        for (int i = 0; i < regions.length(); i++) {
            regionText.append(i > 0 ? ", " : "").append(regions.getString(i));
        }
        Intent intent = new Intent(this, Alerts.class);
        intent.putExtra("ALERT_TITLE", alert.getString("title"));
        intent.putExtra("ALERT_REGION", regionText.toString());
        // Alert times arrive in epoch seconds. Multiplying by 1000 gives the milliseconds Date
        // expects, and the result is formatted as a medium date with a short time in the default
        // locale.
        intent.putExtra("ALERT_TIME", df.format(new Date(alert.getLong("time") * DateUtils.SECOND_IN_MILLIS)));
        intent.putExtra("ALERT_EXPIRES", df.format(new Date(alert.getLong("expires") * DateUtils.SECOND_IN_MILLIS)));
        intent.putExtra("ALERT_DESCRIPTION", alert.getString("description"));
        intent.putExtra("ALERT_URL", alert.getString("uri"));
        startActivity(intent);
    }

    /** The forecast block this screen lists. */
    protected String period() {
        return "hourly";
    }

    protected ArrayAdapter<HourItem> makeAdapter(ArrayList<HourItem> items) {
        hourAdapter = new HourViewAdapter(this, R.layout.list_item_forecast, items);
        return hourAdapter;
    }

    protected void setTimeAndTemperature(HourItem item, JSONObject entry) throws JSONException {
        // The entry time is in epoch seconds; it is converted to milliseconds and passed as a
        // string to the adapter's conversion.
        item.setTime(hourAdapter.hourItemTimeConversion(String.valueOf(entry.getLong("time") * DateUtils.SECOND_IN_MILLIS)));
        item.setTemperature(degrees(entry.getDouble("temperature")));
    }

    static String degrees(double temperature) {
        // Math.round rounds half up: 71.5 gives "72°" and -2.5 gives "-2°".
        return Math.round(temperature) + "\u00B0";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_locations) {
            startActivity(new Intent(this, ManageLocationsActivity.class));
            return true;
        }
        if (id == R.id.action_about) {
            startActivity(new Intent(this, AppInfo.class));
            return true;
        }
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
