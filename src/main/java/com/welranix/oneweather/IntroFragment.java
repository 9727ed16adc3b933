/*
 * Builds one onboarding page. newInstance packs the colour and page index into the arguments
 * Bundle, and onCreateView reads them back to colour the view, tag it, and pick its title and
 * description by index.
 */
package com.welranix.oneweather;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One onboarding page: its background colour and page number travel as fragment arguments, and
 * the page number is the view's tag that IntroPageTransformer reads.
 */
public class IntroFragment extends Fragment {

    private static final String BACKGROUND_COLOR = "backgroundColor";
    private static final String PAGE = "page";

    /**
     * Keeping the values in arguments rather than fields preserves them when the system recreates
     * the fragment.
     */
    public static IntroFragment newInstance(int backgroundColor, int page) {
        IntroFragment fragment = new IntroFragment();
        Bundle args = new Bundle();
        args.putInt(BACKGROUND_COLOR, backgroundColor);
        args.putInt(PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        // page indexes both intro_titles and intro_descriptions, so it must be below the length of
        // each array or the lookup throws.
        int page = getArguments().getInt(PAGE);

        view.setBackgroundColor(getArguments().getInt(BACKGROUND_COLOR));
        view.setTag(page);

        ((TextView) view.findViewById(R.id.title)).setText(getResources().getStringArray(R.array.intro_titles)[page]);
        ((TextView) view.findViewById(R.id.description)).setText(getResources().getStringArray(R.array.intro_descriptions)[page]);
        return view;
    }
}
