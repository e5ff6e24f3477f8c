/*
 * Queues watchlist changes as deferred requests and sends them as one batch when submitted. Each
 * add method checks its argument and captures it in an anonymous Request that builds its body or
 * query only when sent. Each add method returns this, so calls can be chained. submit moves the
 * queue out, sends each request in order on the worker, gathers the errors of those refused
 * without stopping the rest, and posts a single callback.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;

/**
 * Java core behind {@link WatchlistEditor}: the requests added are sent to the backend, one after
 * the other, on a worker thread when submitted; the delegate hears, on the main thread, null or
 * the errors of the requests that failed.
 */
final class WatchlistEditorImpl extends WatchlistEditor {
    /** A request to the backend; throws a Core.Failure when refused. */
    private interface Request {
        void send();
    }

    /**
     * Requests added since the last submit, in the order added; submit empties this list, so each
     * request is sent once.
     */
    private final ArrayList<Request> requests = new ArrayList<>();

    /**
     * For example, url("favorites") gives the API base URL followed by "v1/watchlist/favorites".
     */
    private static String url(String path) {
        return YeloBackend.getApiBaseUrl() + "v1/watchlist/" + path;
    }

    private static JsonObject asset(AssetClass type, String id) {
        JsonObject o = new JsonObject();
        o.addProperty("assetType", type.name());
        o.addProperty("assetId", id);
        return o;
    }

    @Nullable
    @Override
    public WatchlistEditor addBookmarksHideRequest(@Nullable final ArrayList<BookmarkItem> markers) {
        // A null or empty list queues nothing, so no empty hide call reaches the backend.
        if (markers == null || markers.isEmpty()) return this;
        requests.add(new Request() {
            @Override
            public void send() {
                // The caller's list is read when the request is sent, not when it is added, so it
                // should stay unchanged until the worker has run; all the bookmarks go in one
                // POST.
                JsonArray list = new JsonArray();
                for (BookmarkItem b : markers) list.add(asset(b.getAssetType(), b.getAssetId()));
                JsonObject body = new JsonObject();
                body.add("bookmarks", list);
                SessionLookupImpl.authorizedPost(url("bookmarks/hide"), body);
            }
        });
        return this;
    }

    @Nullable
    @Override
    public WatchlistEditor addFavoriteCreateRequest(@Nullable final FavoriteItem marker) {
        if (marker == null) return this;
        requests.add(new Request() {
            @Override
            public void send() {
                JsonObject o = asset(marker.getAssetType(), marker.getAssetId());
                o.addProperty("grouping", marker.getGrouping().name());
                o.addProperty("channelShortName", marker.getChannelShortName());
                // Dates are sent as ISO-8601 UTC text; a Date of epoch millis 0, for example,
                // becomes "1970-01-01T00:00:00Z". A null date leaves its field out.
                if (marker.getActionTime() != null) o.addProperty("actionTime", Instant.ofEpochMilli(marker.getActionTime().getTime()).toString());
                if (marker.getDateCreated() != null) o.addProperty("dateCreated", Instant.ofEpochMilli(marker.getDateCreated().getTime()).toString());
                WatchlistAssetMeta meta = marker.getAssetMeta();
                // Without asset meta, the title, group, start and duration are all left out; with
                // meta present, the duration is always sent.
                if (meta != null) {
                    o.addProperty("title", meta.getTitle());
                    o.addProperty("assetGroup", meta.getSeriesId());
                    if (meta.getStartTime() != null) o.addProperty("startTime", Instant.ofEpochMilli(meta.getStartTime().getTime()).toString());
                    o.addProperty("duration", meta.getDuration());
                }
                SessionLookupImpl.authorizedPost(url("favorites"), o);
            }
        });
        return this;
    }

    @Nullable
    @Override
    public WatchlistEditor addFavoriteRemoveRequest(@Nullable final FavoriteItem marker) {
        if (marker == null) return this;
        requests.add(new Request() {
            @Override
            public void send() {
                // The asset id goes through VodServiceImpl.encode because it is placed in the
                // query string; the type is an enum name and is used as it stands.
                Core.deleteBlocking(url("favorites") + "?assetType=" + marker.getAssetType().name()
                        + "&assetId=" + VodServiceImpl.encode(marker.getAssetId()));
            }
        });
        return this;
    }

    @Nullable
    @Override
    public WatchlistEditor addFavoritesRemoveRequest(@Nullable ArrayList<FavoriteItem> markers) {
        if (markers != null) {
            // Each favourite gets its own delete request; null entries are skipped by
            // addFavoriteRemoveRequest.
            for (FavoriteItem f : markers) addFavoriteRemoveRequest(f);
        }
        return this;
    }

    @Override
    public boolean submit(@Nullable final WatchlistEditorDelegate delegateMainThread) {
        // Copying before clearing lets the editor take new requests at once; those go out with the
        // next submit.
        final ArrayList<Request> toSend = new ArrayList<>(requests);
        requests.clear();
        Core.background("watchlistEdit", new Runnable() {
            @Override
            public void run() {
                ArrayList<Error> errors = new ArrayList<>();
                for (Request r : toSend) {
                    try {
                        r.send();
                    } catch (Core.Failure f) {
                        errors.addAll(f.errors);
                    }
                }
                // Null, rather than an empty list, tells the delegate that every request went
                // through; an empty submit also reports null.
                final ArrayList<Error> failed = errors.isEmpty() ? null : errors;
                Core.post(new Runnable() {
                    @Override
                    public void run() {
                        if (delegateMainThread != null) delegateMainThread.onWatchlistEditFinished(WatchlistEditorImpl.this, failed);
                    }
                });
            }
        });
        return true;
    }
}
