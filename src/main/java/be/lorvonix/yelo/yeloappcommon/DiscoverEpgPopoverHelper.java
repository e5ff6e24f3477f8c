/*
 * Entry point for the broadcast card's popover actions; create passes its arguments to
 * DiscoverEpgPopoverHelperImpl.create, which picks the record, favourite and info entries.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/** The actions the popover of a broadcast card offers. */
public abstract class DiscoverEpgPopoverHelper {

    @NonNull
    public abstract ArrayList<EpgPopoverItem> getActions();

    /**
     * With a null recording, the Impl looks one up by the broadcast's event pvr id.
     */
    @NonNull
    public static DiscoverEpgPopoverHelper create(@NonNull EpgBroadcast broadcast, @Nullable Recording recording, boolean isFavorite) {
        return DiscoverEpgPopoverHelperImpl.create(broadcast, recording, isFavorite);
    }
}
