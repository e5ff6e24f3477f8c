/*
 * Keeps the user's favorite channel ids in a static in-memory set and mirrors it to the user-info
 * store. Add and remove first check the cache, log a UI action event, change the set, then commit
 * the whole set. updateFavoriteChannels replaces the cache with the stored set, so queries return
 * false for every channel until that load has run or channels were added locally.
 */
package be.lorvonix.YeloCore.favorites;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.lorvonix.YeloCore.epg.Callback;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo.yeloappcommon.UserInfo;
import be.lorvonix.yelo.yeloappcommon.UserInfoChannelFavoritesDelegate;
import be.lorvonix.yelo.yeloappcommon.UserInfoCommitDelegate;
import be.lorvonix.yelo.yeloappcommon.UserInfoUpdater;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Helper class to manage favorite channels.
 */
public final class FavoriteChannelService {
    private static final String TAG = "FavoriteChannelService";

    /**
     * Channel ids only; replaced wholesale by updateFavoriteChannels, mutated in place by add and
     * remove.
     */
    private static HashSet<Integer> mCachedFavoriteChannels = new HashSet<>();

    public static void addChannelToFavorites(@Nullable EpgChannel channel) {
        if (channel == null) {
            return;
        }

        // Adding an existing favorite is a no-op: no event and no commit.
        if (isFavoriteChannel(channel)) {
            return;
        }

        // The path carries the channel id, e.g. id 42 gives "/tv-guide/favorite-add#42".
        ClientEvent.createUiAction(UiActionUiControlType.TN_BUTTON, "/tv-guide/favorite-add#" + channel.getId()).uiControlTitle("Add favorite: " + channel.getName()).submit();
        mCachedFavoriteChannels.add(channel.getId());
        commitFavoriteChannels();
    }

    public static void commitFavoriteChannels() {
        // Sends the full current set, not a single change. Both commit callbacks are empty, so the
        // cache keeps the change whatever the outcome.
        UserInfo.createUserInfoUpdater().storeChannelFavorites(mCachedFavoriteChannels).commit(new UserInfoCommitDelegate() {
            @Override
            public void onUserInfoCommitSuccess(UserInfoUpdater sender) {
            }

            @Override
            public void onUserInfoCommitFailure(UserInfoUpdater sender, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
            }
        });
    }

    public static boolean isFavoriteChannel(@Nullable EpgChannel channel) {
        // A channel with id 0 is always reported as not a favorite.
        if (channel == null || channel.getId() == 0) {
            return false;
        }

        synchronized (FavoriteChannelService.class) {
            return mCachedFavoriteChannels.contains(channel.getId());
        }
    }

    public static void removeChannelFromFavorites(@Nullable EpgChannel channel) {
        if (channel == null) {
            return;
        }

        // Removing a channel that is not a favorite (or null, or id 0) does nothing.
        if (!isFavoriteChannel(channel)) {
            return;
        }

        ClientEvent.createUiAction(UiActionUiControlType.TN_BUTTON, "/tv-guide/favorite-remove#" + channel.getId()).uiControlTitle("Remove favorite: " + channel.getName()).submit();
        mCachedFavoriteChannels.remove(channel.getId());
        commitFavoriteChannels();
    }

    public static boolean toggleFavoriteChannel(@Nullable EpgChannel channel) {
        // Returns the state after the toggle, read back from the cache; a null channel does
        // nothing and returns false.
        if (isFavoriteChannel(channel)) {
            removeChannelFromFavorites(channel);
        } else {
            addChannelToFavorites(channel);
        }
        return isFavoriteChannel(channel);
    }

    public static void updateFavoriteChannels(@NonNull final Callback<Void> callback) {
        UserInfo.createUserInfoUpdater().retrieveChannelFavorites(new UserInfoChannelFavoritesDelegate() {
            @Override
            public void onChannelFavoritesRetrieved(UserInfoUpdater sender, HashSet<Integer> channelIds) {
                // The delegate's set becomes the cache itself; the callback gets null because its
                // type is Void, and no failure path exists here.
                mCachedFavoriteChannels = channelIds;
                callback.onSuccess(null);
            }
        });
    }
}
