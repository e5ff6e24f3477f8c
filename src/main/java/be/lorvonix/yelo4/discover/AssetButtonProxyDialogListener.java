/*
 * Deletes a recording by calling run on a new DeleteRecordingJob built with the flag true; a null
 * recording does nothing.
 */
package be.lorvonix.yelo4.discover;

import be.lorvonix.YeloCore.recordings.DeleteRecordingJob;
import be.lorvonix.yelo.yeloappcommon.Recording;

public class AssetButtonProxyDialogListener {

    public static void onPositiveButtonClicked(Recording recording) {
        if (recording == null) return;
        DeleteRecordingJob job = new DeleteRecordingJob(recording, true);
        job.run();
    }
}
