package com.welranix.oneweather;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen; its open_page switch is stored in the default preferences.
 */
public class SettingsActivity extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
