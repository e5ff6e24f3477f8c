/*
 * Turns a view click inside a record dialog into a call to one BaseRecordDialogView static
 * handler. The handler is chosen by the action code given at construction and receives the dialog
 * view and the clicked view.
 */
package be.lorvonix.yelo4.detailpage.recordings;

import android.view.View;

public final class RecordDialogViewClickListener
implements                         View.OnClickListener {

    public RecordDialogViewClickListener(BaseRecordDialogView view, int mask) {
        this.action = mask;
        this.dialogView = view;
    }

    @Override
    public final void onClick(View v) {
        // Codes 0 to 4 map to rec-before, rec-after, rec-rate, rec-keep and digibox; any other
        // value runs the channels handler.
        switch(action) {
            case 0:
                BaseRecordDialogView.onRecBeforeClicked(dialogView, v);
                return;

            case 1:
                BaseRecordDialogView.onRecAfterClicked(dialogView, v);
                return;

            case 2:
                BaseRecordDialogView.onRecRateClicked(dialogView, v);
                return;

            case 3:
                BaseRecordDialogView.onRecKeepClicked(dialogView, v);
                return;

            case 4:
                BaseRecordDialogView.onDigiboxClicked(dialogView, v);
                return;

            default:
                BaseRecordDialogView.onChannelsClicked(dialogView, v);
                return;
        }
    }

    public final int action;
    public final BaseRecordDialogView dialogView;


}
