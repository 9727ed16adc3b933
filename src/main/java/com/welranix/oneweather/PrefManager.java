/*
 * Wraps two preference stores. The PrefFile store holds the first-launch flag and has the same
 * file name OpenManager counts opens in. The default store holds the open_page setting.
 */
package com.welranix.oneweather;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Shared preferences helper for first launch and open page settings
 */
public class PrefManager {

    SharedPreferences pref;

    SharedPreferences sharedPref;

    SharedPreferences defaultPreferences;
    SharedPreferences.Editor editor;


    Context _context;

    // shared pref mode
    int PRIVATE_MODE = 0;

    // Shared preferences file name
    private static final String PREF_NAME = "PrefFile";

    // All Shared Preferences Keys
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    private static final String WHICH_OPEN_PAGE = "open_page";


    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();

        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(_context);


    }

    /**
     * commit writes synchronously, so the flag is stored when this returns.
     */
    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    /**
     * Reports true until setFirstTimeLaunch stores something else.
     */
    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }




    /**
     * Reads the default store, not PrefFile, and gives false when the setting was never saved.
     */
    public Boolean whichOpenPage() {

        Boolean openPage = defaultPreferences.getBoolean("open_page", false);
        System.out.println("PREFMANAGER -- " + openPage);
        return openPage;
    }



}
