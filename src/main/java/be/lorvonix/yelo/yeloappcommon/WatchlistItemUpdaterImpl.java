package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;

/**
 * The Java core's {@link WatchlistItemUpdater}: reads one asset's bookmark from the backend
 * (GET api/v1/bookmarks/&lt;asset class&gt;/&lt;id&gt;); an asset without one has none (null).
 */
final class WatchlistItemUpdaterImpl extends WatchlistItemUpdater {
    private final AssetClass type;
    private final String assetId;
    private final ArrayList<WatchlistItemBookmarkUpdaterDelegate> bookmarkDelegates = new ArrayList<>();

    WatchlistItemUpdaterImpl(AssetClass type, String assetId) {
        this.type = type;
        this.assetId = assetId;
    }

    @Override
    public WatchlistItemUpdater addUpdateBookmarkRequest(@Nullable WatchlistItemBookmarkUpdaterDelegate delegate) {
        if (delegate != null) bookmarkDelegates.add(delegate);
        return this;
    }

    @Override
    public WatchlistItemUpdater addUpdateFavoriteRequest(@Nullable WatchlistItemFavoriteUpdaterDelegate delegate) {
        throw Core.notImplemented();
    }

    /** A bookmark as the backend keeps it ({assetType, assetId, offset (s), actionTime, ...}). */
    static BookmarkItem bookmark(JsonObject o) {
        String time = Core.string(o, "actionTime");
        return new BookmarkItem(AssetClass.valueOf(Core.string(o, "assetType")), Core.string(o, "assetId"),
                null, null, o.get("offset").getAsInt(), BookmarkReference.TN_FROM_PRINT_START,
                time == null ? null : Date.from(Instant.parse(time)), null, BookmarkBookmarkState.TN_VISIBLE, 0,
                null, false, null);
    }

    @Override
    public boolean submit() {
        final WatchlistItemUpdater updater = this;
        Core.getJson(YeloBackend.getApiBaseUrl() + "v1/bookmarks/" + type.name() + "/" + java.net.URLEncoder.encode(assetId), new Core.JsonResult() {
            @Override
            public void onSuccess(@NonNull JsonElement body, @Nullable HttpHeaderResponse headers) {
                BookmarkItem item = bookmark(body.getAsJsonObject());
                for (WatchlistItemBookmarkUpdaterDelegate d : bookmarkDelegates) {
                    Core.post(() -> d.onWatchlistItemBookmarkUpdateSuccess(updater, item));
                }
            }

            @Override
            public void onFailure(@NonNull ArrayList<Error> errors) {
                boolean none = "NotFound".equals(errors.get(0).getCode());
                for (WatchlistItemBookmarkUpdaterDelegate d : bookmarkDelegates) {
                    Core.post(() -> {
                        if (none) d.onWatchlistItemBookmarkUpdateSuccess(updater, null);
                        else d.onWatchlistItemBookmarkUpdateFailure(updater, errors);
                    });
                }
            }
        });
        return true;
    }
}
