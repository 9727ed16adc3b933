// Stand-in server for two web services that can't be had here: the Maps Geocoding web service
// (geocode/json?address=NAME and geocode/json?latlng=LAT,LON, answered from gazetteer.csv beside
// this file) and the Dark Sky-format forecast service (forecast/KEY/LAT,LON). No weather model
// exists to serve here, so the forecast is a plain one computed from the coordinates and the time:
// colder towards the poles, warmest mid-afternoon local time, with rain and wind that drift by
// place and hour, and a freeze warning wherever the next 48 hours fall to 20 degrees or below.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StandInServer {

    static final double FREEZE_WARNING = 20;
    static final List<String[]> PLACES = loadGazetteer();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in services on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts one server on a free port of this machine and points the app's settings at it. */
    public static synchronized void startForApp() throws IOException {
        if (System.getProperty("oneweather.forecast.url") != null) {
            return;
        }
        String base = "http://127.0.0.1:" + start(0).getAddress().getPort();
        System.setProperty("oneweather.geocode.url", base + "/geocode/json?");
        System.setProperty("oneweather.forecast.url", base + "/forecast/");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int status = 200;
                String body;
                try {
                    String path = exchange.getRequestURI().getPath();
                    if (path.startsWith("/geocode/json")) {
                        // Requests are answered without any API key check, unlike the Maps
                        // Geocoding web service, which refuses requests that lack a valid key.
                        body = geocode(query(exchange.getRequestURI().getRawQuery()));
                    } else if (path.startsWith("/forecast/")) {
                        String[] latLon = path.substring(path.lastIndexOf('/') + 1).split(",");
                        body = forecast(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]),
                                System.currentTimeMillis() / 1000);
                    } else {
                        status = 404;
                        body = "{\"error\":\"not found\"}";
                    }
                } catch (RuntimeException e) {
                    status = 400;
                    body = "{\"status\":\"INVALID_REQUEST\",\"error\":\"" + e + "\"}";
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        return server;
    }

    static List<String[]> loadGazetteer() {
        List<String[]> places = new ArrayList<String[]>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                StandInServer.class.getResourceAsStream("gazetteer.csv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.startsWith("#") && !line.trim().isEmpty()) {
                    places.add(line.split(","));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return places;
    }

    static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return params;
    }

    // ---------------------------------------------------------------- geocoding

    static String geocode(Map<String, String> params) {
        String[] place = null;
        if (params.containsKey("address")) {
            place = byName(params.get("address"));
        } else if (params.containsKey("latlng")) {
            String[] latLng = params.get("latlng").split(",");
            // The nearest gazetteer place is returned however far away it is, so only an empty
            // gazetteer gives ZERO_RESULTS. The real reverse geocoder can answer ZERO_RESULTS for
            // points with no address nearby, such as the open ocean.
            place = nearest(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
        } else {
            throw new IllegalArgumentException("address or latlng is required");
        }
        if (place == null) {
            return "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
        }
        // At most one result is returned, the first gazetteer row that matches, whereas the real
        // service can return several candidates for an ambiguous name.
        return "{\"results\":[{\"address_components\":["
                + component(place[0], place[0], "locality") + ","
                + component(place[2], place[1], "administrative_area_level_1") + ","
                + component(place[4], place[3], "country") + "],"
                + "\"formatted_address\":\"" + place[0] + ", " + place[1] + ", " + place[3] + "\","
                + "\"geometry\":{\"location\":{\"lat\":" + place[5] + ",\"lng\":" + place[6] + "}}}],"
                + "\"status\":\"OK\"}";
    }

    static String component(String longName, String shortName, String type) {
        return "{\"long_name\":\"" + longName + "\",\"short_name\":\"" + shortName
                + "\",\"types\":[\"" + type + "\",\"political\"]}";
    }

    /** Matches "City", "City, ST" or "City, State", each optionally followed by ", Country". */
    static String[] byName(String name) {
        String[] parts = name.split(",");
        for (String[] place : PLACES) {
            boolean match = parts.length <= 3 && parts[0].trim().equalsIgnoreCase(place[0]);
            if (match && parts.length > 1) {
                String state = parts[1].trim();
                match = state.equalsIgnoreCase(place[1]) || state.equalsIgnoreCase(place[2]);
            }
            if (match && parts.length > 2) {
                String country = parts[2].trim();
                match = country.equalsIgnoreCase(place[3]) || country.equalsIgnoreCase(place[4]);
            }
            if (match) {
                return place;
            }
        }
        return null;
    }

    static String[] nearest(double lat, double lng) {
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String[] place : PLACES) {
            double dLat = Double.parseDouble(place[5]) - lat;
            double dLng = (Double.parseDouble(place[6]) - lng) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLng * dLng;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        return best;
    }

    // ---------------------------------------------------------------- forecast

    static double localHour(long time, double lng) {
        double hour = (time / 3600.0 + lng / 15) % 24;
        return hour < 0 ? hour + 24 : hour;
    }

    static double temperature(double lat, double lng, long time) {
        return 100 - 1.2 * Math.abs(lat) + 10 * Math.sin(2 * Math.PI * (localHour(time, lng) - 9) / 24)
                + 5 * Math.sin(lat + lng + time / 3600.0 / 60);
    }

    static double precipProbability(double lat, double lng, long time) {
        double p = 0.5 + 0.35 * Math.sin(lat * 0.7 + lng * 0.3 + time / 3600.0 / 5)
                + 0.3 * Math.sin(lng * 0.2 + time / 3600.0 / 40);
        return Math.round(Math.max(0, Math.min(1, p)) * 100) / 100.0;
    }

    static double windSpeed(double lat, double lng, long time) {
        return 4 + Math.abs(lat) / 8 + 6 * (1 + Math.sin(lng * 0.5 + time / 3600.0 / 7));
    }

    static double apparentTemperature(double temperature, double wind) {
        return wind > 10 && temperature < 50 ? temperature - (wind - 10) / 2 : temperature;
    }

    static String icon(double precip, double temperature, double wind, double localHour) {
        boolean night = localHour < 6 || localHour >= 18;
        if (precip >= 0.7) {
            return temperature <= 32 ? "snow" : temperature <= 36 ? "sleet" : "rain";
        }
        if (wind >= 20) {
            return "wind";
        }
        if (precip >= 0.55) {
            return "cloudy";
        }
        if (precip >= 0.4) {
            return night ? "partly-cloudy-night" : "partly-cloudy-day";
        }
        if (precip >= 0.3 && localHour >= 4 && localHour < 8) {
            return "fog";
        }
        return night ? "clear-night" : "clear-day";
    }

    static String summary(String icon) {
        switch (icon) {
            case "rain": return "Rain";
            case "snow": return "Snow";
            case "sleet": return "Sleet";
            case "wind": return "Windy";
            case "fog": return "Foggy";
            case "cloudy": return "Overcast";
            default: return icon.startsWith("clear") ? "Clear" : "Partly Cloudy";
        }
    }

    static String number(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * One data point: the hour at time, or with day set, the local day that starts at time, with
     * its lowest and highest temperature and its mean rain chance and wind.
     */
    static String dataPoint(double lat, double lng, long time, boolean day) {
        double temperature = temperature(lat, lng, time);
        double min = temperature, max = temperature;
        double precip = precipProbability(lat, lng, time);
        double wind = windSpeed(lat, lng, time);
        if (day) {
            precip = 0;
            wind = 0;
            for (int h = 0; h < 24; h++) {
                long t = time + h * 3600L;
                min = Math.min(min, temperature(lat, lng, t));
                max = Math.max(max, temperature(lat, lng, t));
                precip += precipProbability(lat, lng, t) / 24;
                wind += windSpeed(lat, lng, t) / 24;
            }
        }
        String icon = day ? icon(precip, min, wind, 12) : icon(precip, temperature, wind, localHour(time, lng));
        String temperatures = day
                ? "\"temperatureMin\":" + number(min) + ",\"temperatureMax\":" + number(max)
                : "\"temperature\":" + number(temperature);
        return "{\"time\":" + time + ",\"summary\":\"" + summary(icon) + "\",\"icon\":\"" + icon + "\","
                + temperatures + ",\"apparentTemperature\":" + number(apparentTemperature(day ? max : temperature, wind))
                + ",\"precipProbability\":" + number(precip) + ",\"windSpeed\":" + number(wind) + "}";
    }

    static String forecast(double lat, double lng, long now) {
        long hourStart = now - now % 3600;
        StringBuilder hourly = new StringBuilder();
        long freezeFrom = 0, freezeTo = 0;
        double coldest = Double.MAX_VALUE;
        for (int h = 0; h < 48; h++) {
            long t = hourStart + h * 3600L;
            hourly.append(h > 0 ? "," : "").append(dataPoint(lat, lng, t, false));
            double temperature = temperature(lat, lng, t);
            if (temperature <= FREEZE_WARNING) {
                freezeFrom = freezeFrom == 0 ? t : freezeFrom;
                freezeTo = t + 3600;
                coldest = Math.min(coldest, temperature);
            }
        }
        // Days start at local midnight.
        long dayStart = hourStart - Math.round(localHour(hourStart, lng)) * 3600L;
        StringBuilder daily = new StringBuilder();
        for (int d = 0; d < 8; d++) {
            daily.append(d > 0 ? "," : "").append(dataPoint(lat, lng, dayStart + d * 86400L, true));
        }
        String alerts = "";
        if (freezeFrom != 0) {
            String[] place = nearest(lat, lng);
            alerts = ",\"alerts\":[{\"title\":\"Hard Freeze Warning\",\"regions\":[\"" + place[0] + "\",\"" + place[2]
                    + "\"],\"severity\":\"warning\",\"time\":" + freezeFrom + ",\"expires\":" + freezeTo
                    + ",\"description\":\"Temperatures as low as " + Math.round(coldest)
                    + " degrees are expected. Protect pipes, plants and pets.\",\"uri\":\"https://alerts.weather.gov/search?area="
                    + place[1] + "\"}]";
        }
        return "{\"latitude\":" + lat + ",\"longitude\":" + lng
                + ",\"currently\":" + dataPoint(lat, lng, now, false)
                + ",\"hourly\":{\"data\":[" + hourly + "]}"
                + ",\"daily\":{\"data\":[" + daily + "]}" + alerts + "}";
    }
}
