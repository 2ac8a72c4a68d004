/*
 * Keeps the app's notion of where the user is and turns it into a short address for the search
 * box. Locations live in static fields behind a singleton, so every caller shares one copy for the
 * whole process. setUserLocationToObtainedLocation makes obtainedLocation the current application
 * location and starts GetAddressTask. That task reverse-geocodes on the device through Geocoder.
 * If Geocoder throws, it starts GetAddress, which queries the web geocoding service through
 * getAddressFromLocation instead. A resolved address is written to Globals.searchedLocation and
 * Globals.currentLocation, and AutoCompleteBaseClass.assignCurrentAppLocationToSearchTextbox is
 * then called to show it.
 */
package com.evrovia.allpointsrewards.model;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evrovia.allpointsrewards.core.baseclasses.AutoCompleteBaseClass;
import com.evrovia.allpointsrewards.core.common.Globals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class UserLocation {

    /**
     * Location handed in by a location provider. It is static and reached only through the static
     * accessors below.
     */
    private static Location providerLocation;

    /**
     * Source coordinates for setStreetAddress. setObtainedLocation stores a copy here, while
     * setUserObtainedLocation stores the caller's object itself.
     */
    private static Location obtainedLocation;

    /**
     * The location the app treats as current. It is static, so the instance accessors of the
     * singleton all share it.
     */
    private static Location applicationLocation;

    private static UserLocation userLocation;

    /**
     * Location that applicationLocation held before the last setUserCurrentLocation call. The
     * no-argument movement test uses it as its starting point.
     */
    private Location previousLocation;

    public static Location getProviderLocation() {
        return providerLocation;
    }

    public static void setProviderLocation(Location providerLocation) {
        UserLocation.providerLocation = providerLocation;
    }

    /**
     * Raised by setStreetAddress when Geocoder throws. GetAddressTask.onPostExecute reads and
     * clears it to decide whether to fall back to the web lookup.
     */
    public boolean geocodingFailure = false;

    private UserLocation() {

    }

    /**
     * Creates the instance lazily on first use. The method is synchronized, so threads calling at
     * the same time all get the same object.
     */
    public static synchronized UserLocation getUserLocationObject() {

        if (userLocation == null) {
            userLocation = new UserLocation();
        }

        return userLocation;
    }

    /**
     * Runs setStreetAddress off the UI thread, then handles the web fallback and refreshes the
     * search box on the UI thread.
     */
    private class GetAddressTask extends AsyncTask<Context, Void, Void> {

        @Override
        protected Void doInBackground(Context... params) {

            // The caller must pass a Context as the first executor argument; Geocoder needs it.
            setStreetAddress(params[0]);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

            // The fallback runs only when Geocoder failed and a source location exists. The flag
            // is reset first so that the next run starts clean.
            if (geocodingFailure && obtainedLocation != null) {

                geocodingFailure = false;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Uses applicationLocation, which setUserLocationToObtainedLocation has just
                    // copied from obtainedLocation, so the coordinates match. On API 11 and later
                    // it runs on the thread pool rather than the default executor.
                    new GetAddress(applicationLocation.getLatitude(), applicationLocation.getLongitude()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new GetAddress(applicationLocation.getLatitude(), applicationLocation.getLongitude()).execute();
                }
            }

            // Runs whether or not geocoding succeeded, so the box may show whatever the Globals
            // held before.
            AutoCompleteBaseClass.assignCurrentAppLocationToSearchTextbox();

        }

    }


    /**
     * Fetches web geocoding results for the given coordinates in the background and stores a
     * trimmed address in Globals.
     */
    public class GetAddress extends AsyncTask<Void, Void, List<GoogleAddressResults>> {

        double latitude;

        double longitude;

        public GetAddress(double latitude, double longitude) {

            this.latitude = latitude;

            this.longitude = longitude;

        }


        @Override
        protected List<GoogleAddressResults> doInBackground(Void... params) {

            ArrayList<GoogleAddressResults> googleAddressResultses = null;

            try {

                // Any exception is printed and leaves the list null, which onPostExecute treats as
                // no result.
                googleAddressResultses = getAddressFromLocation(latitude, longitude, 1);

            } catch (Exception e) {

                e.printStackTrace();

            }

            return googleAddressResultses;

        }

        @Override
        protected void onPostExecute(List<GoogleAddressResults> addressResultsList) {

            super.onPostExecute(addressResultsList);

            String address = null;

            if (addressResultsList != null && addressResultsList.size() > 0) {

                // Splits the first result's formatted address on commas; the pieces keep their
                // leading spaces.
                String[] array = StringUtils.splitByWholeSeparator(addressResultsList.get(0).getFormatted_address(), ",");

                // With three or more pieces, the last three are kept, joined by ", ". For example,
                // "12 Main St, Springfield, IL 62701, USA" keeps Springfield, IL 62701 and USA.
                // With one or two pieces only the first is kept. A null formatted address yields a
                // null array, so null is written.
                if (array != null && array.length > 2) {
                    address = array[array.length - 3] + ", " + array[array.length - 2] + ", "
                            + array[array.length - 1];
                } else if (array != null) {
                    address = array[0];
                }

                // Both globals receive the same string, and the search box is refreshed only on
                // this path.
                Globals.searchedLocation = address;
                Globals.currentLocation = Globals.searchedLocation;

                AutoCompleteBaseClass.assignCurrentAppLocationToSearchTextbox();

            }

        }
    }

    /**
     * Requests the geocoding JSON for one point and reads the whole body. Gson parses it into
     * GoogleAddress, and the results are returned only when the status equals "ok", ignoring case;
     * otherwise the method returns null.
     */
    public static ArrayList<GoogleAddressResults> getAddressFromLocation(double latitude, double longitude, int results) {
        String urlStr = "https://maps.googleapis.com/maps/api/geocode/json?latlng=%1$f,%2$f&sensor=true&language=" + Locale.getDefault().getLanguage();
        // Locale.ENGLISH forces a dot as the decimal separator whatever the device locale. %f
        // prints six decimals, so 43.65 becomes 43.650000.
        String url = String.format(Locale.ENGLISH, urlStr, latitude, longitude);
        HttpURLConnection urlConnection = null;
        URL obj;
        StringBuilder response = null;
        try {
            obj = new URL(url);
            urlConnection = (HttpURLConnection) obj.openConnection();
            urlConnection.setRequestMethod("GET");
            // Reads and connects each give up after 15 seconds.
            urlConnection.setReadTimeout(15 * 1000);
            urlConnection.setConnectTimeout(15 * 1000);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String inputLine;
            response = new StringBuilder();

            // Lines are joined without separators, which leaves the JSON meaning unchanged.
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
        } finally {
            // The connection is released on both success and failure.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        Gson gson = new Gson();
        GoogleAddress googleAddress = gson.fromJson(response.toString(), GoogleAddress.class);
        if (!TextUtils.isEmpty(googleAddress.getStatus()) && googleAddress.getStatus().equalsIgnoreCase("ok")) {
            return googleAddress.getResults();
        } else {
            return null;
        }
    }

    public Location getCurrentApplicationLocation() {
        return applicationLocation;
    }


    public void setCurrentApplicationLocation(Location currentApplicationLocation) {
        applicationLocation = currentApplicationLocation;
    }

    public Location getPreviousLocation() {
        return previousLocation;
    }

    public void setPreviousLocation(Location previousLocation) {
        // Stores a copy, so later changes to the caller's object do not affect it.
        this.previousLocation = new Location(previousLocation);
    }


    public void setUserCurrentLocation(Location location) {

        // Shifts the current location into previousLocation as a copy before replacing it, so the
        // movement test compares the last two locations set. On the first call previousLocation
        // becomes null.
        previousLocation = applicationLocation == null ? null : new Location(applicationLocation);
        applicationLocation = new Location(location);

    }


    public Location getObtainedLocation() {
        return obtainedLocation;
    }


    public void setObtainedLocation(Location obtainedLocation) {
        UserLocation.obtainedLocation = new Location(obtainedLocation);
    }


    /**
     * Returns true when previousLocation and applicationLocation are at least 1000 metres apart in
     * a straight line. For example, 999.9 m gives false and 1000.0 m gives true. If either
     * location is null the result is false.
     */
    public boolean hasUserMovedSignificantlyFar() {

        float[] results = new float[2];

        if (previousLocation == null || applicationLocation == null) {
            return false;
        } else {

            // results[0] receives the distance in metres and results[1] the initial bearing; only
            // the distance is used.
            Location.distanceBetween(previousLocation.getLatitude(), previousLocation.getLongitude(), applicationLocation.getLatitude(), applicationLocation.getLongitude(), results);

            if (Float.compare(results[0], 1000) >= 0) {
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Applies the same 1000-metre test to any two locations, returning false if either is null.
     */
    public boolean hasUserMovedSignificantlyFar(Location from, Location to) {

        float[] results = new float[2];

        if (to == null || from == null) {
            return false;
        } else {

            Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), results);

            if (Float.compare(results[0], 1000) >= 0) {
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Does nothing when obtainedLocation is null. Otherwise it makes a copy the application
     * location and starts address lookup with the given Context. Up to HONEYCOMB_MR1 the task goes
     * to the thread pool; on later versions it goes to the serial executor.
     */
    public void setUserLocationToObtainedLocation(Context context) {

        if (obtainedLocation != null) {

            applicationLocation = new Location(obtainedLocation);

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
                new GetAddressTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
                new GetAddressTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, context);
            }
        }

    }

    public void setUserObtainedLocation(Location obtainedLocation) {
        UserLocation.obtainedLocation = obtainedLocation;
    }

    /**
     * Called on GetAddressTask's background thread. On success it writes the second address line
     * of the first Geocoder result to both globals. An empty result list changes nothing and does
     * not set the failure flag.
     */
    public void setStreetAddress(Context context) {

        List<Address> addresses = null;
        Geocoder geocoder = null;
        String address = null;

        try {

            geocoder = new Geocoder(context, Locale.getDefault());

            // A null obtainedLocation throws here. The general catch below handles it and sets
            // geocodingFailure.
            addresses = geocoder.getFromLocation(obtainedLocation.getLatitude(), obtainedLocation.getLongitude(), 1);

            if (addresses != null && addresses.size() > 0) {

                // Index 1 is the second address line. Android returns null when there is no such
                // line, and that null is then stored.
                address = addresses.get(0).getAddressLine(1);

                Globals.searchedLocation = address;
                Globals.currentLocation = Globals.searchedLocation;

            }

        } catch (IOException e) {
            e.printStackTrace();
            geocodingFailure = true;
        } catch (Exception e) {
            geocodingFailure = true;
            e.printStackTrace();
        }

    }
}
