package be.lorvonix.yelo4.recordings;

import androidx.annotation.NonNull;

import be.lorvonix.YeloCore.recordings.CreateRecordingSCJob;
import be.lorvonix.YeloCore.recordings.RecordingSettingsHelper;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;

public class CreateRecordingHelper {

    private CreateRecordingHelper() {
    }

    /**
     * Creates a CreateRecordingSCJob for a specific recording.
     *
     * @param broadcast         the event whose data you want to record
     * @param recordingSettings the settings related to how the broadcast is recorded
     * @return a CreateRecordingSCJob that you can use to create the actual Job with
     */
    public static CreateRecordingSCJob createRecordingForShow(@NonNull EpgBroadcast broadcast, @NonNull RecordingSettingsHelper recordingSettings) {
        // Every recording option comes from the settings' current values at call time. They are
        // passed by position as before, after, rate, protect and keep, after the digibox and the
        // broadcast.
        return new CreateRecordingSCJob(recordingSettings.getCurrentDigibox(), broadcast,
                recordingSettings.getRecBeforeCurrent(), recordingSettings.getRecAfterCurrent(), recordingSettings.getRecRateCurrent(), recordingSettings.getRecProtectCurrent(), recordingSettings.getRecKeepCurrent());
    }
}
