/*
 * Shows the onboarding pages in a ViewPager and leaves them when the single button is tapped. The
 * tap marks first launch as done in PrefManager, then opens DayActivity when whichOpenPage() is
 * true and MainActivity otherwise.
 */
package com.welranix.oneweather;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * Onboarding pages. Leaving records the first launch as done and opens the start screen that
 * PrefManager names.
 */
public class IntroActivity extends AppCompatActivity implements View.OnClickListener {

    ViewPager pager;
    Button button;
    private PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        prefManager = new PrefManager(this);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new IntroAdapter(getSupportFragmentManager()));
        // false keeps the pages' normal drawing order.
        pager.setPageTransformer(false, new IntroPageTransformer());

        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        prefManager.setFirstTimeLaunch(false);

        if (prefManager.whichOpenPage()) {
            startActivity(new Intent(this, DayActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Finishing takes the intro off the back stack, so Back from the forecast screen does not
        // come back here.
        finish();
    }
}
