/*
 * Turns a place name into a comma-separated string of coordinates, city, region and country code.
 * The lookup runs in an AsyncTask that first asks the platform Geocoder. When the Geocoder yields
 * no coordinates, the task queries the Maps Geocoding web service and parses its JSON. The caller
 * blocks on the task's result, which is also kept in thislatlong. The two paths format their
 * strings slightly differently, and both write instance fields from the background thread, so
 * overlapping lookups on one instance share those fields.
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
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestClass {

    String TAG = "TESTCLASS";

    String latlong;
    String thislatlong;
    String latslongs;
    /**
     * lat and lon are cleared at the start of each lookup and set only when the Geocoder succeeds.
     */
    Double lat, lon;
    String latlongs;

    // location and  address related members
    private double latitude;
    private double longitude;
    private String Address1 = "", Address2 = "", City = "", State = "", Country = "", County = "", PIN = "";
    private String Area = "";


    HttpURLConnection connection;
    BufferedReader br;
    JSONObject jsonObj;
    StringBuilder sb;

    /**
     * While this stays true, neither path sends an Answers event.
     */
    Boolean deBugMode = true;

    /**
     * SuppressLint silences the lint warning about the anonymous AsyncTask holding this instance.
     * Returns the task result, or null when neither the Geocoder nor the web service found the place.
     */
    @SuppressLint("StaticFieldLeak")
    public String fetchCoordinates(final Context context, final String placename) throws InterruptedException, ExecutionException {
        System.out.println(TAG + " Sent Placename: " + placename);

        // doInBackground does the lookup off the main thread and onPostExecute only logs;
        // execute().get() below waits for doInBackground's return value.
        AsyncTask<Void, Void, String> Coord = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                // Without this reset, coordinates from an earlier call on the same instance would
                // pass the null check further down and skip the web service.
                lat = lon = null;

                if (Geocoder.isPresent()) {
                    System.out.println(TAG + " Geocoder.isPresent(): ");
                    try {
                        Geocoder gc = new Geocoder(context, Locale.getDefault());
                        // At most one match is requested. A lookup that throws, for example with
                        // no network, is caught and leaves lat and lon null.
                        List<Address> addresses = gc.getFromLocationName(placename, 1); // get the found Address Objects
                        if (addresses.size() > 0) {
                            Address eachAddress = addresses.get(0);
                            System.out.println(TAG + " Returned Location: " + eachAddress);
                            String cityName = addresses.get(0).getLocality();
                            // Treats both a missing locality and the literal text "null" as empty,
                            // so that word never lands in the city slot; Admin and CountryCode get
                            // the same treatment.
                            if ("null".equals(cityName) || cityName == null) {
                                cityName = "";
                            }
                            System.out.println(TAG + " Returned cityName: " + cityName);

                            String Street;
                            String Admin; // This is the State;
                            String CountryCode;

                            Street = eachAddress.getFeatureName();
                            System.out.println(TAG + " Returned Feature: " + Street);

                            Admin = eachAddress.getAdminArea();
                            if ("null".equals(Admin) || Admin == null) {
                                Admin = "";
                            }
                            System.out.println(TAG + " Returned Admin: " + Admin);

                            CountryCode = eachAddress.getCountryCode();
                            if ("null".equals(CountryCode) || CountryCode == null) {
                                CountryCode = "";
                            }
                            System.out.println(TAG + " Returned Country Code: " + CountryCode);


                            // Example: a match at latitude 41.88, longitude -87.62 in Chicago,
                            // Illinois, US gives "-87.62,41.88,Chicago,Illinois,US", with
                            // longitude first.
                            lat = eachAddress.getLatitude();
                            lon = eachAddress.getLongitude();
                            // lon,lat,city,admin,country code
                            latlong = lon + "," + lat + "," + cityName + "," + Admin + "," + CountryCode;


                            System.out.println(" GeoCoder Street Address " + placename + "\n");
                            System.out.println(" GeoCoder Lat Long " + latlong + "\n");

                        }
                    } catch (Exception e) {
                        System.out.println(" Exception error " + e + "\n");
                    }
                } else {
                    fetchCoordinatesWithGoogleMap(placename);
                }

                String returnLatLong;
                // When the Geocoder gives no coordinates, because it threw, found nothing or is
                // absent, the lookup goes to the web service, whose result (possibly null) becomes
                // the task result.
                if (lat == null || lon == null) {
                    System.out.println(TAG + " GeoCoder Failed \n");
                    returnLatLong = fetchCoordinatesWithGoogleMap(placename);


                } else {
                    System.out.println(" Geocoder succeed  Lat Long " + latlong + "\n");
                    // thislatlong is set here as well; the assignment after get() stores the same
                    // value again.
                    returnLatLong = latlong;
                    thislatlong = latlong;

                    if (!deBugMode) {
                        Answers.getInstance().logCustom(new CustomEvent("GeoNetwork")
                                .putCustomAttribute("Media Type", "Geocoder Used")
                                .putCustomAttribute("GeoCoder", thislatlong));
                    }
                }

                return returnLatLong;
            }

            // Forward lookup through the Maps Geocoding web service. Returns null when the request
            // fails, the status is ZERO_RESULTS or the JSON lacks the expected fields; otherwise
            // it builds and returns thislatlong.
            private String fetchCoordinatesWithGoogleMap(final String placename) {
                try {
                    // The base URL can be overridden through the oneweather.geocode.url system
                    // property. The place name is URL-encoded as UTF-8, so "New York" is sent as
                    // "New+York".
                    String urlString = System.getProperty("oneweather.geocode.url", "https://maps.googleapis.com/maps/api/geocode/json?") + "address="
                            + URLEncoder.encode(String.valueOf(placename), "UTF-8") + "&sensor=false" + "&key=" + "YOUR_API_KEY";
                    URL url = new URL(urlString);

                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.connect();

                    // Reads the whole response body line by line into sb, adding a newline after
                    // each line, for the parse below.
                    br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                    connection.disconnect();
                    System.out.println(TAG + " json returned: " + sb);

                } catch (Exception e) {
                    // Any connection or read failure ends the lookup with null before parsing
                    // begins.
                    e.printStackTrace();
                    return null;
                }

                try {
                    // status is read first; a body without it throws and the method returns null.
                    jsonObj = new JSONObject(sb.toString());
                    String Status = jsonObj.getString("status");
                    System.out.println(TAG + " STATUS: -- " + Status);

                    // Any other status is parsed as if it had results. If results is missing or
                    // empty, the exception is caught below and null is returned.
                    if ("ZERO_RESULTS".equals(Status)) {
                        return null;
                    } else {
                        // Coordinates come from the first result's geometry.location and are kept
                        // in instance fields for the string built after the parse.
                        longitude = ((JSONArray) jsonObj.get("results")).
                                getJSONObject(0).getJSONObject("geometry").
                                getJSONObject("location").getDouble("lng");

                        latitude = ((JSONArray) jsonObj.get("results")).
                                getJSONObject(0).getJSONObject("geometry").
                                getJSONObject("location").getDouble("lat");
                        System.out.println("Test.Class -- Lat Long: " + longitude + " -- " + latitude);

                        JSONArray array = jsonObj.getJSONArray("results");
                        JSONArray array_address_components = array.getJSONObject(0).getJSONArray("address_components");

                        // Only the first type of each component is checked. City takes the long
                        // name, State and Country the short codes. Components absent from the
                        // response stay empty.
                        City = State = Country = "";
                        for (int i = 0; i < array_address_components.length(); i++) {

                            JSONObject arrayResultsObj = array_address_components.getJSONObject(i);

                            String long_name = arrayResultsObj.getString("long_name");
                            String short_name = arrayResultsObj.getString("short_name");
                            JSONArray array_address_component_type = arrayResultsObj.getJSONArray("types");
                            // A component whose types array is empty makes getString(0) throw,
                            // which ends the parse with null.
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
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

                if ((City != null) || (State != null) || (Country != null)) {

                    // The web-path format puts a space after the latitude and city commas.
                    // Example: lng -87.62, lat 41.88, City Chicago, State IL, Country US gives
                    // "-87.62,41.88, Chicago, IL,US".
                    thislatlong = longitude + "," + latitude + ", " + City + ", " + State + "," + Country;

                    System.out.println("Test.Class -- httpcall thisLatLong: " + thislatlong);
                    if (!deBugMode) {
                        Answers.getInstance().logCustom(new CustomEvent("GeoNetwork")
                                .putCustomAttribute("Media Type", "Network Used")
                                .putCustomAttribute("GeoCoder", thislatlong));
                    }
                    return thislatlong;
                } else {

                    thislatlong = longitude + "," + latitude + ", " + City + ", " + State + "," + Country;

                    System.out.println("Test.Class -- httpcall thisLatLong: " + thislatlong);
                    if (!deBugMode) {
                        Answers.getInstance().logCustom(new CustomEvent("GeoNetwork")
                                .putCustomAttribute("Media Type", "Network Used")
                                .putCustomAttribute("GeoCoder", thislatlong));
                    }
                    return null;
                }

            }

            @Override
            protected void onPostExecute(String coord) {

                // The result is only logged here; the caller receives it through get().
                if (coord != null) {
                    System.out.println(TAG + "LatsLongs: " + coord);
                } else {
                    System.out.println(TAG + " GeoCoder Failed \n");
                }
            }
        };

        // Blocks the calling thread until doInBackground returns. An interruption or an exception
        // thrown inside the task reaches the caller as the declared InterruptedException or
        // ExecutionException.
        thislatlong = Coord.execute().get();
        return thislatlong;

    }

}
