/*
 * Does the same dispatch for a whole data source. On click, 0 cancels planned recordings, 1 stops
 * ongoing ones and any other value deletes, each through the matching DetailRecordingDialogUtil
 * source handler.
 */
package be.lorvonix.yelo4.detailpage.recordings;

import android.content.DialogInterface;

import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;

public final class DetailAssetSourceDialogListener
implements                               YeloAlertDialog.OnClickListener {

    public DetailAssetSourceDialogListener(DetailAssetDataSource dataSource, int mask) {
        this.action = mask;
        this.dataSource = dataSource;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The codes differ from DetailAssetDialogListener, where 0 deletes and the default
        // cancels. Callers must therefore pick the code meant for this class.
        switch(action) {
            case 0:
                DetailRecordingDialogUtil.cancelSourceRecording(dataSource, dialog, which);
                return;

            case 1:
                DetailRecordingDialogUtil.stopSourceRecording(dataSource, dialog, which);
                return;

            default:
                DetailRecordingDialogUtil.deleteSourceRecording(dataSource, dialog, which);
                return;
        }
    }

    public final int action;
    public final DetailAssetDataSource dataSource;


}
