/*
 * Creates a recording on the server for a TV show on a given set-top box, with padding, rating,
 * protect and keep choices taken from picklist labels. run marks the show's event PVR id as being
 * changed in RecordingsService, converts the TVShow into a Recording and hands it to a recordings
 * handler together with a delegate. Each delegate outcome shows a confirmation or an STB error
 * toast and clears the being-changed mark; success and conflict also submit a client event. If the
 * show or box is missing, only an STB error is shown and nothing is marked.
 */
package be.lorvonix.YeloCore.recordings;

import androidx.annotation.Nullable;

import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.CreateRecordingDelegate;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.PicklistActionLabel;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingRecordingState;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.yelo.yeloappcommon.RecordingsHandler;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.StbHelper;
import be.lorvonix.yelo4.data.TVShow;
import be.lorvonix.yelo4.events.RecordingConfirmNotification;

import java.util.ArrayList;
import java.util.Date;

/**
 * displayConfirmation and displaySTBError are not defined here and come from RecordingsJobContext;
 * the callbacks below rely on them.
 */
public class CreateRecordingJob extends RecordingsJobContext {
    private static final String TAG = "CreateRecordingJob";

    private TVShow mShow;
    private PicklistActionLabel mBefore;
    private PicklistActionLabel mAfter;
    /**
     * Rate and protect choices are required, as run reads their actions directly.
     */
    private PicklistActionLabel mRate;
    private PicklistActionLabel mProtect;
    /**
     * The only optional choice besides padding: when null, the recording is created with a null
     * keep action.
     */
    @Nullable
    private final PicklistActionLabel mKeep;
    private Stb mBox;

    public CreateRecordingJob(Stb box, TVShow show, PicklistActionLabel before, PicklistActionLabel after,
                              PicklistActionLabel rate, PicklistActionLabel protect, @Nullable PicklistActionLabel keep) {
        mBox = box;
        mShow = show;
        mBefore = before;
        mAfter = after;
        mRate = rate;
        mProtect = protect;
        mKeep = keep;
    }

    @Override
    public void run() {
        // Create recording on the server and notify delegate
        if (mShow != null && mBox != null) {
            // Keep a list of which recordings are being updated
            RecordingsService.setRecordingBeingChanged(mShow.getEventpvrid());

            // Convert TVShow object to Recording object
            EpgChannel chan = Epg.getChannel(mShow.getChannelid());

            // The being-changed mark set above is removed only from the delegate callbacks, so it
            // stays set until the handler reports an outcome.
            String eventPvrId = mShow.getEventpvrid();
            String crid = mShow.getCrid();
            String imiId = mShow.getImiid();
            Date startTime = mShow.getStarttime();
            // The show duration is cast to int and boxed, as the Recording constructor takes an
            // Integer.
            Integer duration = (int) mShow.getDuration();
            String title = mShow.getTitle();
            String seriesCrid = mShow.getSeriesCrid();
            // No series IMI id is taken from the show; the Recording gets null in that position.
            String seriesImiId = null;
            String legacyMasterId = mShow.getSeriemmcode();
            // A missing padding choice counts as zero, e.g. mBefore null and mAfter with value 5
            // give paddingBefore 0 and paddingAfter 5.
            Integer paddingBefore = mBefore == null ? 0 : (int) mBefore.getValue();
            Integer paddingAfter = mAfter == null ? 0 : (int) mAfter.getValue();
            String rateAction = mRate.getAction();
            String protectAction = mProtect.getAction();
            String keepAction = mKeep == null ? null : mKeep.getAction();
            // The channel looked up from the show's channel id must resolve, as its STB unique
            // name is read here without a check.
            String channel = chan.getStbuniquename();
            String stbId = mBox.getStbId();

            // The first argument and the four before stbId are left null here.
            Recording newRecording = new Recording(
                    null, eventPvrId, crid, imiId, startTime, duration, title, seriesCrid, seriesImiId,
                    legacyMasterId, paddingBefore, paddingAfter, rateAction, protectAction, keepAction,
                    channel, null, null, null, null, stbId );

            RecordingsHandler handlerToUse = Recordings.createRecordingsHandler();
            // The outcome is reported through exactly one of the delegate's three callbacks.
            handlerToUse.createRecording(newRecording, new CreateRecordingDelegate() {
                @Override
                public void onRecordingCreateSuccess(RecordingsHandler recordingsHandler, Recording recording) {
                    // Show progress toast if the recording is in a progress error state, created toast otherwise
                    Recording rec = RecordingsService.recordingByEventPvrId(mShow.getEventpvrid(), mBox);

                    // The recording is looked up again by event PVR id and box rather than taken
                    // from the callback argument; if it is not found, the Created confirmation is
                    // shown.
                    if(rec != null && rec.getRecordingState().equals(RecordingRecordingState.TN_PROGRESS_ERROR)) {
                        displayConfirmation(RecordingConfirmNotification.RecordingConfirmInfo.Type.Progress, mShow.getTitle());
                    } else {
                        displayConfirmation(RecordingConfirmNotification.RecordingConfirmInfo.Type.Created, mShow.getTitle());
                    }

                    onRecordingCreated();
                }

                @Override
                public void onRecordingCreatedWithConflict(RecordingsHandler recordingsHandler, Recording recording, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                    // Show conflict toast if conflict was reported
                    displayConfirmation(RecordingConfirmNotification.RecordingConfirmInfo.Type.Conflict, mShow.getTitle());
                    onRecordingCreated();
                }

                // Shared by the success and conflict paths so both submit the client event and
                // clear the mark; the failure path clears the mark without an event.
                private void onRecordingCreated() {
                    // Submit the client event and mark the recording as no longer being changed
                    submitRecordingCreatedClientEvent(chan);
                    RecordingsService.removeRecordingBeingChanged(mShow.getEventpvrid());
                }

                @Override
                public void onRecordingCreateFailure(RecordingsHandler recordingsHandler, Recording recording, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                    String error = null;
                    String stbName = null;

                    if (errors != null && errors.size() > 0) {
                        // Only the first error's code is passed on; with a null or empty list the
                        // STB error gets a null code.
                        error = errors.get(0).getCode();
                    }

                    if (mBox == null) {
                        stbName = "";
                    } else {
                        stbName = StbHelper.nameOrPrefixedMacAdress(mBox);
                    }

                    // Show STB error toast
                    displaySTBError(error, stbName);
                    // Clearing the mark here too keeps a failed create from leaving the event
                    // marked as being changed.
                    RecordingsService.removeRecordingBeingChanged(mShow.getEventpvrid());
                }
            });
        } else {
            // Show STB error toast
            String stbName = null;

            // Reached when the show or the box is null; nothing was marked in this branch, so
            // nothing needs clearing.
            if (mBox == null) {
                stbName = "";
            } else {
                stbName = StbHelper.nameOrPrefixedMacAdress(mBox);
            }

            displaySTBError(null, stbName);
        }
    }

    /**
     * Reports the created recording with the box's hardware type, capabilities and MAC, and the
     * channel's unique and display names; called only after success or conflict.
     */
    private void submitRecordingCreatedClientEvent(EpgChannel channel) {
        ClientEvent.createRecording(mBox.getHardwareType(), mBox.getCapabilities())
                .channelShortName(channel.getStbuniquename())
                .channelName(channel.getName())
                .contentId(mShow.getCridImii())
                .contentTitle(mShow.getTitle())
                .stbMAC(mBox.getMacAddress())
                .submit();
    }
}
