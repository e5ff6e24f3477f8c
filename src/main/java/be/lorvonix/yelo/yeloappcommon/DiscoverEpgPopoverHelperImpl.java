package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/** The core side of DiscoverEpgPopoverHelper. */
final class DiscoverEpgPopoverHelperImpl {

    private DiscoverEpgPopoverHelperImpl() {
    }

    /**
     * The recording action fits the recording's state (record a broadcast not yet ended on a
     * channel of the user's package when the user has a set-top box; do not record a planned one,
     * stop one being recorded, delete a recorded one), then favourite or unfavourite, then info.
     */
    static DiscoverEpgPopoverHelper create(EpgBroadcast broadcast, Recording recording, boolean isFavorite) {
        Actions helper = new Actions();
        if (recording == null && broadcast.getEventpvrid() != null) {
            // A broadcast card gives no recording: the broadcast's own recording, if it has one.
            ArrayList<Recording> own = Recordings.createRecordingsHandler().recordingsForEventPvrId(broadcast.getEventpvrid());
            if (!own.isEmpty()) recording = own.get(0);
        }
        if (recording == null) {
            EpgChannel channel = broadcast.getChannelid() == null ? null : Epg.getChannel(broadcast.getChannelid());
            if (!Epg.isPast(broadcast) && channel != null && Epg.isChannelPartOfUserEntitlements(channel)
                    && !Device.createDeviceHandler().stbs().isEmpty()) {
                helper.add(EpgPopoverAction.RECORD, "default_epg_action_record");
            }
        } else if (RecordingsHelper.isPlanned(recording)) {
            helper.add(EpgPopoverAction.DO_NOT_RECORD, "default_epg_action_do_not_record");
        } else if (RecordingsHelper.isBeingRecorded(recording)) {
            helper.add(EpgPopoverAction.STOP_RECORDING, "default_epg_action_stop_recording");
        } else {
            helper.add(EpgPopoverAction.DELETE_RECORDING, "default_recording_action_delete");
        }
        if (isFavorite) {
            helper.add(EpgPopoverAction.UNFAVORITE, "default_action_unfavorite");
        } else {
            helper.add(EpgPopoverAction.FAVORITE, "default_action_favorite");
        }
        helper.add(EpgPopoverAction.INFO, "default_action_info");
        return helper;
    }

    private static final class Actions extends DiscoverEpgPopoverHelper {
        private final ArrayList<EpgPopoverItem> mActions = new ArrayList<>();

        private void add(EpgPopoverAction action, String glossaryKey) {
            mActions.add(new EpgPopoverItem(Glossary.localizedString(glossaryKey), action));
        }

        @NonNull
        @Override
        public ArrayList<EpgPopoverItem> getActions() {
            return mActions;
        }
    }
}
