package be.lorvonix.yelo.yeloappcommon;

/** The core side of RecordingCardDetails. */
final class RecordingCardDetailsImpl {

    private RecordingCardDetailsImpl() {
    }

    static RecordingCardDetails create(Recording recording, RecordingCardDetailsDelegate delegate) {
        throw new UnsupportedOperationException("not implemented yet");
    }
}
