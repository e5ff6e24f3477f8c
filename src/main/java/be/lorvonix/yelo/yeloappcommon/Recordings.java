package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;

/** Entry point to the recordings: the shared cache, the filter state and handlers. */
public abstract class Recordings {

    @NonNull
    public static RecordingsCache cache() {
        return RecordingsImpl.cache();
    }

    @NonNull
    public static RecordingsHandler createRecordingsHandler() {
        return RecordingsImpl.createRecordingsHandler();
    }

    @NonNull
    public static RecordingsFilterState filterState() {
        return RecordingsImpl.filterState();
    }
}
