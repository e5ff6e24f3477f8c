/*
 * Fetches a URL through the shared HttpClient and blocks the caller until the callback delivers
 * the body or 60 seconds pass. getUrlContent sends a POST when postData is given and a GET
 * otherwise. It builds headers from the accept format and the default locale's language, and for
 * GET it also passes a cache category derived from the UrlCacheType. The callback hands its result
 * to an HttpClientResult, whose signal lock and done flag are shared between the callback and the
 * waiting caller; it also stores the server's Date header in UserPreferences.
 */
package be.lorvonix.YeloCore.web;

import androidx.annotation.NonNull;

import be.lorvonix.yelo.yeloappcommon.HttpClient;
import be.lorvonix.yelo.yeloappcommon.HttpClientCallback;
import be.lorvonix.yelo.yeloappcommon.HttpHeaderRequest;
import be.lorvonix.yelo.yeloappcommon.HttpHeaderResponse;
import be.lorvonix.yelo.yeloappcommon.HttpMediaType;
import be.lorvonix.yelo.yeloappcommon.YeloLanguage;
import be.lorvonix.yelo4.main.UserPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("WeakerAccess")
public class WebserviceUtil {

    private static final String TAG = "WebserviceUtil";

    public enum AcceptFormat {
        XML,
        JSON
    }

    /**
     * The one media type is passed for both of the first two header arguments, followed by the
     * language and two empty strings.
     */
    public static HttpHeaderRequest buildHttpHeader(AcceptFormat format) {
        HttpMediaType mediaType = getMediaType(format);
        return new HttpHeaderRequest(mediaType, mediaType, getLanguage(), "", "");
    }

    /**
     * Maps a cache type to the category string given to HttpClient.get; null maps to an empty
     * string, while INVALID matches no case and falls through to null.
     */
    public static String getCacheCategory(UrlCacheType type) {
        if (type == null) {
            return "";
        }

        switch (type) {
            case VOD:
                return "cache.vod";
            case EPG:
                return "cache.epg";
            case INDEKIJKER:
                return "cache.idk";
            case ARTICLE:
                return "cache.article";
        }
        return null;
    }

    private static YeloLanguage getLanguage() {
        // Only the language part of the default locale counts, so nl_BE and nl_NL both give NL;
        // every other language gets EN.
        switch (Locale.getDefault().getLanguage()) {
            case "nl":
                return YeloLanguage.NL;
            case "fr":
                return YeloLanguage.FR;
            default:
                return YeloLanguage.EN;

        }
    }

    private static HttpMediaType getMediaType(AcceptFormat format) {
        // Any value other than JSON, including null, selects XML.
        return format == AcceptFormat.JSON ? HttpMediaType.JSON : HttpMediaType.XML;
    }


    public static String getUrlContent(String urlString, String postData, UrlCacheType type) {
        return getUrlContent(urlString, postData, type, AcceptFormat.XML);
    }


    /**
     * Returns null at once for a null URL; otherwise returns the body given to the callback, or
     * null if no callback arrived within the wait or the thread was interrupted.
     */
    public static String getUrlContent(String urlString, String postData, UrlCacheType type, AcceptFormat format) {
        if (urlString == null) {
            return null;
        }
        if (type == null) {
            // A null type becomes INVALID, which getCacheCategory turns into a null category for
            // the GET request.
            type = UrlCacheType.INVALID;
        }

        final HttpClientResult httpResult = new HttpClientResult();

        // Only the GET branch passes a cache category; POST requests are sent without one.
        if (postData != null) {
            HttpClient.post(urlString, postData, buildHttpHeader(format), new HttpClientCallback() {
                @Override
                public void onResponse(boolean success, short statusCode, String result, @NonNull HttpHeaderResponse response) {
                    httpResult.notify(statusCode, result, response);
                }
            });
        } else {
            HttpClient.get(urlString, buildHttpHeader(format), new HttpClientCallback() {
                @Override
                public void onResponse(boolean success, short statusCode, String result, @NonNull HttpHeaderResponse response) {
                    httpResult.notify(statusCode, result, response);
                }
            }, getCacheCategory(type));
        }

        // The waiting and the notifying both hold signal, and done is checked under that lock, so
        // a callback that finished before this point is not missed and the caller does not sit out
        // the full 60 seconds.
        synchronized (httpResult.signal) {
            try {
                // the response may already have arrived before we start waiting
                if (!httpResult.done) {
                    httpResult.signal.wait(TimeUnit.SECONDS.toMillis(60));
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag for callers and falls through to return whatever
                // data has been set, usually null.
                Thread.currentThread().interrupt();
            }
        }

        return httpResult.data;
    }

    public static class HttpClientResult {
        public String data;

        public final Object signal = new Object();

        private boolean done;

        public void notify(short responseCode, String result, HttpHeaderResponse httpHeaderResponse) {
            // data is written before the lock is taken, so a caller that wakes holding the same
            // lock reads the new value.
            this.data = result;
            String strDate = httpHeaderResponse.getDate();
            if (strDate != null) {
                // HTTP dates use English day and month names, hence Locale.US whatever the device
                // locale; both preferences are stored only when parsing succeeds, and a bad header
                // leaves data unaffected.
                SimpleDateFormat httpDateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.US);
                Date date;
                try {
                    date = httpDateFormat.parse(strDate);
                    UserPreferences.setClientClockCheckDateHeader(strDate);
                    UserPreferences.setClientClockCheckDateHeaderNormalized(date.getTime());
                } catch (ParseException e) {
                    //silent catch
                }
            }
            synchronized (signal) {
                // Setting done under the lock lets a caller that has not yet begun waiting skip
                // the wait.
                done = true;
                signal.notify();
            }
        }
    }
}
