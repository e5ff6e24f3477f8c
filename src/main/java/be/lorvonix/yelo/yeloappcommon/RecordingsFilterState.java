package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

/** How the recordings screen is filtered, shared by the screen and its filter dialog. */
public abstract class RecordingsFilterState {

    public abstract boolean filteredOnWatchable();

    public abstract void setFilteredOnWatchable(boolean filteredOnWatchable);

    /** A null stbId means all boxes. */
    public abstract void setFilteredStbId(@Nullable String stbId);

    public abstract void setInEditMode(boolean inEditMode);
}
