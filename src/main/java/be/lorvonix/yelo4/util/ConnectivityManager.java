/*
 * Keeps static connectivity state for the app. onConnectivityChanged clears the walled-garden flag
 * and starts an async HTTP probe. The probe treats any status other than 204 as a walled garden
 * and sets the flag, which makes isConnected return false until the next connectivity change.
 * After the probe, a connected device closes a shown error screen and, when an access token is
 * stored, updates the network location. That update stores network and metering type in YeloApi,
 * then submits a network change event on a successful location check.
 */
package be.lorvonix.yelo4.util;

import android.app.Activity;
import android.content.Context;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.Location;
import be.lorvonix.yelo.yeloappcommon.LocationCheckerDelegate;
import be.lorvonix.yelo.yeloappcommon.MeteringType;
import be.lorvonix.yelo.yeloappcommon.NetworkType;
import be.lorvonix.yelo.yeloappcommon.Offnet;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.main.FullScreenErrorActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Manages connectivity activities such as checking Walled Garden
 */

public class ConnectivityManager {
    private static final String TAG = ConnectivityManager.class.getSimpleName();

    /**
     * 5000 ms and 20000 ms, narrowed to int for HttpURLConnection.
     */
    private static final long DEFAULT_HTTP_CONNECT_TIMEOUT = TimeUnit.SECONDS.toMillis(5);
    private static final long DEFAULT_HTTP_READ_TIMEOUT = TimeUnit.SECONDS.toMillis(20);

    /**
     * Written only by onPause and onResume here.
     */
    public static boolean isAppInForeground = false;

    /**
     * Private codes used between getConnectivityStatus and getNetworkType, separate from the
     * android.net type constants.
     */
    private static final int TYPE_WIFI = 1;
    private static final int TYPE_MOBILE = 2;
    private static final int TYPE_DISCONNECTED = 0;
    /**
     * True after a probe saw a non-204 answer; reset only at the start of onConnectivityChanged.
     */
    private static boolean isWalledGardenFail = false;

    private static final long DEFAULT_INHOME_CHECK_DELAY = TimeUnit.SECONDS.toMillis(2);

    /**
     * Retrieve network connectivity status
     * @return network connectivity status
     */
    private static int getConnectivityStatus() {
        final NetworkInfo activeNetwork = getNetworkInfo();

        // A network that is still connecting already counts; connected types other than Wi-Fi and
        // mobile fall through to disconnected.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            if (activeNetwork.getType() == android.net.ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI;
            }

            if (activeNetwork.getType() == android.net.ConnectivityManager.TYPE_MOBILE) {
                return TYPE_MOBILE;
            }
        }

        return TYPE_DISCONNECTED;
    }

    /**
     * Retrieve network info
     * @return network info
     */
    @Nullable
    private static NetworkInfo getNetworkInfo() {
        NetworkInfo networkInfo = null;

        android.net.ConnectivityManager connectivityManager = (android.net.ConnectivityManager) ApplicationContextProvider.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }

        return networkInfo;
    }

    /**
     * Only mobile yields CELLULAR; Wi-Fi, other types and no network all report FIXED.
     */
    private static NetworkType getNetworkType() {
        switch (getConnectivityStatus()) {
            case TYPE_MOBILE:
                return NetworkType.CELLULAR;

            case TYPE_WIFI:
                return NetworkType.FIXED;

            case TYPE_DISCONNECTED:
            default:
                return NetworkType.FIXED;
        }
    }

    /**
     * Returns connection status to the network
     * @return connected / not connected
     */
    public static boolean isConnected() {
        final NetworkInfo networkInfo = getNetworkInfo();

        // Stricter than getConnectivityStatus: the network must be fully connected and the last
        // probe must not have flagged a walled garden.
        return networkInfo != null && networkInfo.isConnected() && !isWalledGardenFail;
    }

    /**
     * Returns connection status to a metered network
     * @return connected to metered network
     */
    public static boolean isConnectedMobileOrMetered() {
        final NetworkInfo networkInfo = getNetworkInfo();
        if (networkInfo == null)
            return false;

        // Wi-Fi counts as metered only when the platform marks the active network metered; types
        // other than Wi-Fi and mobile return false.
        if (networkInfo.getType() == android.net.ConnectivityManager.TYPE_WIFI) {
            android.net.ConnectivityManager connectivityManager = (android.net.ConnectivityManager) ApplicationContextProvider.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null && connectivityManager.isActiveNetworkMetered()) {
                return true;
            }
        }

        // Mobile data is hardcoded to always be "metered"
        return networkInfo.getType() == android.net.ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Default connectivity check implementation using AsyncTask
     */
    public static class WalledGardenConnectionCheck extends AsyncTask<Void, Void, Boolean> {

        private static final String DEFAULT_WALLED_GARDEN_URL = "http://clients3.google.com/generate_204";

        /**
         * Private, so probes are only started from onConnectivityChanged.
         */
        private WalledGardenConnectionCheck() {
        }

        @Override
        public Boolean doInBackground(Void... aVoid) {
            Boolean result = false;
            HttpURLConnection urlConnection = null;

            try {
                URL url = new URL(DEFAULT_WALLED_GARDEN_URL);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Redirects are not followed, so a captive portal's redirect surfaces as its own
                // status code instead of the page it points to.
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setConnectTimeout((int) DEFAULT_HTTP_CONNECT_TIMEOUT);
                urlConnection.setReadTimeout((int) DEFAULT_HTTP_READ_TIMEOUT);
                urlConnection.setUseCaches(false);

                // Sends the request; HttpURLConnection throws for status 400 and above here, so
                // those end in the catch and leave result false.
                urlConnection.getInputStream();

                // 204 gives false (open internet); a portal's 302 or an unexpected 200 gives true.
                result = urlConnection.getResponseCode() != HttpURLConnection.HTTP_NO_CONTENT;
            } catch (IOException e) {
                result = false;
            } finally {
                if (urlConnection != null) {
                    // The finally block disconnects on both success and failure.
                    urlConnection.disconnect();
                }
            }

            return result;
        }

        @Override
        public void onPostExecute(Boolean walledGarden) {
            // Only sets the flag; a false result leaves it as onConnectivityChanged reset it.
            if (walledGarden)
                isWalledGardenFail = true;

            // isConnected reads the flag just set, so a walled garden skips closing the error
            // screen and the location update.
            if (isConnected()) {
                // We're connected: close a shown error screen and, when logged in, refresh the network location

                if (FullScreenErrorActivity.isErrorShown()) {
                    FullScreenErrorActivity.close();
                }

                // Any exception from the token lookup or the update is swallowed, so the location
                // is simply not refreshed.
                try {
                    String accessToken = YeloApi.instance().getSettings().get("openid/accessToken");
                    if (!TextUtils.isEmpty(accessToken)) {
                        updateNetworkLocation();
                    }
                }
                catch (Exception ignored) {}
            }
        }
    }

    /**
     * On connectivity change, start connection check
     */
    public static void onConnectivityChanged() {
        final NetworkInfo networkInfo = getNetworkInfo(); // can return null

        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            // Cleared before the probe, so isConnected ignores the previous result while the new
            // check runs.
            isWalledGardenFail = false;
            // Check if we are in a captive portal or we've been redirected to an error page
            new WalledGardenConnectionCheck().execute();
        }
    }

    public static void onPause() {
        isAppInForeground = false;
    }

    public static void onResume() {
        isAppInForeground = true;
    }

    /**
     * Shows the fullscreen backend error screen when connected, otherwise the no-connection error screen.
     * @param activity activity that starts the error screen
     */
    public static void showFullscreenBackendErrorIfConnected(Activity activity) {
        // Picks the backend error screen when connected and the no-connection screen otherwise,
        // using the same key for both arguments.
        if(ConnectivityManager.isConnected())
            FullScreenErrorActivity.startActivity(activity, "BackendError", "BackendError");
        else
            FullScreenErrorActivity.startActivity(activity, "Start.NoConnection", "Start.NoConnection");

    }

    /**
     * Stores the current network type and metering type, then runs a location check.
     * Fixed networks are metered only when Android reports them as such; cellular networks are always metered.
     * On a successful check a network change client event is submitted for the previous location and network type.
     */
    public static void updateNetworkLocation() {
        // Previous location and type are read before the new type is stored, so the event
        // describes the state being left.
        final Location previousLocation = YeloApi.instance().getLocation();
        final NetworkType previousNetworkType = YeloApi.instance().getNetworkType();
        final NetworkType newNetworkType = getNetworkType();

        YeloApi.instance().setNetworkType(newNetworkType);

        // Set || update the networks accounting type
        final MeteringType meteringType;
        // FIXED includes the disconnected case, which then also takes its metering from the
        // platform.
        if (newNetworkType == NetworkType.FIXED) {
            android.net.ConnectivityManager connectivityManager = (android.net.ConnectivityManager) ApplicationContextProvider.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isOnNetNetworkMetered = connectivityManager.isActiveNetworkMetered();
            meteringType = isOnNetNetworkMetered ? MeteringType.METERED : MeteringType.UNMETERED;
        } else {
            meteringType = MeteringType.METERED;
        }
        YeloApi.instance().setMeteringType(meteringType);

        final LocationCheckerDelegate delegate = new LocationCheckerDelegate() {
            @Override
            public void onLocationCheckSuccess(@NonNull Location newLocation) {
                // When either previous value is null, nothing is submitted; newLocation itself is
                // not sent with the event.
                if (previousLocation != null && previousNetworkType != null) {
                    ClientEvent.createNetworkChangeEvent(previousLocation, previousNetworkType).submit();
                    String.format("Location clientevent submitted (%s, %s)", newLocation.getLocationClass(), YeloApi.instance().getNetworkType());
                }
            }

            @Override
            public void onLocationCheckFailure(@Nullable ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {}
        };

        Offnet.createLocationChecker().checkLocation(delegate);
    }
}
