package be.lorvonix.yelo.yeloappcommon;

/** The core side of Recordings. */
final class RecordingsImpl {
    private static RecordingsCacheImpl sCache;

    private RecordingsImpl() {
    }

    /** The one cache, which starts polling when first asked for. */
    static synchronized RecordingsCache cache() {
        if (sCache == null) sCache = new RecordingsCacheImpl();
        return sCache;
    }

    static RecordingsHandler createRecordingsHandler() {
        return new RecordingsHandlerImpl();
    }

    private static final FilterState sFilterState = new FilterState();

    static RecordingsFilterState filterState() {
        return sFilterState;
    }

    /** How My recordings is filtered: on a box, on what this device can play, in edit mode. */
    private static final class FilterState extends RecordingsFilterState {
        private volatile boolean mWatchable;
        private volatile String mStbId;
        private volatile boolean mEditMode;

        @Override
        public boolean filteredOnWatchable() {
            return mWatchable;
        }

        @Override
        public void setFilteredOnWatchable(boolean filteredOnWatchable) {
            mWatchable = filteredOnWatchable;
        }

        @Override
        public void setFilteredStbId(String stbId) {
            mStbId = stbId;
        }

        @Override
        public void setInEditMode(boolean inEditMode) {
            mEditMode = inEditMode;
        }
    }
}
