/*
 * Routes the OK press of a single-choice recording-settings dialog to the matching
 * RecordingDialogUtil handler by a fixed code. The codes are 0 digicorder, 1 rate, 2 keep, 3
 * start-before and 4 stop-after. Each handler first stores the chosen position in the shared
 * RecordingSettingsHelper and then forwards the click to the wrapped listener, so the caller sees
 * the setting already updated.
 */
package be.lorvonix.yelo4.recordings;

import android.content.DialogInterface;

import be.lorvonix.YeloCore.recordings.RecordingSettingsHelper;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;

public final class IndexedSelectionListener implements YeloAlertDialog.OnClickListener {
	public final int              index;
	public final RecordingSettingsHelper recordingSettings;
	public final YeloAlertDialog.OnClickListener  listener;

	public IndexedSelectionListener(RecordingSettingsHelper recordingSettings, YeloAlertDialog.OnClickListener listener, int index) {
		this.index = index;
		this.recordingSettings = recordingSettings;
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		// The codes must match those passed by the RecordingDialogUtil show methods; code 4 and
		// any other unknown code fall through to the stop-after handler.
		switch (this.index) {
			case 0: {
				RecordingDialogUtil.onDigiboxSelected(this.recordingSettings, this.listener, dialogInterface, i);
				break;
			}

			case 1: {
				RecordingDialogUtil.onRecRateSelected(this.recordingSettings, this.listener, dialogInterface, i);
				break;
			}
			case 2: {
				RecordingDialogUtil.onRecKeepSelected(this.recordingSettings, this.listener, dialogInterface, i);
				break;
			}
			case 3: {
				RecordingDialogUtil.onRecBeforeSelected(this.recordingSettings, this.listener, dialogInterface, i);
				break;
			}
			default:{
				RecordingDialogUtil.onRecAfterSelected(this.recordingSettings, this.listener, dialogInterface, i);
				break;
			}
		}
	}
}
