/*
 * Exercises forward lookup through TestClass.fetchCoordinates, which gives "longitude,latitude,
 * City, ST,Country" or null when nothing matches, and reverse lookup through
 * fetchAddressFromCoord.fetchAddress, which gives "City, ST,Country". The middle test checks that
 * a failed lookup on an instance that already succeeded gives null and does not return the earlier
 * result.
 */
package com.welranix.oneweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeocodingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startStandIns();
    }

    @Test
    public void forwardLookupFallsBackToTheWebService() throws Exception {
        // The lower-case name with the state spelled out still resolves, and the answer uses the
        // abbreviation TN.
        assertEquals("-84.3427,35.1345, Turtletown, TN,US", new TestClass().fetchCoordinates(context, "turtletown, tennessee"));
        assertNull(new TestClass().fetchCoordinates(context, "Atlantis, XX"));
    }

    @Test
    public void aLaterFailedLookupOnTheSameInstanceGivesNull() throws Exception {
        TestClass forward = new TestClass();
        // This first lookup succeeds, so the null expected on the next line can only come from the
        // second lookup failing.
        forward.fetchCoordinates(context, "Turtletown, TN");
        assertNull(forward.fetchCoordinates(context, "Atlantis, XX"));

        fetchAddressFromCoord reverse = new fetchAddressFromCoord();
        reverse.fetchAddress(context, 61.2, -149.8);
        // System properties are shared by the whole JVM, so the old value is restored in the
        // finally block, or later tests would still point at port 1, where no connection is
        // expected.
        String geocodeUrl = System.getProperty("oneweather.geocode.url");
        System.setProperty("oneweather.geocode.url", "http://127.0.0.1:1/geocode/json?");
        try {
            assertNull(reverse.fetchAddress(context, 35.13, -84.35));
        } finally {
            System.setProperty("oneweather.geocode.url", geocodeUrl);
        }
    }

    @Test
    public void reverseLookupFallsBackToTheWebService() throws Exception {
        assertEquals("Anchorage, AK,US", new fetchAddressFromCoord().fetchAddress(context, 61.2, -149.8));
    }
}
