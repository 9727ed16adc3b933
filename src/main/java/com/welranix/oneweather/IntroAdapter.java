/*
 * Supplies the three onboarding pages to a ViewPager, each an IntroFragment built from a
 * background colour and its own position. Pages 0 and 2 share one colour and page 1 uses another;
 * getCount fixes the page total at three.
 */
package com.welranix.oneweather;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class IntroAdapter extends FragmentPagerAdapter {

    public IntroAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch(position) {
            case 0:
                return IntroFragment.newInstance(Color.parseColor("#0097A7"), position);
            case 1:
                return IntroFragment.newInstance(Color.parseColor("#FFC107"), position);
            // Covers position 2, the last of the three pages.
            default:
                return IntroFragment.newInstance(Color.parseColor("#0097A7"), position);
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
