/*
 * Bridges a dialog button click to one of three recording confirmations in
 * DetailRecordingDialogUtil. Each constructor fixes a kind code and stores the matching target and
 * options objects untyped. onClick switches on that code, casts the pair back to the types that
 * constructor took, and passes them on with the dialog and the clicked button index.
 */
package be.lorvonix.yelo4.detailpage.recordings;

import android.content.DialogInterface;

import be.lorvonix.YeloCore.recordings.RecordingSettingsHelper;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.detailpage.data.DetailAsset;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;

public final class RecordingDialogListener implements YeloAlertDialog.OnClickListener {
    /**
     * Set only by the constructors: 0 for a broadcast with a settings helper, 1 for an asset, 2
     * for a data source. The casts in onClick are valid only because of this pairing.
     */
    public final int kind;
    public final Object target, options;

    public RecordingDialogListener(EpgBroadcast broadcast, RecordingSettingsHelper helper) {
        kind = 0;
        target = broadcast;
        options = helper;
    }

    public RecordingDialogListener(DetailAsset asset, RecordOptions options) {
        kind = 1;
        this.target = asset;
        this.options = options;
    }

    public RecordingDialogListener(DetailAssetDataSource source, RecordOptions options) {
        this.kind = 2;
        this.target = source;
        this.options = options;
    }

    @Override public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                DetailRecordingDialogUtil.confirmShowRecording((EpgBroadcast) target,
                        (RecordingSettingsHelper) options, dialogInterface, i);
                break;
            case 1:
                DetailRecordingDialogUtil.confirmEpisodeRecording((DetailAsset) target,
                        (RecordOptions) options, dialogInterface, i);
                break;
            default:
                DetailRecordingDialogUtil.confirmSourceRecording((DetailAssetDataSource) target,
                        (RecordOptions) options, dialogInterface, i);
                break;
        }
    }
}
