/*
 * Presents an app-information screen whose buttons open the hosted privacy and terms pages,
 * restart the intro, compose a feedback email or offer a rating dialog; the options menu repeats
 * most of these actions. Feedback builds an email body from build constants, this package's info
 * and a stored "currentAddress", then hands it to an email chooser. The rating dialog is shown
 * only while neither "has_rated" nor "hasbeendismissed" is set in the shared "PrefFile"
 * preferences, and every button in it sets one of those flags, so once the user acts it stops
 * appearing.
 */
package com.welranix.oneweather;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AppInfo extends AppCompatActivity {

    SharedPreferences sharedPref;
    SharedPreferences defaultPreferences;
    SharedPreferences.Editor editor;
    /**
     * Same name Alerts uses, so the rating and alert flags live in one store.
     */
    public static final String PREF_FILE_NAME = "PrefFile";
    SharedPreferences preferences;
    Context context;

    Button ratebutton, okbutton, termsbutton, privpolbutton, introbutton, feedbackbutton;
    TextView moonphaselinkText, darkskylinkText, weathericonslinkText, versionText;
    TextView title;

    /**
     * Starts null and is refilled each time sendFeedback runs; it stays null if the package lookup
     * fails.
     */
    PackageInfo packageInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);

        // rateThisApp() reads its flags from this field, so it must be set
        // before any button can call it.
        preferences = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);


        okbutton = (Button) findViewById(R.id.okbutton);
        okbutton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Closes this screen and returns to whatever launched it.
                        finish();
                    }
                });

        privpolbutton = (Button) findViewById(R.id.privpolbutton);
        privpolbutton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens the privacy section of the hosted docs page through an ACTION_VIEW
                        // intent, so any installed browser can handle it.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-docs.example/oneweather/index.html#content1-u"));
                        startActivity(browserIntent);
                    }
                });

        termsbutton = (Button) findViewById(R.id.termsbutton);
        termsbutton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-docs.example/oneweather/index.html#content4-v"));
                        startActivity(browserIntent);
                    }
                });

        introbutton = (Button) findViewById(R.id.introbutton);
        introbutton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(AppInfo.this, IntroActivity.class));
                        // Finishing here means backing out of the intro does not land on this
                        // screen again.
                        finish();

                    }
                });


        feedbackbutton = (Button) findViewById(R.id.feedbackbutton);
        feedbackbutton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        sendFeedback();
                    }
                });

        ratebutton = (Button) findViewById(R.id.ratebutton);
        ratebutton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // May show nothing: rateThisApp returns at once when either stored flag is
                        // already true.
                        rateThisApp();
                    }
                });

        darkskylinkText = (TextView) findViewById(R.id.darkskylinkText);
        versionText = (TextView) findViewById(R.id.versionText);

        // Needed for links inside this text to respond to taps instead of being shown as plain
        // text.
        darkskylinkText.setMovementMethod(LinkMovementMethod.getInstance());


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_app_info, menu);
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
            return true;
        }

        if (id == R.id.action_sendfeedback) {
            sendFeedback();
            return true;
        }

        if (id == R.id.action_intro) {
            // Unlike the intro button, this menu path leaves AppInfo open underneath the intro.
            startActivity(new Intent(this, IntroActivity.class));

            return true;
        }
        if (id == R.id.action_rateapp) {
            rateThisApp();

            return true;
        }

        if (id == R.id.action_privpol) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-docs.example/oneweather/index.html#content1-u"));
            startActivity(browserIntent);
            return true;
        }

        if (id == R.id.action_termscond) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-docs.example/oneweather/index.html#content4-v"));
            startActivity(browserIntent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Collects device and package details into a plain-text body and offers it to any app that
     * handles mailto addresses.
     */
    public void sendFeedback() {
        try {
            // Flags of 0 request only the basic package fields used below: version name, version
            // code, last update time and application info.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        preferences = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
        // The second argument is returned when no address has been stored yet.
        String GeoNetWorkAddress = preferences.getString("currentAddress", "Turtletown, TN");


        // getFeedBackDate expects epoch milliseconds as a string, so the current time is converted
        // to text and parsed back inside it.
        String body = "Device Info:\n Feedback Date: " + getFeedBackDate(String.valueOf(System.currentTimeMillis()));
        body = body + "\n Manufacturer: " + Build.MANUFACTURER;
        body = body + "\n Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")";
        body = body + "\n OS API Level: " + android.os.Build.VERSION.SDK_INT;
        body = body + "\n OS Version: " + System.getProperty("os.version") + "(" + android.os.Build.VERSION.INCREMENTAL + ")";
        body = body + "\n";
        body = body + "\n Package Info: " + packageInfo.applicationInfo;
        body = body + "\n Package Name: " + packageInfo.versionName;
        body = body + "\n Package Version: " + packageInfo.versionCode;
        body = body + "\n GeoNetwork: " + GeoNetWorkAddress;

        // Epoch milliseconds of the most recent install or update of this package.
        long installed = packageInfo.lastUpdateTime;
        long diff = (System.currentTimeMillis() - installed) / DateUtils.SECOND_IN_MILLIS; // duration in seconds
        // Hours are not wrapped into days, so 90061 seconds gives 25:01:01, and %02d is only a
        // minimum width, so 100 hours prints as "100:00:00".
        String installedElapsed = String.format("%02d:%02d:%02d", diff / 3600, diff % 3600 / 60, diff % 60);

        body = body + "\n Last Updated: " + getFeedBackDate(String.valueOf(installed));
        body = body + "\n Last Updated Elapsed: " + installedElapsed;


        // ACTION_SENDTO with a mailto URI limits the handlers to email apps; the chooser below
        // makes the user pick one each time.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@app-docs.example", null));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(sendIntent, "Send email..."));
    }

    /**
     * Long.parseLong throws NumberFormatException for text that is not a whole number; the result
     * uses the device's default locale and time zone, with the clock time on a second line because
     * of the embedded newline.
     */
    public String getFeedBackDate(String dateTimeStamp) {
        Long ts = Long.parseLong(dateTimeStamp);
        SimpleDateFormat df = new SimpleDateFormat("E MMM dd, yyyy  \nh:mm a");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ts);
        return df.format(calendar.getTime());
    }

    /**
     * Reads the field set in onCreate, so it must not be called before onCreate has assigned
     * preferences.
     */
    public void rateThisApp() {

        Boolean has_rated = preferences.getBoolean("has_rated", false);
        Boolean hasbeendismissed = preferences.getBoolean("hasbeendismissed", false);

        // Either flag alone suppresses the dialog for good, since nothing in this class resets
        // them.
        if (has_rated || hasbeendismissed) {
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // Inflated without a parent because the dialog, not an activity view, will host this
        // layout.
        View rateLayout = getLayoutInflater().inflate(R.layout.rate_app_dialog, null);

        dialogBuilder.setView(rateLayout);

        //BUTTONS
        final Button laterButton = (Button) rateLayout.findViewById(R.id.laterbutton);
        final Button rateButton = (Button) rateLayout.findViewById(R.id.ratebutton);
        RatingBar ratingBar = (RatingBar) rateLayout.findViewById(R.id.ratingBar);

        // Created before the listeners so each of them can capture it as a final reference and
        // cancel it.
        final AlertDialog dialog = dialogBuilder.create();

        rateButton.setOnClickListener(
                new View.OnClickListener() {

                    //Open the app store for rating
                    @Override
                    public void onClick(View v) {
                        //Create a Uri from an intent string. Use the result to create an Intent.
                        Uri uri = Uri.parse("market://details?id=com.welranix.oneweather");

                        //Create a new Intent to view the Uri, so the user can rate the app!
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                        // Keeps the store screen out of the back stack and opens it as a separate
                        // document task rather than on top of this one.
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);



                        //Try and jump right to the store app, fall back to the web page.
                        try {
                            startActivity(goToMarket);

                            // The flag is written only after startActivity returns; if no store
                            // app exists, control jumps to the catch block instead.
                            editor = preferences.edit();
                            editor.putBoolean("has_rated", true);
                            editor.apply();
                        } catch (ActivityNotFoundException e) {
                            // Falls back to the store's web page for this package; the flag is
                            // then set the same way, but only if this second launch succeeds.
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                            editor = preferences.edit();
                            editor.putBoolean("has_rated", true);
                            editor.apply();
                        }
                        // Closes the dialog on both the app and web paths.
                        dialog.cancel();
                    }
                });

        //Remember the dismissal and close the dialog
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor = preferences.edit();
                // Marking the dialog as dismissed makes the check at the top of rateThisApp return
                // early from now on.
                editor.putBoolean("hasbeendismissed", true);
                editor.apply();

                dialog.cancel();
            }
        });


        // Tapping the rating bar does exactly what the rate button does. The bar handles its own
        // touches, so a tap arrives as a rating change rather than a click.
        ratingBar.setOnRatingBarChangeListener(
                new RatingBar.OnRatingBarChangeListener() {

                    //Open the app store for rating
                    @Override
                    public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                        // Runs for any rating change because fromUser is not checked.
                        System.out.println("Rating Bar clicked");
                        //Create a Uri from an intent string. Use the result to create an Intent.
                        Uri uri = Uri.parse("market://details?id=com.welranix.oneweather");

                        //Create a new Intent to view the Uri, so the user can rate the app!
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);



                        //Try and jump right to the store app, fall back to the web page.
                        try {
                            startActivity(goToMarket);

                            editor = preferences.edit();
                            editor.putBoolean("has_rated", true);
                            editor.apply();
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                            editor = preferences.edit();
                            editor.putBoolean("has_rated", true);
                            editor.apply();
                        }
                        // Same closing step as the rate button, so the dialog never stays open
                        // after the store is launched.
                        dialog.cancel();
                    }
                });

        // Nothing appears until this call; every early return above skips it.
        dialog.show();


    }

}
