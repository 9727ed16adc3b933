/*
 * Turns a latitude and longitude into a short place string of locality, region and country. An
 * AsyncTask first tries the platform Geocoder's reverse lookup. When that leaves any of locality,
 * admin or countryCode unset, it asks the Maps Geocoding web service and reads names from its
 * JSON. The caller blocks until the task finishes and gets its result, which is also kept in
 * thisAddress. Both paths report to Answers which source answered, and both write instance fields
 * from the background thread.
 */
package com.welranix.oneweather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

public class fetchAddressFromCoord {

    private String TAG = "fetchAddressFromCoord";

    private String address;
    private String thisAddress;
    private String latslongs;
    private Double lat, lon;
    private String latlongs;
    /**
     * Cleared at the start of each lookup and set only by a Geocoder match.
     */
    String countryCode,admin,locality,countryName;
    // location and  address related members
    private double latitude;
    private double longitude;
    private String Address1 = "", Address2 = "", City = "", State = "", Country = "", County = "", PIN = "";
    private String Area = "";


    private HttpURLConnection connection;

    private BufferedReader br;
    private JSONObject jsonObj;
    private String coord;
    private StringBuilder sb;

    /**
     * Blocks until the lookup finishes and returns the task result, or null when neither the
     * Geocoder nor the web service named the place.
     */
    @SuppressLint("StaticFieldLeak")
    public String fetchAddress(final Context context, final Double lati, final Double lon) throws InterruptedException, ExecutionException {
        System.out.println(TAG + " Sent Placename: " + lati + lon);


        AsyncTask<Void, Void, String> Coord = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // The pair is joined with Double's default text, so 41.88 and -87.62 become
                // "41.88,-87.62"; this string is what the web service receives as latlng.
                coord = lati + "," + lon;
                // Resetting these three keeps an earlier call's match from passing the success
                // check below.
                locality = admin = countryCode = null;

                if (Geocoder.isPresent()) {
                    System.out.println(TAG + " Geocoder.isPresent(): ");
                    try {

                        Geocoder gc = new Geocoder(context, Locale.getDefault());
                        // At most one address is requested; a thrown lookup error is caught below
                        // and leaves the three fields null.
                        List<Address> addresses = gc.getFromLocation(lati, lon, 1);// get the found Address Objects
                        if (addresses.size() > 0) {

                            Address eachAddress = addresses.get(0);

                            String Feature; // This is usually a POI - like  Navy Pier or AO Smith Performing Arts Center or Sears Tower


                            Feature = eachAddress.getFeatureName();
                            System.out.println(TAG + " Returned Feature: " + Feature);

                            admin = eachAddress.getAdminArea();

                            System.out.println(TAG + " Returned Admin: " + admin);
                            // A missing admin area becomes a single space instead of staying null,
                            // so the Geocoder result still counts as found; countryCode gets the
                            // same default.
                            if (admin == null) {
                                admin = " ";
                            }

                            locality = eachAddress.getLocality();

                            System.out.println(TAG + " Returned Location: " + locality);

                            // Without a locality the feature name is used instead; if that is also
                            // null, locality stays null and the web service is asked.
                            if (locality == null) {
                                locality = Feature;
                            }
                            countryName = eachAddress.getCountryName();
                            System.out.println(TAG + " Returned Country: " + countryName);
                            if (countryName == null) {
                                countryName = " ";
                            }
                            countryCode = eachAddress.getCountryCode();
                            System.out.println(TAG + " Returned Country Code: " + countryCode);
                            if (countryCode == null) {
                                countryCode = " ";
                            }
                            // Example: Chicago, Illinois, US gives "Chicago,Illinois,US", and with
                            // no admin area the result is "Chicago, ,US". countryName is read and
                            // logged but does not go into this string.
                            address = locality + "," + admin + "," + countryCode;




                            System.out.println(" GeoCoder Lat Long " + address + "\n");

                            System.out.println(TAG + " coord built: " + coord);
                        }
                    } catch (Exception e) {
                        System.out.println(" Exception error " + e + "\n");
                    }
                } else {
                    fetchAddressWithGoogleMap(coord);
                }

                String returnAddress;
                // These are set only when this call's Geocoder lookup found the place.
                if (locality == null || admin == null || countryCode == null) {
                    System.out.println(" GeoCoder Failed \n");
                    returnAddress = fetchAddressWithGoogleMap(coord);


                } else {
                    System.out.println(" Geocoder succeed  Lat Long " + address + "\n");
                    returnAddress = address;
                    thisAddress = address;


                    // This event is sent on every Geocoder success; no debug flag gates it.
                    Answers.getInstance().logCustom(new CustomEvent("GeoNetwork")
                            .putCustomAttribute("Media Type", "Geocoder Used")
                            .putCustomAttribute("GeoCoder", thisAddress));
                }

                return returnAddress;

            }


            // Reverse lookup through the Maps Geocoding web service, sending the raw comma-joined
            // pair as latlng. Returns null when the request or the parse fails.
            private String fetchAddressWithGoogleMap(String coord) {

                // The URL is built before the try, so only the request and the parse below are
                // guarded. The base address can be overridden with the oneweather.geocode.url
                // system property.
                String urlString = System.getProperty("oneweather.geocode.url", "https://maps.googleapis.com/maps/api/geocode/json?") + "latlng=" + coord + "&sensor=false" + "&key=" + "YOUR_API_KEY";
                try {
                    URL url = new URL(urlString);

                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.connect();
                    // The body is read line by line into sb, with a newline after each line, then
                    // parsed in the next block.
                    br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {

                        sb.append(line + "\n");
                    }
                    br.close();
                    connection.disconnect();

                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

                try {
                    jsonObj = new JSONObject(sb.toString());


                    // Coordinates are read from the first result into fields, but the returned
                    // string carries names only. An empty results array, as a ZERO_RESULTS reply
                    // has, makes getJSONObject(0) throw, and the method returns null.
                    longitude = ((JSONArray) jsonObj.get("results")).
                            getJSONObject(0).getJSONObject("geometry").
                            getJSONObject("location").getDouble("lng");

                    latitude = ((JSONArray) jsonObj.get("results")).
                            getJSONObject(0).getJSONObject("geometry").
                            getJSONObject("location").getDouble("lat");

                    JSONArray array = jsonObj.getJSONArray("results");
                    JSONArray array_address_components = array.getJSONObject(0).getJSONArray("address_components");

                    // Cleared before each parse so names from an earlier response do not carry
                    // into this one; components absent from this response leave their part empty.
                    City = State = Country = "";
                    for (int i = 0; i < array_address_components.length(); i++) {

                        JSONObject arrayResultsObj = array_address_components.getJSONObject(i);

                        String long_name = arrayResultsObj.getString("long_name");
                        String short_name = arrayResultsObj.getString("short_name");
                        JSONArray array_address_component_type = arrayResultsObj.getJSONArray("types");
                        // Only the first listed type decides the component; City takes the long
                        // name, and State and Country take the short codes.
                        String type = array_address_component_type.getString(0);

                        if (!TextUtils.isEmpty(long_name) || !long_name.equals(null) || long_name.length() > 0 || !long_name.equals("")) {
                            if (type.equalsIgnoreCase("locality")) {
                                City = long_name;

                            } else if (type.equalsIgnoreCase("administrative_area_level_1")) {
                                State = short_name;

                            } else if (type.equalsIgnoreCase("country")) {
                                Country = short_name;

                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

                if ((City != null) && (State != null) && (Country != null)) {

                    // Example: "Chicago, IL,US". Parts missing from the response stay "".
                    thisAddress = City + ", " + State + "," + Country;


                    Answers.getInstance().logCustom(new CustomEvent("GeoNetwork")
                            .putCustomAttribute("Media Type", "Network Used")
                            .putCustomAttribute("GeoCoder", thisAddress));
                }
                // thisAddress is both the return value here and the field that fetchAddress later
                // overwrites with the task's result.
                return thisAddress;

            }

            @Override
            protected void onPostExecute(String coord) {

                // The result is only logged; fetchAddress receives it through get().
                if (coord != null) {

                    System.out.println("LatsLongs: " + coord);
                } else {

                    System.out.println(TAG + " GeoCoder Failed \n");

                }
            }
        };

        // Blocks the calling thread until doInBackground returns. An interruption or an exception
        // thrown inside the task reaches the caller as the declared exceptions.
        thisAddress = Coord.execute().get();
        return thisAddress;

    }
}
