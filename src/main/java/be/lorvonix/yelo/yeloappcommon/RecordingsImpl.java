package be.lorvonix.yelo.yeloappcommon;

/** The core side of Recordings. */
final class RecordingsImpl {

    private RecordingsImpl() {
    }

    static RecordingsCache cache() {
        throw new UnsupportedOperationException("not implemented yet");
    }

    static RecordingsHandler createRecordingsHandler() {
        throw new UnsupportedOperationException("not implemented yet");
    }

    static RecordingsFilterState filterState() {
        throw new UnsupportedOperationException("not implemented yet");
    }
}
