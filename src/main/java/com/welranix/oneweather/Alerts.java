/*
 * Shows one weather alert handed over in the launching intent's extras and lets the user either
 * open its link or dismiss it. The dismiss path writes a flag into the shared "PrefFile"
 * preferences before closing, and the link button reads the URL stored in a field during onCreate,
 * so both listeners depend on onCreate having run to completion first.
 */
package com.welranix.oneweather;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Alerts extends AppCompatActivity {

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPref;
    SharedPreferences defaultPreferences;
    private PrefManager prefManager;
    Button btn_dismiss, btn_gotolink;
    TextView alertTitle, alertRegion, alertTime, alertExpires, alertDetails, alertURL;
    /**
     * Same file name that AppInfo uses, so both activities read and write one preferences store.
     */
    public static final String PREF_FILE_NAME = "PrefFile";
    String title, region, time, expires, details, url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alerts);

        // Must be assigned before the dismiss listener can run, because that listener edits this
        // object.
        preferences = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);


        btn_dismiss = (Button) findViewById(R.id.btn_dismiss);
        btn_dismiss.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        editor = preferences.edit();
                        // Only ever sets the flag to true; nothing in this class clears it.
                        editor.putBoolean("alertsdismissed", true);
                        // apply() queues the write in the background, so finish() below is not
                        // held up by disk I/O.
                        editor.apply();

                        finish();
                    }
                });

        btn_gotolink = (Button) findViewById(R.id.btn_gotolink);

        alertTitle = (TextView) findViewById(R.id.alertTitle);
        alertRegion = (TextView) findViewById(R.id.alertRegion);
        alertTime = (TextView) findViewById(R.id.alertTime);
        alertExpires = (TextView) findViewById(R.id.alertExpires);
        alertDetails = (TextView) findViewById(R.id.alertDescription);
        alertURL = (TextView) findViewById(R.id.alertLink);

        // The launching intent must carry extras; a missing key yields null, and the labelled
        // lines below then show the text "null" after their prefix.
        Bundle bundle = getIntent().getExtras();

        title = bundle.getString("ALERT_TITLE");
        region = bundle.getString("ALERT_REGION");
        time = bundle.getString("ALERT_TIME");
        expires = bundle.getString("ALERT_EXPIRES");
        details = bundle.getString("ALERT_DESCRIPTION");
        url = bundle.getString("ALERT_URL");

        alertTitle.setText(title);
        alertRegion.setText(region);
        alertTime.setText("Time: " + time);
        alertExpires.setText("Expires:" + expires);
        alertDetails.setText(details);
        alertURL.setText(url);


        btn_gotolink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Parses the URL stored in onCreate at click time and lets the system pick an app
                // that can view it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_alerts, menu);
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
            // The settings item is consumed with no further action; any other item falls through
            // to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
