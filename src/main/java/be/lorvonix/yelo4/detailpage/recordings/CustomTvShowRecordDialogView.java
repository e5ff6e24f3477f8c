/*
 * Builds the record dialog for an EPG broadcast, taking the series flag from the broadcast's
 * series id and the live flag from Epg.isLive.
 */
package be.lorvonix.yelo4.detailpage.recordings;

import android.app.Activity;
import android.text.TextUtils;

import be.lorvonix.YeloCore.recordings.RecordingSettingsHelper;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;

public class CustomTvShowRecordDialogView extends BaseRecordDialogView {

    public CustomTvShowRecordDialogView(Activity activity, EpgBroadcast broadcast, RecordingSettingsHelper recordingSettings, boolean isInProgress) {
        super(activity);
        initView(recordingSettings, isSeries(broadcast), Epg.isLive(broadcast), isInProgress);
    }

    /**
     * A null broadcast, or a series id that is null or empty, counts as not a series.
     */
    private boolean isSeries(EpgBroadcast mBroadcast) {
        return mBroadcast != null && !TextUtils.isEmpty(mBroadcast.getSeriecrid());
    }
}
