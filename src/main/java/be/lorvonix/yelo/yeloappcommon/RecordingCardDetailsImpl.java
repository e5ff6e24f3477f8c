package be.lorvonix.yelo.yeloappcommon;

import java.util.Calendar;
import java.util.Date;

/** The core side of RecordingCardDetails: a recording card's texts and progress, from its times. */
final class RecordingCardDetailsImpl {

    private RecordingCardDetailsImpl() {
    }

    static RecordingCardDetails create(Recording recording, RecordingCardDetailsDelegate delegate) {
        return new Details(recording);
    }

    private static final class Details extends RecordingCardDetails {
        private final Recording mRecording;

        Details(Recording recording) {
            mRecording = recording;
        }

        @Override
        public String getTitle() {
            return mRecording.getEventTitle();
        }

        /**
         * When it was recorded, on which channel: just now, an hour or hours ago, yesterday or on a
         * date; a recording still to come says when it starts.
         */
        @Override
        public String getSubTitleInEditMode(boolean editMode) {
            EpgChannel channel = Epg.getChannelFromStbName(mRecording.getEventChannel());
            String name = channel == null ? mRecording.getEventChannel() : channel.getName();
            Date start = RecordingsHelper.plannedStartTimeForRecording(mRecording);
            Date end = RecordingsHelper.plannedEndTimeForRecording(mRecording);
            if (start == null || end == null) return name;
            PalFormatter f = Formatter.getPalFormatter();
            long now = System.currentTimeMillis();
            if (start.getTime() > now) {
                return String.format(Glossary.localizedString(sameDay(start, 0) ? "default_card_future_today"
                        : "default_card_future_tomorrow"), f.formatTime(start), name);
            }
            long hours = (now - end.getTime()) / 3600_000L;
            if (end.getTime() > now || hours < 1) return String.format(Glossary.localizedString("default_card_recorded_just_now"), name);
            if (hours < 2) return String.format(Glossary.localizedString("default_card_recorded_hour_ago"), name);
            if (sameDay(start, 0)) return String.format(Glossary.localizedString("default_card_recorded_hours_ago"), hours, name);
            if (sameDay(start, -1)) return String.format(Glossary.localizedString("default_card_recorded_yesterday"), f.formatTime(start), name);
            return String.format(Glossary.localizedString("default_card_recorded_on"), f.formatDateShort(start), f.formatTime(start), name);
        }

        /** Whether the date falls on today plus the days (local time). */
        private static boolean sameDay(Date date, int days) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_YEAR, days);
            Calendar other = Calendar.getInstance();
            other.setTime(date);
            return day.get(Calendar.YEAR) == other.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
        }

        @Override
        public String getThumbenailURL() {
            return null;
        }

        @Override
        public boolean progressViewCanBeShown() {
            return RecordingsHelper.isBeingRecorded(mRecording);
        }

        @Override
        public Date getProgressMinValue() {
            return RecordingsHelper.plannedStartTimeForRecording(mRecording);
        }

        @Override
        public Date getProgressMaxValue() {
            return RecordingsHelper.plannedEndTimeForRecording(mRecording);
        }

        /** The time recorded so far, as a date from the epoch. */
        @Override
        public Date getProgressStartValue() {
            return new Date(System.currentTimeMillis() - getProgressMinValue().getTime());
        }
    }
}
