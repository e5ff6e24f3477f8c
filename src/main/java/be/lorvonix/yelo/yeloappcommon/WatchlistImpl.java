package be.lorvonix.yelo.yeloappcommon;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;

/** Java core behind {@link Watchlist}: the user's bookmarks and favourites at the backend. */
final class WatchlistImpl {
    private WatchlistImpl() {
    }

    static WatchlistEditor createWatchlistEditor() {
        return new WatchlistEditorImpl();
    }

    static WatchlistFullUpdater createWatchlistFullUpdater() {
        return new WatchlistFullUpdaterImpl();
    }

    static WatchlistItemUpdater createWatchlistItemUpdater(AssetClass type, String assetId) {
        return new WatchlistItemUpdaterImpl(type, assetId);
    }

    /** The series' episode bookmarks (by their series crid) and the series favourite; the season id is not used. */
    static WatchlistSeriesUpdater createWatchlistSeriesUpdater(AssetClass type, String seriesId, String seasonId) {
        return new WatchlistSeriesUpdaterImpl(type, seriesId);
    }

    /**
     * The user's visible bookmarks or favourites (kind "bookmarks" or "favorites") with the
     * fields given as name, value pairs. Blocking; throws a Core.Failure.
     */
    static ArrayList<JsonObject> list(String kind, String... filter) {
        StringBuilder url = new StringBuilder(YeloBackend.getApiBaseUrl() + "v1/watchlist/" + kind);
        for (int i = 0; i < filter.length; i += 2) {
            url.append(i == 0 ? "?" : "&").append(filter[i]).append('=').append(VodServiceImpl.encode(filter[i + 1]));
        }
        ArrayList<JsonObject> out = new ArrayList<>();
        for (JsonElement e : SessionLookupImpl.authorizedGet(url.toString(), true).getAsJsonObject().getAsJsonArray(kind)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /**
     * A backend lookup run on a worker thread (by {@link #submit}) whose result, or the failure's
     * errors, is handed on on the main thread.
     */
    abstract static class Lookup<T> implements Runnable {
        abstract T find();

        abstract void success(T result);

        abstract void failure(ArrayList<Error> errors);

        @Override
        public final void run() {
            T found = null;
            ArrayList<Error> errors = null;
            try {
                found = find();
            } catch (Core.Failure f) {
                errors = f.errors;
            }
            final T result = found;
            final ArrayList<Error> failed = errors;
            Core.post(new Runnable() {
                @Override
                public void run() {
                    if (failed == null) {
                        success(result);
                    } else {
                        failure(failed);
                    }
                }
            });
        }
    }

    /** Runs the lookups, one after the other, on a worker thread. */
    static void submit(String name, final ArrayList<Lookup<?>> lookups) {
        Core.background(name, new Runnable() {
            @Override
            public void run() {
                for (Lookup<?> lookup : lookups) lookup.run();
            }
        });
    }

    private static Date date(JsonObject o, String key) {
        String value = Core.string(o, key);
        return value == null ? null : Date.from(Instant.parse(value));
    }

    private static int age(Date actionTime) {
        return actionTime == null ? 0 : (int) ((System.currentTimeMillis() - actionTime.getTime()) / 1000);
    }

    static BookmarkItem bookmark(JsonObject o) {
        Date actionTime = date(o, "actionTime");
        return new BookmarkItem(AssetClass.valueOf(Core.string(o, "assetType")), Core.string(o, "assetId"),
                Core.string(o, "user"), Core.string(o, "stb"), o.get("offset").getAsInt(),
                o.has("reference") ? BookmarkReference.valueOf(Core.string(o, "reference")) : BookmarkReference.TN_FROM_PRINT_START,
                actionTime, date(o, "dateCreated"),
                "TN_HIDDEN".equals(Core.string(o, "state")) ? BookmarkBookmarkState.TN_HIDDEN : BookmarkBookmarkState.TN_VISIBLE,
                age(actionTime), Core.string(o, "assetGroup"), o.has("nextEpisodeKnown") && o.get("nextEpisodeKnown").getAsBoolean(),
                meta(o));
    }

    static FavoriteItem favorite(JsonObject o) {
        Date actionTime = date(o, "actionTime");
        return new FavoriteItem(AssetClass.valueOf(Core.string(o, "assetType")), Core.string(o, "assetId"),
                Core.string(o, "channelShortName"),
                o.has("grouping") ? FavoriteGrouping.valueOf(Core.string(o, "grouping")) : FavoriteGrouping.TN_ITEM,
                Core.string(o, "user"), Core.string(o, "stb"), actionTime, date(o, "dateCreated"), age(actionTime),
                Core.string(o, "assetGroup"), meta(o));
    }

    /** What the list shows of the asset: its title, start, duration (s) and series. */
    private static WatchlistAssetMeta meta(JsonObject o) {
        return new WatchlistAssetMeta(AssetClass.valueOf(Core.string(o, "assetType")), Core.string(o, "assetId"),
                Core.string(o, "channelShortName"), date(o, "startTime"), o.has("duration") ? o.get("duration").getAsInt() : 0,
                Core.string(o, "title"), Core.string(o, "assetGroup"), null, 0);
    }
}
