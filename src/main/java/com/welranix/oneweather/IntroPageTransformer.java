/*
 * Fades and shifts the views of an intro page as it scrolls, driven by the page's position
 * relative to the centre. Positions at or beyond ±1 (fully off screen) and exactly 0 (at rest) are
 * left untouched. Example: at position 0.5 on a 1000-pixel-wide page, the offset is 500, so the
 * description moves up 250 pixels, the "computer" view moves left 750 pixels, and each faded view
 * gets alpha 0.5.
 */
package com.welranix.oneweather;

import android.support.v4.view.ViewPager;
import android.view.View;

public class IntroPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // The page's tag is unboxed to an int, so every page must have an Integer tag set.
        int pageNumber = (Integer) page.getTag();
        float width = page.getWidth();
        float offset = position * width;
        float absPosition = Math.abs(position);

        boolean isInvisible = position <= -1.0f || position >= 1.0f;
        boolean isInitialState = position == 0.0f;

        // Views on pages outside this range keep whatever alpha and translation they were last
        // given.
        if (isInvisible || isInitialState) return;

        View textTitle = page.findViewById(R.id.title);
        textTitle.setAlpha(1.0f - absPosition);

        View textDescription = page.findViewById(R.id.description);
        textDescription.setTranslationY(- (offset / 2));
        textDescription.setAlpha(1.0f - absPosition);

        page.setAlpha(1.0f - absPosition);

        View computer = page.findViewById(R.id.computer);
        // Only some pages have this view, so it is looked up and checked for null before use.
        if (computer != null) {
            computer.setAlpha(1.0f - absPosition);
            computer.setTranslationX(- (1.5f * offset));
        }
    }
}
