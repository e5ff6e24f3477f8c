/*
 * Routes record-dialog callbacks for one dialog view to static handlers on BaseRecordDialogView. A
 * multiple-choice click always forwards the new selection array to the channel-selection handler,
 * whatever the action code. A button click picks its handler by the action code set at
 * construction.
 */
package be.lorvonix.yelo4.detailpage.recordings;

import android.content.DialogInterface;

import be.lorvonix.yelo4.customviews.YeloAlertDialog;

public final class RecordDialogAlertListener
implements                         YeloAlertDialog.OnClickListener, YeloAlertDialog.OnMultipleClickListener {

    public RecordDialogAlertListener(BaseRecordDialogView view, int mask) {
        this.action = mask;
        this.dialogView = view;
    }

    @Override
    public void onClick(boolean[] selections) {
        BaseRecordDialogView.onChannelSelectionChanged(dialogView, selections);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch(action) {
            case 0:
                BaseRecordDialogView.onRecBeforeDialogDismissed(dialogView, dialog, which);
                return;

            case 2:
                BaseRecordDialogView.onRecBeforeDialogClosed(dialogView, dialog, which);
                return;

            case 3:
                BaseRecordDialogView.onRecAfterDialogClosed(dialogView, dialog, which);
                return;

            case 4:
                BaseRecordDialogView.onRecKeepDialogClosed(dialogView, dialog, which);
                return;

            // Code 1 has no case of its own, so it lands here with any other unknown value and
            // runs the rec-rate handler.
            default:
                BaseRecordDialogView.onRecRateDialogClosed(dialogView, dialog, which);
                return;
        }
    }

    public final int action;
    public final BaseRecordDialogView dialogView;


}
