/*
 * Turns one EPG broadcast plus the user's chosen before/after padding, rate, protect and optional
 * keep options into a Recording for one set-top box, then submits it through the recordings
 * handler. The broadcast's event PVR id is marked as being changed just before the asynchronous
 * request, and each delegate callback clears that mark again. Success and conflict outcomes show a
 * confirmation and send a client event; failure shows a box error with the first error code.
 */
package be.lorvonix.YeloCore.recordings;

import androidx.annotation.Nullable;

import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.CreateRecordingDelegate;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.PicklistActionLabel;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingRecordingState;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.yelo.yeloappcommon.RecordingsHandler;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.StbHelper;
import be.lorvonix.yelo4.events.RecordingConfirmNotification;

import java.util.ArrayList;

public class CreateRecordingSCJob extends RecordingsJobContext {
    private EpgBroadcast mShow;
    private Stb mBox;
    private PicklistActionLabel mBefore;
    private PicklistActionLabel mAfter;
    private PicklistActionLabel mRate;
    private PicklistActionLabel mProtect;
    /**
     * Only the keep option may be absent; it is passed on as a null keep action instead of being
     * defaulted.
     */
    @Nullable private final PicklistActionLabel mKeep;

    public CreateRecordingSCJob(Stb box, EpgBroadcast show,
                                PicklistActionLabel before, PicklistActionLabel after,
                                PicklistActionLabel rate, PicklistActionLabel protect,
                                @Nullable PicklistActionLabel keep) {
        mBox = box;
        mShow = show;
        mBefore = before;
        mAfter = after;
        mRate = rate;
        mProtect = protect;
        mKeep = keep;
    }

    /**
     * Sends a create-recording client event describing the box (hardware type, capabilities, MAC),
     * the channel and the broadcast; it is reached only on the created paths (success or
     * conflict), never on failure.
     */
    private void submitRecordingCreatedClientEvent(EpgChannel myChannel) {
        ClientEvent.createRecording(mBox.getHardwareType(), mBox.getCapabilities())
                .channelShortName(myChannel.getStbuniquename())
                .channelName(myChannel.getName())
                .contentId(mShow.getCridImii())
                .contentTitle(mShow.getTitle())
                .stbMAC(mBox.getMacAddress())
                .submit();
    }

    @Override
    public void run() {
        // Returns before the being-changed mark is set, so nothing has to be cleared; a missing
        // box gives an empty box name in the error.
        if (mShow == null || mBox == null) {
            displaySTBError(null, mBox == null ? "" : StbHelper.nameOrPrefixedMacAdress(mBox));
            return;
        }

        // The mark stays set until a callback removes it: success and conflict do so through
        // onRecordingCreated, failure does so directly.
        RecordingsService.setRecordingBeingChanged(mShow.getEventpvrid());

        // Retrieve the channel
        final EpgChannel myChannel = Epg.getChannel(mShow.getChannelid());
        // Null before/after options become 0 and label values are cast to int, so a value of 5.0
        // gives 5; the duration in seconds is truncated to int the same way.
        Recording recording = new Recording(
                null, mShow.getEventpvrid(), mShow.getCrid(), mShow.getImiid(),
                mShow.getStarttime(), (int)mShow.getDurationInSeconds(),
                mShow.getTitle(), mShow.getSeriescrid(), null, mShow.getSeriemmcode(),
                mBefore == null ? 0 : (int)mBefore.getValue(), mAfter == null ? 0 : (int)mAfter.getValue(), mRate.getAction(),
                mProtect.getAction(), mKeep == null ? null : mKeep.getAction(), myChannel.getStbuniquename(),
                null, null, null, null, mBox.getStbId());

        // Start create
        Recordings.createRecordingsHandler().createRecording(recording, new CreateRecordingDelegate() {
            private void onRecordingCreated() {
                submitRecordingCreatedClientEvent(myChannel);
                RecordingsService.removeRecordingBeingChanged(mShow.getEventpvrid());
            }
            @Override
            public void onRecordingCreateSuccess(RecordingsHandler recordingsHandler, Recording recording) {
                    // The created recording is looked up again by event PVR id and box; a stored
                    // TN_PROGRESS_ERROR state switches the confirmation to Progress, and a missing
                    // record falls back to Created.
                    Recording rec = RecordingsService.recordingByEventPvrId(mShow.getEventpvrid(), mBox);
                    if (rec != null && rec.getRecordingState().equals(RecordingRecordingState.TN_PROGRESS_ERROR))
                        displayConfirmation(RecordingConfirmNotification.RecordingConfirmInfo.Type.Progress, mShow.getTitle());
                    else
                        displayConfirmation(RecordingConfirmNotification.RecordingConfirmInfo.Type.Created, mShow.getTitle());
                onRecordingCreated();
            }

            @Override
            public void onRecordingCreateFailure(RecordingsHandler recordingsHandler, Recording recording, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                // Only the first error's code is used; a null or empty error list gives a null
                // code.
                String code = errors != null && errors.size() > 0 ? errors.get(0).getCode() : null;
                displaySTBError(code, mBox == null ? "" : StbHelper.nameOrPrefixedMacAdress(mBox));
                RecordingsService.removeRecordingBeingChanged(mShow.getEventpvrid());
            }

            @Override
            public void onRecordingCreatedWithConflict(RecordingsHandler recordingsHandler, Recording recording, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                // Recording was created but there'll be a conflict
                    displayConfirmation(RecordingConfirmNotification.RecordingConfirmInfo.Type.Conflict, mShow.getTitle());
                // A conflict still counts as created, so the client event is sent and the mark is
                // cleared just as on success.
                onRecordingCreated();
            }
        });
    }

}
