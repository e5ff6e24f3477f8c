/*
 * Serves the DRM callback for key and provisioning requests, and turns DRM session events and
 * request outcomes into events for registered listeners. For a key request it builds a JSON
 * challenge from either the auth token or registration data about the customer and device, adds
 * the Base64 key request, Base64-encodes the whole challenge, posts it through the shared
 * LicenseHttpClient and decodes the "license" field of the reply. Provisioning posts to the
 * request's default URL with the signed request appended. Both request methods are synchronized on
 * the instance, and listeners are notified on the thread that raised the event. The auth token and
 * configuration values live in fields that later requests read.
 */
package com.lantara.TitaniumMediaPlayer;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.lantara.TitaniumMediaPlayer.Utils.TiMPDrmUtils;
import com.lantara.TitaniumMediaPlayer.Utils.TiMPLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles license and provisioning requests and notifies
 * listeners of Drm States
 */
class DrmLicenseManager implements ITiMpDrmManager {

    /**
     * These empty defaults stay in place with the no-argument constructor, so registration data
     * built from that instance carries empty customer, account, portal and friendly-name values.
     */
    private String portalId = "";
    private String customerName = "";
    private String accountName = "";
    private String friendlyName = "";
    /**
     * Key requests are posted here, and the transport is chosen by whether this string contains
     * "https".
     */
    private String licenseUrl = "";
    /**
     * While this is null or empty, key requests send registration data; once setAuthToken stores a
     * non-empty token, they send the token instead.
     */
    private String authToken = "";

    /**
     * Only stored and returned by getRequestPersistentKey; nothing in this class acts on it.
     */
    private boolean requestPersistentKey = false;

    //default network timeout
    private int networkTimeout = 60000;

    /**
     * Only stored and reported back through getConfigurationParam; no request in this class reads
     * it.
     */
    private int minLicenseDurationForRefresh = 1800;

    /**
     * A copy-on-write list lets notifyListeners iterate a snapshot, so a listener may add or
     * remove listeners during a callback without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<ITiMPDrmListener> listeners;

    private TiMPLogger logger;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public DrmLicenseManager(String portalId, String customerName, String accountName, String friendlyName, String licenseUrl) {

        this.portalId = portalId;
        this.accountName = accountName;
        this.customerName = customerName;
        this.friendlyName = friendlyName;
        this.licenseUrl = licenseUrl;
        listeners = new CopyOnWriteArrayList<>();
        logger = TiMPLogger.getTiMpLogger();
        // The logging level is set through a static call, and LicenseCache makes the same call
        // with DEBUG.
        TiMPLogger.setTiMPLoggingLevel(TiMPLogger.TiMpLoggingLevel.INFO);

    }

    /**
     * Leaves licenseUrl and all registration values empty; the two assignments below repeat the
     * field defaults.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public DrmLicenseManager() {
        listeners = new CopyOnWriteArrayList<>();
        logger = TiMPLogger.getTiMpLogger();
        TiMPLogger.setTiMPLoggingLevel(TiMPLogger.TiMpLoggingLevel.INFO);
        minLicenseDurationForRefresh = 1800;
        networkTimeout = 60000;
    }

    /**
     * Duplicates are kept, so a listener added twice receives each event twice.
     */
    public void addListener(ITiMPDrmListener toadd) {
        listeners.add(toadd);
    }


    @Override
    public void onDrmSessionAcquired(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
        // Delegates to the interface's default method and sends no listener event; the release
        // callback below does the same.
        ITiMpDrmManager.super.onDrmSessionAcquired(windowIndex, mediaPeriodId);
    }

    @Override
    public void onDrmSessionReleased(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
        ITiMpDrmManager.super.onDrmSessionReleased(windowIndex, mediaPeriodId);
    }

    @Override
    public void onDrmKeysLoaded(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
        // Sent with a null error; this is the only key-state callback that notifies listeners.
        notifyListeners(ITiMPDrmListener.TiMPDrmEventType.TIMP_DRM_EVENT_DRM_KEYS_LOADED, null, "Content Decryption Keys Extracted Successfully");

    }

    /**
     * Restored and removed keys raise no listener event.
     */
    @Override
    public void onDrmKeysRestored(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {

    }

    @Override
    public void onDrmKeysRemoved(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {

    }

    @Override
    public void onDrmSessionManagerError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, Exception e) {
        // The exception itself is not passed on, only its message, which may be null.
        notifyListeners(ITiMPDrmListener.TiMPDrmEventType.TIMP_DRM_EVENT_DRM_SESSION_ERROR, null, e.getMessage());
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public synchronized byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws MediaDrmCallbackException {
        // do your key request, return the raw data response
        logger.logInfo("Executing Key Request :",uuid.toString());

        logger.logDebug("Request Data Length :", String.format("%d", request.getData().length));
        byte[] res = null;
        String customDataJson = null;
        String postData = null;
        String loggedChallenge = null;
        try {
            // A token takes precedence: registration data is sent only when no non-empty token is
            // set.
            if (authToken != null && !authToken.isEmpty()) {
                // The object is left open here; buildSignedChallenge appends the payload and
                // closes it, giving {"AuthToken":"abc","Payload":"..."} for the token abc.
                customDataJson = "{\"AuthToken\":\"" + authToken + "\"";
                postData = buildSignedChallenge(customDataJson, request);
                // keep the auth token out of the logs
                loggedChallenge = postData.replace(authToken, "<redacted>");

            } else {
                // Registration JSON is also left open, so the same buildSignedChallenge call
                // completes it.
                customDataJson = buildRegistrationJson(portalId, customerName, accountName, friendlyName);
                postData = buildSignedChallenge(customDataJson, request);
                loggedChallenge = postData;
            }

            logger.logDebug("Challenge JSON is:", loggedChallenge);

            // The challenge JSON is Base64-encoded once more as a whole, so the payload inside it
            // ends up encoded twice.
            byte[] encodedChallenge = Base64.encode(postData.getBytes(), Base64.DEFAULT);

            LicenseHttpClient client = LicenseHttpClient.getInstance();
            Pair<Integer, String> response;
            // This is a substring test anywhere in the URL, not a check of the scheme.
            if(licenseUrl.contains("https")){
                response = client.postHttps(encodedChallenge, licenseUrl);
            } else {
                response = client.post(encodedChallenge, licenseUrl);
            }
            String rawResponse = new String(response.second);
            // Codes from 200 through 300 inclusive count as success, so 204 passes and 404 fails.
            if(response.first < HttpURLConnection.HTTP_OK || response.first > HttpURLConnection.HTTP_MULT_CHOICE){
                notifyListeners(ITiMPDrmListener.TiMPDrmEventType.TIMP_DRM_EVENT_LICENSE_REQUEST_FAILED, null, "HTTP Error");
                // This IOException has no cause, so the catch below only logs it and returns null,
                // after the failure event sent just above.
                throw new IOException();
            }
            JSONObject obj = new JSONObject(rawResponse);
            String license = obj.getString("license");
            byte[] licenseBytes = Base64.decode(license.getBytes(), Base64.DEFAULT);
            res = licenseBytes;
            logger.logInfo("Key Request :","Success");
            notifyListeners(ITiMPDrmListener.TiMPDrmEventType.TIMP_DRM_EVENT_LICENSE_REQUEST_SUCCESS, null, "DRM License Challenge Successful");


        } catch (Exception e) {
            logger.logError("Key Request :","Failed");
            // The catch dispatches on the cause: LicenseHttpClient throws an IOException whose
            // cause is the original IOException and whose message is the server's error body.
            if(e.getCause() instanceof IOException){
                logger.logDebug("HTTP License Request Failed", e.toString());
                // The message holds the error body, which parseErrorResponse reads for a DrmErr
                // code and description.
                Pair<Integer,String> errorInfo = parseErrorResponse(e.getLocalizedMessage());
                // An empty description means the body had no parsable DrmErr object, and that case
                // alone ends in an exception instead of a null return.
                if(errorInfo.second.isEmpty()){
                    notifyListeners(ITiMPDrmListener.TiMPDrmEventType.TIMP_DRM_EVENT_LICENSE_REQUEST_PROTOCOL_ERROR, e, "Request Failed");
                    // Thrown from inside the catch, so it leaves the method;
                    // MediaDrmCallbackException is the only checked type the callback may throw.
                    throw callbackException(licenseUrl, "Key Request Failed");
                } else{
                    TiMPDrmException eError = new TiMPDrmException(TiMPDrmException.TiMPDrmError.TIMP_DRM_ERROR, errorInfo.second, errorInfo.first, null);
                    notifyListeners(ITiMPDrmListener.TiMPDrmEventType.TIMP_DRM_EVENT_LICENSE_REQUEST_FAILED, eError, errorInfo.second);
                }
            } else if(e.getCause() instanceof TiMPDrmException) {
                notifyListeners(ITiMPDrmListener.TiMPDrmEventType.TIMP_DRM_EVENT_DRM_ERROR, e, "DRM Request Formatting Error");
            } else if(e instanceof JSONException || e.getCause() instanceof JSONException) {
                notifyListeners(ITiMPDrmListener.TiMPDrmEventType.TIMP_DRM_EVENT_LICENSE_REQUEST_FORMAT_ERROR, e, "");
            }

            // Every caught failure that is not rethrown returns null instead of license bytes.
            return null;
        }
        return res;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public synchronized byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws MediaDrmCallbackException {
        // The default URL must already hold a query string for the "&" to join it; a default URL
        // ending in "?key=k" becomes "...?key=k&signedRequest=" plus the request data, decoded
        // with the platform charset.
        String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData());
        logger.logInfo("Executing Provisioning Request :",url);

        try {
            LicenseHttpClient client = LicenseHttpClient.getInstance();
            Pair<Integer, String> respItem;
            if(url.contains("https")){
                // Passing null makes the client write no request body, so the signed request
                // travels only in the URL.
                respItem = client.postHttps(null, url);
            } else {
                respItem = client.post(null, url);
            }
            String rawResponse = new String(respItem.second);
            // The exception thrown here is passed on by the first catch below, without sending the
            // device-not-supported event.
            if(respItem.first < HttpURLConnection.HTTP_OK || respItem.first > HttpURLConnection.HTTP_MULT_CHOICE){
                notifyListeners(ITiMPDrmListener.TiMPDrmEventType.TIMP_DRM_EVENT_PROVISIONING_FAILED, null, "HTTP Error");
                throw callbackException(url, "Provisioning Failed");
            }
            logger.logInfo("Provisioning Request :","Success");
            notifyListeners(ITiMPDrmListener.TiMPDrmEventType.TIMP_DRM_EVENT_PROVISIONING_SUCCESS, null, "Widevine Provisioning Successful");
            // The reply is returned as received, re-encoded with the platform default charset.
            return rawResponse.getBytes();
        } catch (MediaDrmCallbackException e) {
            throw e;
        } catch (IOException e) {
            logger.logDebug("Provisioning Failed", e.toString());
            notifyListeners(ITiMPDrmListener.TiMPDrmEventType.TIMP_DRM_EVENT_PROVISIONING_FAILED, null, "Device Not Supported - TitaniumMediaPlayer Requires Widevine Provisioning");
            throw callbackException(url, "Provisioning Failed");
        }
    }

    /**
     * MediaDrmCallback may only throw a MediaDrmCallbackException, which carries the request's
     * URL; nothing was loaded.
     */
    private static MediaDrmCallbackException callbackException(String url, String message) {
        Uri uri = Uri.parse(url);
        // The DataSpec and URI both come from the request URL, with no response headers, zero
        // bytes loaded and the message wrapped as the cause.
        return new MediaDrmCallbackException(new DataSpec(uri), uri, Collections.emptyMap(), 0, new Exception(message));
    }

    /**
     * Only the network timeout and the refresh duration can be read; any other option throws
     * TIMP_DRM_ERROR_ARGS.
     */
    public int getConfigurationParam(TiMPDrmConfigurationBundle.TiMPDrmConfigItem option) throws TiMPDrmException {
        int result;
        switch (option){
            case NETWORK_TIMEOUT:
                result = networkTimeout;
                break;
            case MIN_LICENSE_DURATION_FOR_REFRESH:
                result = minLicenseDurationForRefresh;
                break;
            default:
                throw new TiMPDrmException(TiMPDrmException.TiMPDrmError.TIMP_DRM_ERROR_ARGS, "Unknown Config Option",-1, null);
        }

        return result;
    }


    /**
     * Returns only what setRequestPersistentKey stored; false by default.
     */
    public boolean getRequestPersistentKey() {
        return requestPersistentKey;
    }

    /**
     * @deprecated No longer used.
     * @see com.lantara.TitaniumMediaPlayer.ITiMpDrmManager#getTitaniumId()
     * @return The default invalid id
     */
    @Deprecated
    public String getTitaniumId(){
        return "00000000-0000-0000-0000-000000000000";
    }

    public String getTiMPDrmVersion() {
        return "TiMP_Android_" + VersionInfo.getVersion();
    }

    @Override
    public void removeListener(ITiMPDrmListener toremove) {
        // remove drops only the first occurrence, so a listener added twice must be removed twice.
        if (listeners.contains(toremove)) {
            listeners.remove(toremove);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void setAuthToken(String tokenStr) {
        // Null or empty switches key requests back to registration data.
        authToken = tokenStr;
    }

    /**
     * A {@link TiMPDrmConfigurationBundle} can be used to configure the functionality of the
     * TitaniumMediaPlayer. If an option is not specified, a default value will be used
     * @param options the configuration options to set
     * @throws TiMPDrmException
     *
     * @see com.lantara.TitaniumMediaPlayer.TiMPDrmConfigurationBundle
     */
    public void setConfigurationParams(TiMPDrmConfigurationBundle options) throws TiMPDrmException {
        // Entries are applied one by one, so an unknown option throws after earlier entries in the
        // map's iteration order have already been applied.
        Map<TiMPDrmConfigurationBundle.TiMPDrmConfigItem, Integer> configData = options.getConfigOptions();
        Iterator<Map.Entry<TiMPDrmConfigurationBundle.TiMPDrmConfigItem, Integer>> entries = configData.entrySet().iterator();
        Map.Entry<TiMPDrmConfigurationBundle.TiMPDrmConfigItem, Integer> item;
        while (entries.hasNext()){
            item = entries.next();
            switch (item.getKey()){
                case NETWORK_TIMEOUT:
                    networkTimeout = item.getValue();
                    // The client applies this only as a connect timeout, and it replaces values
                    // above 60000 with 10000, while networkTimeout keeps the value given: 90000 is
                    // stored here as 90000 but the client uses 10000.
                    LicenseHttpClient.getInstance().setTimeout(item.getValue());
                    break;
                case MIN_LICENSE_DURATION_FOR_REFRESH:
                    minLicenseDurationForRefresh = item.getValue();
                    break;
                default:
                    throw new TiMPDrmException(TiMPDrmException.TiMPDrmError.TIMP_DRM_ERROR_ARGS, "Unknown Config Option",-1, null);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setRequestPersistentKey(boolean requestPersistentKey) {
        // Only stored for getRequestPersistentKey; no request here reads it.
        this.requestPersistentKey = requestPersistentKey;
    }


    /**
     * Make use of the Key request and signed Request to build the challenge for the license server using
     * the passed in custom data
     * @param data The custom data to append to the challenge. Either the registration data or the auth token.
     * @param request The Android Key Request obtained from the operating system
     *
     * @see com.google.android.exoplayer2.drm.ExoMediaDrm.KeyRequest
     *
     * @return A String containing the correctly formatted raw challenge
     *
     * @throws UnsupportedEncodingException
     */
    private String buildSignedChallenge(String data, ExoMediaDrm.KeyRequest request) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        builder.append(data);
        builder.append(",\"Payload\":\"");
        // The raw key request bytes are Base64-encoded with Base64.DEFAULT and read back as ASCII
        // text.
        String formattedData = new String(Base64.encode(request.getData(), Base64.DEFAULT), "US-ASCII");
        builder.append(formattedData);
        // Closes the object the caller left open, giving {...,"Payload":"<base64>"}.
        builder.append("\"}");

        return builder.toString();

    }
    /**
     * Builds the JSON data containing client information
     * @param portalId The portal ID from the license server
     * @param customer The customer name obtained from the license server
     * @param account The account name obtained from the license server
     * @param friendlyName A user friendly name that will usually be displayed on the server side
     *                     in the displayed data for license usage/failures etc.
     *
     * @return The initial raw JSON to be appended to the signed message
     */
    private String buildRegistrationJson(String portalId, String customer, String account, String friendlyName) {
        // This produces {"LantaraRegistration":{...,"DeviceInfo":{...}} with the outer object still
        // open. buildSignedChallenge closes it after adding Payload.
        StringBuilder builder = new StringBuilder();
        //Add customer name
        builder.append("{\"LatensRegistration\":{\"CustomerName\":\"");
        // Customer and account come from the fields, not the customer and account parameters,
        // while portalId and friendlyName come from the parameters; executeKeyRequest passes the
        // fields, so the values match either way.
        builder.append(customerName);
        //Add account name
        builder.append("\",\"AccountName\":\"");
        builder.append(accountName);
        //Add Portal ID
        builder.append("\",\"PortalId\":\"");
        builder.append(portalId);
        //Add friendly name
        builder.append("\",\"friendlyName\":\"");
        // All values are inserted without escaping, so they must not contain quotes or backslashes
        // for the JSON to stay valid.
        builder.append(friendlyName);
        //Add device info
        builder.append("\",\"DeviceInfo\":{");
        builder.append("\"FormatVersion\":\"1\",");
        builder.append("\"DeviceType\":\"");
        builder.append("Device");
        builder.append("\",\"OSType\":\"");
        // OSType gets the release string, such as "13", while OSVersion gets the SDK level, such
        // as 33.
        builder.append(Build.VERSION.RELEASE);
        builder.append("\",\"OSVersion\":\"");
        builder.append(Build.VERSION.SDK_INT);
        builder.append("\",\"DRMType\":\"");
        builder.append(TiMPDrmUtils.getDrmType());
        builder.append("\",\"DRMProvider\":\"");
        builder.append(TiMPDrmUtils.getDrmVendor());
        builder.append("\",\"DRMVersion\":\"");
        builder.append(TiMPDrmUtils.getDrmVersion());
        builder.append("\",\"DeviceVendor\":\"");
        builder.append(Build.MANUFACTURER);
        builder.append("\",\"DeviceModel\":\"");
        builder.append(Build.DEVICE);
        builder.append("\",\"AppVersion\":\"");
        // AppVersion is the same "TiMP_Android_" string that getTiMPDrmVersion returns.
        builder.append(getTiMPDrmVersion());
        builder.append("\"}}");


        String res = builder.toString();

        // Logged at debug level, including every registration and device value.
        logger.logDebug("Custom Data is: ", res);

        return res;
    }

    /**
     * Extracts the error code and description from a license server error response
     *
     * @param response The raw JSON response containing the error details etc
     * @return A Pair containing the error code and description details
     */
    private Pair<Integer, String> parseErrorResponse(String response) {
        Pair<Integer, String> result;
        try {
            // Expects a body shaped {"DrmErr":{"code":"...","desc":"..."}}.
            JSONObject json = new JSONObject(response);
            json = json.getJSONObject("DrmErr");
            // The code is a string field that must hold a decimal integer.
            result = Pair.create(Integer.parseInt(json.getString("code")),json.getString("desc"));

        } catch (JSONException e) {
            // Zero with an empty description is the sentinel that executeKeyRequest treats as a
            // protocol error.
            result = new Pair<>(0, "");
        }

        // Logged even when parsing failed, in which case the description is empty.
        logger.logError("License Challenge Denied : ", result.second);
        return result;
    }

    private void notifyListeners(ITiMPDrmListener.TiMPDrmEventType type, Throwable error, String msg){
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if(listeners.size() != 0) {
                    for(ITiMPDrmListener l : listeners){
                        // An exception thrown by a listener skips the later listeners and reaches
                        // the caller; inside executeKeyRequest's try it is handled like a failed
                        // request.
                        l.onDrmEvent(type, error, msg);
                    }
                }
            }
        };
        // The runnable runs at once on the current thread, so listener callbacks execute inside
        // the caller, including inside synchronized request methods.
        run.run();
    }
}
