/*
 * Runs a search on a background task. The term is URL-encoded into the request, and the GET goes
 * through SessionLookupImpl.authorizedGet, so a rejected token is refreshed once and the GET
 * retried. The answer is split into typed lists plus an order list that tells which list each next
 * match comes from. The parsed results, or the failure's message and first error, are posted to
 * the delegate; with no delegate the request still runs and its result is dropped.
 */
package be.lorvonix.yelo.yeloappcommon;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Java core behind {@link SearchService}: GET api/v1/search?term=.. answers the matches in their
 * order, each {"type":"vod"|"category"|"broadcast"|"article", ..}, and the user's matching
 * recordings apart; the results reach the delegate on the main thread.
 */
final class SearchServiceImpl {
    private SearchServiceImpl() {
    }

    static void getSearchResults(final String searchTerm, final SearchTaskDelegate delegate) {
        final String url;
        try {
            // URLEncoder uses form encoding, so a term like "de slimste" becomes "de+slimste".
            url = YeloBackend.getApiBaseUrl() + "v1/search?term=" + URLEncoder.encode(searchTerm, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
        Core.background("search", new Runnable() {
            @Override
            public void run() {
                try {
                    final SearchResults results = results(SessionLookupImpl.authorizedGet(url, true).getAsJsonObject());
                    if (delegate != null) Core.post(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onComplete(results);
                        }
                    });
                } catch (final Core.Failure f) {
                    if (delegate != null) Core.post(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onError(f.getMessage(), f.errors.get(0));
                        }
                    });
                }
            }
        });
    }

    /**
     * The order list and the typed lists stay in step: for results [vod, broadcast, vod], mVods
     * gets two entries, mBroadcasts one, and mOrder is [VOD, BROADCAST, VOD].
     */
    private static SearchResults results(JsonObject answer) {
        SearchResults r = new SearchResults(new ArrayList<SearchResultType>(), new ArrayList<Vod>(),
                new ArrayList<VodCategory>(), new ArrayList<EpgBroadcast>(), new ArrayList<String>(),
                new ArrayList<Recording>());
        for (JsonElement e : answer.getAsJsonArray("results")) {
            JsonObject o = e.getAsJsonObject();
            switch (o.get("type").getAsString()) {
                case "vod":
                    r.mVods.add(VodServiceImpl.vod(o.getAsJsonObject("vod")));
                    r.mOrder.add(SearchResultType.VOD);
                    break;
                case "category": {
                    VodCategory category = VodServiceImpl.getVODCategoryById(o.get("id").getAsLong());
                    // A category id unknown to the VOD categories is skipped before anything is
                    // added, so neither the order list nor the category list gets an entry.
                    if (category == null) continue;
                    r.mCategories.add(category);
                    r.mOrder.add(SearchResultType.VOD_CATEGORY);
                    break;
                }
                case "broadcast":
                    r.mBroadcasts.add(EpgImpl.broadcast(o.getAsJsonObject("broadcast")));
                    r.mOrder.add(SearchResultType.BROADCAST);
                    break;
                case "article":
                    // Articles are kept as their JSON text, not parsed.
                    r.mArticles.add(Core.GSON.toJson(o.get("article")));
                    r.mOrder.add(SearchResultType.ARTICLE);
                    break;
                // Other types are dropped without an order entry.
                default:
                    break;
            }
        }
        // Recordings get no order entries; they are a separate list.
        for (JsonElement e : answer.getAsJsonArray("recordings")) {
            r.mRecordings.add(RecordingsCacheImpl.recording(e.getAsJsonObject()));
        }
        return r;
    }
}
