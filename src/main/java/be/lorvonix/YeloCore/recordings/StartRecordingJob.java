/*
 * Starts playback of a recording as a job. run checks the recording and its set-top box, then
 * hands the recording to the stream starter. The starter's delegate stores either the first error
 * code or the start result, then calls onJobFailed or onJobSuccess. Failure goes either to a
 * device-authorization hook or to an error-dialog hook, chosen by error code. The hook methods are
 * empty here, so a subclass overrides them to react.
 */
package be.lorvonix.YeloCore.recordings;

import androidx.annotation.NonNull;

import be.lorvonix.YeloCore.db.ErrorMapper;
import be.lorvonix.YeloCore.device.DeviceService;
import be.lorvonix.yelo.yeloappcommon.ActionSource;
import be.lorvonix.yelo.yeloappcommon.ErrorDialogInfo;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Stream;
import be.lorvonix.yelo.yeloappcommon.StreamStarter;
import be.lorvonix.yelo.yeloappcommon.StreamStarterDelegate;
import be.lorvonix.yelo.yeloappcommon.StreamStarterResult;
import be.lorvonix.yelo.yeloappcommon.StreamTarget;

import java.util.ArrayList;

public class StartRecordingJob extends RecordingsJobContext
{
    public static final String MPX_3077 = "MPX_3077";
    public static final String MPX_3078 = "MPX_3078";
    private static final String TAG = "StartRecordingJob";
    private final Recording mRecording;
    /**
     * Passed unchanged to submitRecording together with the target.
     */
    private final int mBookmark;
    private final StreamTarget mTarget;
    private StreamStarterResult mStreamStarterResult;
    private String mErrorCode;

    public StartRecordingJob(final Recording recording, final int bookmark, StreamTarget target)
    {
        mRecording = recording;
        mBookmark = bookmark;
        mTarget = target;
    }

    @Override
    public void run() {

        // Early failures leave mErrorCode null, so onJobFailed takes the generic error path.
        if ((mRecording == null) || (mRecording.getRecordingId() == null)) {
            onJobFailed();
            return;
        }

        if (null == DeviceService.getDigiboxByStbId(mRecording.getStbId())) {
            onJobFailed();
            return;
        }

        Stream.createStreamStarter().submitRecording(mRecording, mBookmark, ActionSource.TN_PLAYER, mTarget, new StreamStarterDelegate() {
            @Override
            public void onStreamStartFailure(StreamStarter starter, @NonNull String errorCode, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                // Uses the first reported error's code, falling back to "MPX128" when the list is
                // null or empty.
                final String errorId = ((errors != null) && (errors.size() > 0)) ? errors.get(0).getCode() : "MPX128";
                mErrorCode = errorId;
                onJobFailed();
            }

            @Override
            public void onStreamStartSuccess(StreamStarter starter, StreamStarterResult streamStarterResult) {
                mStreamStarterResult = streamStarterResult;
                onJobSuccess();
            }
        });
    }

    public void onDeviceAuthorizationRequired() {

    }

    public void onStartStreamFailed(final ErrorDialogInfo error) {

    }

    public void onJobFailed() {

        // equalsIgnoreCase returns false for a null code, so only these two codes, in any letter
        // case, reach the authorization hook.
        if (MPX_3077.equalsIgnoreCase(mErrorCode) || MPX_3078.equalsIgnoreCase(mErrorCode)) {
            onDeviceAuthorizationRequired();

        } else {
            // "MPX128" is the fallback code handed to the error mapper together with the stored
            // code.
            final ErrorDialogInfo errorDialogInfo = ErrorMapper.getErrorByCode("MPX128", mErrorCode);
            onStartStreamFailed(errorDialogInfo);
        }
    }

    public void onStreamStarted(final StreamStarterResult result) {

    }

    public void onJobSuccess() {

        onStreamStarted(mStreamStarterResult);
    }
}
