/*
 * Callback that receives the updater and the retrieved channel favorites as a set of integers,
 * with no duplicates and no order.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;

public abstract class UserInfoChannelFavoritesDelegate {
    public abstract void onChannelFavoritesRetrieved(@Nullable UserInfoUpdater updater, @NonNull HashSet<Integer> channels);
}
