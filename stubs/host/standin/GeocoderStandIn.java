// Stand-in for the device's geocoding backend under Robolectric, the app's host here. Robolectric
// answers Geocoder's other lookups itself but leaves getFromLocationName(String, int) to a backend
// that never answers, so each call waits for a time-out. Like Robolectric's own answers, this
// backend finds nothing, and the app goes on to its web service as it does on a device whose
// Geocoder finds no match.
package standin;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(Geocoder.class)
public class GeocoderStandIn {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<Address>();
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return new ArrayList<Address>();
    }
}
