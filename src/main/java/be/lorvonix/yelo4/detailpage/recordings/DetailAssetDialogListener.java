/*
 * Binds one detail asset to a dialog button. The action code fixed at construction decides which
 * DetailRecordingDialogUtil asset handler runs on click: 0 deletes, 1 stops, and any other value
 * cancels planned recordings.
 */
package be.lorvonix.yelo4.detailpage.recordings;

import android.content.DialogInterface;

import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.detailpage.data.DetailAsset;

public final class DetailAssetDialogListener
implements                         YeloAlertDialog.OnClickListener {

    public DetailAssetDialogListener(DetailAsset asset, int mask) {
        this.action = mask;
        this.asset = asset;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(action) {
            case 0:
                DetailRecordingDialogUtil.deleteAssetRecording(asset, dialog, which);
                return;

            case 1:
                DetailRecordingDialogUtil.stopAssetRecording(asset, dialog, which);
                return;

            // Code 2, which showCancelRecordingDialog passes, lands here, as does any unknown
            // value.
            default:
                DetailRecordingDialogUtil.cancelAssetRecording(asset, dialog, which);
                return;
        }
    }

    public final DetailAsset asset;
    public final int action;


}
