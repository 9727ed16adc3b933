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
        assertEquals("-84.3427,35.1345, Turtletown, TN,US", new TestClass().fetchCoordinates(context, "turtletown, tennessee"));
        assertNull(new TestClass().fetchCoordinates(context, "Atlantis, XX"));
    }

    @Test
    public void reverseLookupFallsBackToTheWebService() throws Exception {
        assertEquals("Anchorage, AK,US", new fetchAddressFromCoord().fetchAddress(context, 61.2, -149.8));
    }
}
