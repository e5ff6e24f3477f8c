/*
 * Forwards a dialog button press, with the stored recording, to one of three EPGCardViewHolder
 * confirmation handlers. Kind 0 goes to the stop handler and kind 1 to the unplan handler. Any
 * other value goes to the delete handler, and the dialog and clicked button index are passed
 * through unchanged.
 */
package be.lorvonix.yelo4.card;

import android.content.DialogInterface;

import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;

public final class RecordingDialogListener implements YeloAlertDialog.OnClickListener {
    public final int kind;

    public final Recording recording;

    public RecordingDialogListener(Recording recording, int kind) {
        super();
        this.kind = kind;

        // Both branches store the recording as given, so kind affects only which handler onClick
        // calls.
        switch (kind) {
            case 1:
                this.recording = recording;
                break;
            default:
                this.recording = recording;
                break;
        }
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0: {
                Recording rec = recording;
                EPGCardViewHolder.onStopRecordingConfirmed(rec, dialogInterface, i);
                break;
            }
            case 1: {
                Recording rec = recording;
                EPGCardViewHolder.onUnplanRecordingConfirmed(rec, dialogInterface, i);
                break;
            }
            default: {
                Recording rec = recording;
                EPGCardViewHolder.onDeleteRecordingConfirmed(rec, dialogInterface, i);
                break;
            }
        }
    }
}
