/*
 * Builds the record dialog from a RecordOptions object, passing its settings helper and the
 * caller's three flags straight to initView.
 */
package be.lorvonix.yelo4.detailpage.recordings;

import android.app.Activity;

public class CustomRecordDialogView extends BaseRecordDialogView {

    public CustomRecordDialogView(Activity activity, RecordOptions recordingSettings, boolean isSeries, boolean isLive, boolean isInProgress) {
        super(activity);
        initView(recordingSettings.getSettings(), isSeries, isLive, isInProgress);
    }
}
