/*
 * Routes each app launch to a screen after counting the open in the PrefFile preferences and
 * resetting two alert flags. The first open goes to IntroActivity, and later opens go to
 * DayActivity or MainActivity depending on the open_page setting in the default preferences. The
 * activity finishes itself after forwarding. Its button also leads to MainActivity.
 */
package com.welranix.oneweather;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class OpenManager extends AppCompatActivity implements View.OnClickListener {

    Button button;
    TextView title, description;
    ImageView computer;

    SharedPreferences preferences;
    Integer openCount;
    SharedPreferences defaultPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_open_manager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        title = (TextView) findViewById(R.id.title);
        description = (TextView) findViewById(R.id.description);
        computer = (ImageView) findViewById(R.id.computer);
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);


        // The stored count goes up by one on every launch. apply updates the in-memory copy at
        // once, so the read further down already sees the new value. Example: a stored 0 becomes
        // 1, so the first launch onboards; a stored 1 becomes 2, so the second launch does not.
        preferences = getSharedPreferences("PrefFile", MODE_PRIVATE);
        openCount = preferences.getInt("open_count",0);
        System.out.println("Open Count -- " + openCount);
        Integer newCount = openCount+1;
        System.out.println("New Count-- " + newCount);
        editor = preferences.edit();
        editor.putInt("open_count",newCount);
        editor.apply();


        // Both dismissal flags are reset to false on every launch, whichever screen follows.
        editor = preferences.edit();
        editor.putBoolean("alertsdismissed", false);
        editor.apply();
        editor.putBoolean("hasbeendismissed", false);
        editor.apply();


        preferences = getSharedPreferences("PrefFile", MODE_PRIVATE);
        openCount = preferences.getInt("open_count",0);

        if(openCount <= 1) {

            System.out.println("OnCreate -- Start Onboarding: " + openCount);
            startActivity(new Intent(this, IntroActivity.class));
            finish();
        }else{

            System.out.println("MAIN PAGE -- Open Count: " + openCount + " No Onboarding");
            defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // open_page defaults to false, so without the setting the app opens MainActivity,
            // while true opens DayActivity. Exactly one of the two branches below runs.
            Boolean openPage = defaultPreferences.getBoolean("open_page", false);
            System.out.println("PREFMANAGER -- " + openPage);
            if (!openPage) {

                startActivity(new Intent(this, MainActivity.class));
                finish();
            }

            if (openPage) {

                startActivity(new Intent(this, DayActivity.class));
                finish();
            }


        }

    }

    public void isFirstTime() {



    }

    @Override
    public void onClick(View view) {

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


}
