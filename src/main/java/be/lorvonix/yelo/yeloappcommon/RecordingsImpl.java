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

    static RecordingsFilterState filterState() {
        throw new UnsupportedOperationException("not implemented yet");
    }
}
