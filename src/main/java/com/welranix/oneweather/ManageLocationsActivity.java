/*
 * Lets the user list, add, delete and pick saved locations, stored through DatabaseManager, with
 * the chosen one kept as "currentAddress" in the "PrefFile" preferences. onCreate starts crash
 * reporting and an interstitial ad load, and the ad's listener shows it at most once per minute.
 * Adding runs getUserText, then checkAndSaveUserInput, then fetchCoordinates through TestClass,
 * then addLocation; on a failed lookup geocoderfailedDialog offers a retry. A long press asks for
 * confirmation and deletes by database id. A tap saves the row as current and opens MainActivity
 * or DayActivity, depending on the "open_page" setting.
 */
package com.welranix.oneweather;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * The activity is itself the click and long-click listener for its location list.
 */
public class ManageLocationsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    ArrayAdapter<String> locationAdapter;
    String addressForCoordinates;
    SharedPreferences.Editor editor;
    SharedPreferences preferences;
    SharedPreferences defaultPreferences;

    String TAG = " CatManager ";
    String locationNameString;
    /**
     * Holds the "long,lat" result of a successful lookup; onItemClick reuses it for the tapped
     * name, and a non-null value is what lets a location be saved.
     */
    String ADDRESSCOORDINATES = null;
    String returnedCountry;
    String returnedLat;
    String returnedLong;
    String returnedCity;
    String returnedState;
    /**
     * The raw comma-separated lookup result, expected as lat,long,city,state,country.
     * checkAndSaveUserInput reads it after a null result to tell whether a failure dialog has
     * already been shown.
     */
    String latslongs;

    ListView listView;
    DatabaseManager dbMgr;
    private InterstitialAd mInterstitialAd;

    /**
     * Private preferences file that holds "lastshow" (time of the last shown ad) and
     * "currentAddress".
     */
    public static final String PREF_FILE_NAME = "PrefFile";
    List<String> allLocations;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Fabric must be set up here, including the Answers kit, before Answers.getInstance() is
        // used in checkAndSaveUserInput and onItemClick.
        CrashlyticsCore core = new CrashlyticsCore.Builder()
                .disabled(false)
                .build();

        Fabric.with(this, new Crashlytics.Builder().core(core).build());

        Fabric.with(this, new Answers());

        // The load starts before the layout is set; the listener shows the ad as soon as it
        // arrives, so it can appear over this screen right after it opens.
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();

        setContentView(R.layout.activity_manage_locations);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Safe to call here only because the toolbar was installed as the action bar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Locations");

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        // dbMgr must exist before setUpList, which reads all locations from it.
        dbMgr = new DatabaseManager(this);
        setUpList();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_loc_manager, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed but does nothing on this screen.
            return true;
        }

        if (id == R.id.action_addLocation) {

            getUserText();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //-----------------------------------------------------------------------------------------
    // ADS
    //-----------------------------------------------------------------------------------------

    private InterstitialAd newInterstitialAd() {

        // Each call builds a new ad with its own listener; callers replace mInterstitialAd with
        // the result and then call loadInterstitial.
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Showing goes through showInterstitial so the once-a-minute limit applies to
                // every loaded ad.
                showInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Toast.makeText(getApplicationContext(), "Failed To Load Add", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdClosed() {
            }
        });
        return interstitialAd;
    }

    private void showInterstitial() {

        // PREF_FILE_NAME holds "lastshow" and "currentAddress".
        preferences = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
        editor = preferences.edit();

        Long nowTime = Calendar.getInstance().getTimeInMillis();
        // A default of 1 makes the gap on first use roughly the current time, far above a minute,
        // so the first loaded ad can always show.
        Long lastShow = preferences.getLong("lastshow", 1);
        System.out.println("showInterstitial -- nowTime -- " + nowTime);
        System.out.println("showInterstitial -- lastshow -- " + lastShow);
        Long howlong = nowTime - lastShow;
        System.out.println("showInterstitial -- howlong -- " + howlong);

        // show at most once a minute
        if (howlong >= DateUtils.MINUTE_IN_MILLIS) {

            // Example: lastshow 100000 and now 130000 give a gap of 30000 ms, under the 60000 ms
            // minute, so nothing is shown and no reload starts.
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                // The time is recorded only when an ad is actually shown, so a failed or skipped
                // show does not restart the one-minute wait.
                editor.putLong("lastshow", nowTime);
                editor.apply();
            } else {
                Toast.makeText(this, "Ad did not load", Toast.LENGTH_SHORT).show();
                // A fresh ad and load replace the unready one; its onAdLoaded calls
                // showInterstitial again, which repeats the time check.
                mInterstitialAd = newInterstitialAd();
                loadInterstitial();
            }
        }
    }

    private void loadInterstitial() {

        // Requires mInterstitialAd to be assigned already, since the request is loaded into it.
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template")
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();


        mInterstitialAd.loadAd(adRequest);
    }

    private void goToNextLevel() {
        // Reload the ad.
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
    }

    //-----------------------------------------------------------------------------------------
    // LOCATION LIST
    //-----------------------------------------------------------------------------------------

    public void setUpList() {

        // Re-reads every location name and builds a new adapter each time, so callers call this
        // after any add or delete to refresh the list.
        allLocations = dbMgr.getAllLocationsForManager();
        locationAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, allLocations);

        listView.setAdapter(locationAdapter);
        // The extra bottom padding keeps the last row from sitting flush with the bottom edge.
        listView.setPaddingRelative(10, 10, 10, 60);

    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> adapterView, View view, int i, long l) {

        String locationName = String.valueOf(adapterView.getItemAtPosition(i));

        // This is the id of the list view itself, not of the pressed row; it is only printed.
        final Integer itemId = adapterView.getId();
        System.out.println(TAG + "itemId to Delete - " + itemId);
        System.out.println(TAG + "Location to Delete - " + locationName);

        // Finds the database id from the displayed name, because the list adapter holds names
        // only.
        Integer idToDelete = new DatabaseManager(getApplicationContext()).getIdFromName(locationName);
        System.out.println(TAG + "databaseID to Delete - " + idToDelete);
        // This only shows the confirmation dialog and returns at once; the delete happens later in
        // its Yes handler, which also refreshes the list.
        deleteSingleLocation(idToDelete);

        setUpList();
        Toast.makeText(getApplicationContext(), "You chose: " + locationName, Toast.LENGTH_LONG).show();

        // Returning true consumes the long press, so onItemClick is not also fired for it.
        return true;
    }

    /**
     * Same confirm-then-delete flow as deleteSingleLocation, but it removes the row by its name.
     */
    private void deleteByName(final String locationName) {
        new AlertDialog.Builder(this)
                .setTitle("Please confirm")
                .setMessage("Are you sure you want to delete this Location?")

                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //Yes button clicked, delete the location
                        DatabaseManager dbMngr = new DatabaseManager(getApplicationContext());
                        dbMngr.deleteByName(locationName);
                        dialog.dismiss();
                        setUpList();
                    }
                })


                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //No button clicked
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Asks for confirmation, then deletes by database id.
     */
    private void deleteSingleLocation(final int locationId) {
        new AlertDialog.Builder(this)
                .setTitle("Please confirm")
                .setMessage("Are you sure you want to delete this Location?")

                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //Yes button clicked, delete the location
                        DatabaseManager dbMngr = new DatabaseManager(getApplicationContext());
                        // Runs only on Yes; setUpList afterwards reloads the list without the
                        // deleted row.
                        dbMngr.deleteByID(locationId);
                        dialog.dismiss();
                        setUpList();
                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //No button clicked
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    //-----------------------------------------------------------------------------------------
    // METHODS FOR ADDING LOCATIONS
    //-----------------------------------------------------------------------------------------

    public void getUserText() {

        // Shows a non-cancellable text prompt. OK with blank text warns and opens a fresh prompt;
        // otherwise the text goes to checkAndSaveUserInput, and Cancel just closes the dialog.
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.usertext_prompt, null);

        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);

        alertDialogBuilder.setView(promptsView);

        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.userInput);

        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (userInput.getText().toString().trim().length() == 0) {
                                    Toast.makeText(getApplicationContext(), "Please Enter Location", Toast.LENGTH_SHORT).show();
                                    getUserText();
                                    return;
                                }
                                // get user input and set it to result
                                addressForCoordinates =
                                        String.valueOf(userInput.getText());

                                checkAndSaveUserInput(addressForCoordinates);
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();

        // show it and resize the window for the keyboard
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        alertDialog.show();
    }

    /**
     * Saves a location under the given name only; the looked-up coordinates are not passed to the
     * database here, only printed and put in the title.
     */
    public void addLocation(String userString) {

        DatabaseManager db = new DatabaseManager(this);
        locationNameString = userString;

        // Repeats the blank check because this public method can be called without the prompt's
        // own check.
        if (locationNameString.trim().length() == 0) {
            Toast.makeText(getApplicationContext(), "Please Enter Location Name", Toast.LENGTH_LONG).show();
            return;
        }

        db.addUserLocations(new UserLocation(locationNameString));

        setUpList();
    }

    /**
     * Expects R.id.container in the current layout to be a RelativeLayout that holds the ad view.
     */
    public void removeAdds() {

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.container);
        View mAdView = layout.findViewById(R.id.adView);
        layout.removeView(mAdView);
    }

    /**
     * Three outcomes: a non-null result stores "currentAddress" and adds the location; null with
     * latslongs null means the lookup threw or gave nothing, so the failure dialog is shown here;
     * null with latslongs set means fetchCoordinates has already handled its own failure dialog.
     */
    public void checkAndSaveUserInput(String userInput) {
        // GET USER INPUT AND SEND TO FETCH COORDINATES

        System.out.println(TAG + "checkAndSaveUserInput called " + userInput);

        Answers.getInstance().logCustom(new CustomEvent("City Added")
                .putCustomAttribute("Media Type", userInput)
                .putCustomAttribute("GeoCoder", "True"));

        // SHARED PREFERENCERENCES FILE NAME
        preferences = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
        ADDRESSCOORDINATES = fetchCoordinates(userInput);
        if (ADDRESSCOORDINATES != null) {
            editor = preferences.edit();
            editor.putString("currentAddress", userInput);
            // commit writes the preference synchronously, before the location is added and the
            // list refreshed.
            editor.commit();
            addLocation(userInput);
        } else if (latslongs == null) {
            // Coordinates that came back unusable have had their dialog from fetchCoordinates.
            geocoderfailedDialog();
        }
    }

    /**
     * On InterruptedException or ExecutionException, latslongs is left null and null is returned.
     */
    public String fetchCoordinates(String addressForCoordinates){
        // Reset first so a value left from an earlier lookup cannot get through the null check
        // below or the one in checkAndSaveUserInput.
        latslongs = null;
        try
        {
            TestClass test = new TestClass();
            // Both checked exceptions from this call are only printed, which leaves latslongs
            // null.
            latslongs = test.fetchCoordinates(this,addressForCoordinates);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        catch (ExecutionException e)
        {
            e.printStackTrace();
        }

        System.out.println("lat lon waiting: " + latslongs);

        if(latslongs == null){
            System.out.println(TAG + " Did not fetch coordinates " + latslongs);
            // failed to fetch coords
            return null;
    }
        // a 0.0 coordinate means the lookup failed
        String[] splitlatlng = latslongs.split(",");
        String checkLat = splitlatlng[0];
        String checkLong = splitlatlng[1];
        // Only the exact text "0.0" counts as a failed lookup; a value such as "0" or "0.00"
        // passes this check.
        if ("0.0".equals(checkLat) || "0.0".equals(checkLong)) {
            System.out.println(TAG + " Did not fetch coordinates");
            // failed to fetch coords
            if(!isFinishing()){
                geocoderfailedDialog();
                return null;
            }
        }
        System.out.println("lat lon returned: " + latslongs);
        try {
            returnedLat = splitlatlng[0];
            returnedLong = splitlatlng[1];
            returnedCountry = splitlatlng[4];
            returnedCity = splitlatlng[2];
            returnedState = splitlatlng[3];
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            System.out.println("Array Error --" + e);
            if(!isFinishing()) {
                geocoderfailedDialog();
            }
            return null;
        }
        System.out.println("returnedLat: " + returnedLat);
        System.out.println("returnedLong " + returnedLong);

        // Longitude comes first here, so the example gives "-74.0,40.7".
        String DBreadyCoords = returnedLong + "," + returnedLat;
        ADDRESSCOORDINATES = DBreadyCoords;
        try {
            // A failure to set the title is only printed and does not stop the coordinates from
            // being returned.
            getSupportActionBar().setTitle(returnedCity + " " + returnedState + " " + returnedCountry);

        } catch (Exception e) {
            System.out.println("Set Titele Exception " + e);
        }

        return DBreadyCoords;
    }

    //-----------------------------------------------------------------------------------------
    // METHOD TO DISPLAY DIALOG IF GEOCODER FAILS
    // Failed To Find Location

    public void geocoderfailedDialog() {

        // Not cancellable, so the user must pick Try Again, which reopens the location prompt, or
        // Cancel.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

        builder.setCancelable(false);
        builder.setTitle("Failed To Find And Save Location");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage("     Check Spelling and Try Again");

        //Try Again clicked, ask for the location again
        builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                getUserText();
            }
        });
        //Cancel clicked just close alert dialog
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        android.support.v7.app.AlertDialog mAlertDialog = builder.create();
        //Display the alert box
        mAlertDialog.show();

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row text is the location name; it is stored as "currentAddress" the same way as a
        // newly added location.
        String locationName = String.valueOf(adapterView.getItemAtPosition(i));
        System.out.println(TAG + "Location to Go To - " + locationName);

        // Logs the same "City Added" event as adding a location, with the tapped name as the
        // attribute.
        Answers.getInstance().logCustom(new CustomEvent("City Added")
                .putCustomAttribute("Media Type", locationName)
                .putCustomAttribute("GeoCoder", "True"));

        // SHARED PREFERENCERENCES FILE NAME
        preferences = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
        ADDRESSCOORDINATES = locationName;
        // String.valueOf never returns null, so this check always passes for a tapped row.
        if (ADDRESSCOORDINATES != null) {
            editor = preferences.edit();
            editor.putString("currentAddress", locationName);
            // apply saves in the background, unlike the commit used when adding a location.
            editor.apply();
        }


        // CREATE VARIABLE FOR USER PREF SETTINGS FILE
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // "open_page" comes from the default settings file, not PrefFile; when unset it is false,
        // which opens MainActivity, while true opens DayActivity.
        Boolean openPage = defaultPreferences.getBoolean("open_page", false);

        System.out.println("PREFMANAGER -- " + openPage);

        if (!openPage) {

            startActivity(new Intent(this,
                    MainActivity.class));
            // Finishing removes this screen from the back stack once the chosen location's screen
            // is started.
            finish();
        }

        if (openPage) {

            startActivity(new Intent(this,
                    DayActivity.class));
            finish();
        }

    }
}
