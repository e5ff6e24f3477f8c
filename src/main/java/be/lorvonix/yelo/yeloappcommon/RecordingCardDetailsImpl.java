/*
 * Builds card details for one recording by wrapping it in a private subclass that reads the
 * recording on every call, so nothing is cached. The subtitle and the progress check call the
 * device handler, formatter, EPG and recordings helper anew each time.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.Date;

/**
 * The core side of RecordingCardDetails: what a recording's card shows. The backend's broadcasts
 * carry no images, so there is no thumbnail and the delegate is not called.
 */
final class RecordingCardDetailsImpl {

    private RecordingCardDetailsImpl() {
    }

    /**
     * Each call returns a new wrapper; the delegate argument is not stored.
     */
    static RecordingCardDetails create(Recording recording, RecordingCardDetailsDelegate delegate) {
        return new Details(recording);
    }

    private static final class Details extends RecordingCardDetails {
        private final Recording mRecording;

        Details(Recording recording) {
            mRecording = recording;
        }

        @Nullable
        @Override
        public String getTitle() {
            return mRecording.getEventTitle();
        }

        /** The box it is on while choosing which to delete; else its day, time and channel. */
        @Nullable
        @Override
        public String getSubTitleInEditMode(boolean editMode) {
            // In edit mode the box is looked up by the recording's stbId, and an unknown box gives
            // a null subtitle.
            if (editMode) {
                Stb stb = Device.createDeviceHandler().stbWithId(mRecording.getStbId());
                return stb == null ? null : StbHelperImpl.nameOrPrefixedMacAdress(stb);
            }
            Date start = mRecording.getEventPrintedStartTime();
            PalFormatter formatter = FormatterImpl.getPalFormatter();
            EpgChannel channel = EpgImpl.getChannelFromStbName(mRecording.getEventChannel());
            // With both a start and a formatter, when is the short date, a space and the time.
            // Otherwise it is empty, and a found channel then gives just " - " and the channel's
            // name.
            String when = start == null || formatter == null ? "" : formatter.formatDateShort(start) + " " + formatter.formatTime(start);
            return channel == null ? when : when + " - " + channel.getName();
        }

        @Nullable
        @Override
        public String getThumbenailURL() {
            return null;
        }

        @Override
        public boolean progressViewCanBeShown() {
            // Decided entirely by RecordingsHelperImpl.isBeingRecorded for this recording.
            return RecordingsHelperImpl.isBeingRecorded(mRecording);
        }

        @Nullable
        @Override
        public Date getProgressMinValue() {
            return mRecording.getEventPrintedStartTime();
        }

        @Nullable
        @Override
        public Date getProgressMaxValue() {
            Date start = mRecording.getEventPrintedStartTime();
            Integer duration = mRecording.getEventDuration();
            // The duration is in seconds, and multiplying by 1000L keeps the product a long.
            // Example: 5400 seconds puts the end 5,400,000 ms past the start. A missing start or
            // duration gives null.
            return start == null || duration == null ? null : new Date(start.getTime() + duration * 1000L);
        }

        @Nullable
        @Override
        public Date getProgressStartValue() {
            return mRecording.getRecordingStartTime();
        }
    }
}
