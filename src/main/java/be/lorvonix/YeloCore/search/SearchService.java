/*
 * Queries the backend search endpoint and turns its JSON items into app objects: shows, links,
 * articles, recordings, VOD details and VOD categories. getSearchResults builds the request URL
 * from language, session regions, configured limit and user segment, runs it synchronously through
 * the shared HTTP client, and maps each item by the first field that is set. One static query and
 * result pair is cached, and a new request cancels the call still stored as ongoing. Shows are
 * deep-copied through Gson both when caching and on a cache hit, so callers can change counts
 * without touching the cache.
 */
package be.lorvonix.YeloCore.search;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.yelo.yeloappcommon.AndroidHttp;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Segments;
import be.lorvonix.yelo.yeloappcommon.VodCategory;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo.yeloappcommon.YeloBackend;
import be.lorvonix.yelo4.data.Article;
import be.lorvonix.yelo4.data.Link;
import be.lorvonix.yelo4.data.TVShow;
import be.lorvonix.yelo4.main.UserPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class SearchService {
    private static final String TAG = "SearchService";

    /**
     * Single-entry cache: cachedQuery is set before the request, while cachedResult is set only
     * after a successful parse.
     */
    private static String cachedQuery = null;
    private static ArrayList<Object> cachedResult = null;

    static class SearchItems {
        ArrayList<SearchItem> items;
    }

    /**
     * Gson fills whichever fields match the item's JSON keys; the loop below checks them in a
     * fixed order, VOD first.
     */
    static class SearchItem {
        Recording rec;
        Link link;
        Article article;
        TVShow show;
        JsonObject vod;
        JsonObject category;
    }

    private static String getSearchUrl(String query) {
        String url = YeloBackend.getPubbaBaseUrl()
                + "v1/search/query/outformat/json"
                + "/lng/" + Locale.getDefault().getLanguage()
                + "/platform/android/";

        // fill in sessid and region params with defaults
        String sessionRegions = UserPreferences.getSessionRegions();
        // Without session regions the single region X is used. Sorting makes the URL the same for
        // any region order, e.g. "b,a" yields /region/a/region/b.
        if(sessionRegions == null) sessionRegions = "X";
        String[] regions = sessionRegions.split(",");
        Arrays.sort(regions);

        try {
            // UTF-8 is a charset every Java platform must support; if encoding still failed, the
            // method would return null.
            url += "searchterm/" + URLEncoder.encode(query, "UTF-8");

            url += "/sessid/0";

            for(String region : regions) {
                url += "/region/" + region;
            }

            // default offset 0
            url += "/offset/0";
            // configured maximum number of results
            url += "/limit/" + AndroidGlobalConfig.getSearchMaximumResults() + "/";

            url += "segment/" + URLEncoder.encode(Segments.getUserSegmentName(), "UTF-8") + "/";
        } catch (UnsupportedEncodingException e) {
            url = null;
        }

        return url;
    }

    private static Call ongoingSearchRequest = null;
    public static ArrayList<Object> getSearchResults(String query) {
        // A cache hit ignores case and returns a copy of the cached list, with copies of its shows,
        // as the search job adds the recording counts to the shows it gets.
        if(query != null && query.equalsIgnoreCase(cachedQuery) && cachedResult != null) {
            return copyShows(cachedResult);
        }

        // Cancelling makes the other caller's blocking execute throw, so that caller returns null
        // through its catch.
        if(ongoingSearchRequest != null) {
            ongoingSearchRequest.cancel();
        }

        // Cleared before the request, so a failure leaves no stale result paired with this query.
        cachedResult = null;
        cachedQuery = query;

        // Setup return object
        ArrayList<Object> searchResults = new ArrayList<Object>();

        // Fetch data through HTTP
        boolean success = false;
        Request request = new Request.Builder()
                .url(getSearchUrl(query))
                .addHeader("User-Agent", AndroidHttp.getUserAgent())
                .build();

        Response response = null;
        try {
            ongoingSearchRequest = AndroidHttp.getHttpClient().newCall(request);
            response = ongoingSearchRequest.execute();

            // A response outside the 2xx range gives null without the body being read.
            success = response.isSuccessful();

            if(success) {
                // Build a list of custom objects based on the search result type (recording, show, ...)
                Gson gson = new Gson();
                SearchItems seriesIn = gson.fromJson(response.body().charStream(), SearchItems.class);

                for(SearchItem in : seriesIn.items) {
                    if(in.vod != null && in.vod.has("id")) {
                        // A failing VOD lookup drops just that item. A failing category lookup
                        // fails the whole search through the outer catch.
                        try {
                            long id = in.vod.get("id").getAsLong();
                            searchResults.add(VodService.getVODDetailsForId(id));
                        } catch(Exception ex) {
                            // Ignore this item
                        }
                    } else if(in.show != null) {
                        searchResults.add(in.show);
                    } else if(in.link != null) {
                        searchResults.add(in.link);
                    } else if(in.article != null) {
                        searchResults.add(in.article);
                    } else if(in.rec != null) {
                        searchResults.add(in.rec);
                    } else if(in.category != null && in.category.has("id")) {
                        long id = in.category.get("id").getAsLong();

                        VodCategory category = VodService.getVODCategoryById(id);

                        if(category != null) {
                            searchResults.add(category);
                        }
                    }
                }

                // And cache the result
                cachedResult = copyShows(searchResults);
            }
        } catch(Exception ex) {
            // Any exception, including a failed category lookup or a cancelled call, makes the
            // search return null.
            success = false;
        } finally {
            // The response is closed on every path once it was obtained.
            if(response != null) response.close();
        }

        // A failed call gives null, and nothing is cached.
        return success ? searchResults : null;
    }

    /**
     * Shallow copy of the list in which each TVShow is replaced by a JSON round-trip copy; all
     * other items are shared with the source list.
     */
    private static ArrayList<Object> copyShows(List<Object> results) {
        Gson gson = new Gson();
        ArrayList<Object> copy = new ArrayList<Object>(results);
        for(int i = 0; i < copy.size(); i++) {
            if(copy.get(i) instanceof TVShow) {
                copy.set(i, gson.fromJson(gson.toJson(copy.get(i)), TVShow.class));
            }
        }
        return copy;
    }

}
