/*
 * Passes a toggle's checked change on to one of three static handlers, chosen by the kind fixed at
 * construction: 0 and 1 go to the settings fragment's record-protect and streaming handlers, and
 * the dialog-view constructor sets kind 2. The target is kept as Object and cast when the change
 * arrives, so kind and target type must match.
 */
package be.lorvonix.yelo4.settings;

import android.widget.CompoundButton;

import be.lorvonix.yelo4.detailpage.recordings.BaseRecordDialogView;

public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {

    public final int kind;
    public final Object target;

    public CheckedChangeDispatcher(SettingsDetailFragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }


    public CheckedChangeDispatcher(BaseRecordDialogView target) {
        this.kind = 2;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 0:
                SettingsDetailFragment.onRecordProtectToggled((SettingsDetailFragment) target, buttonView, isChecked);
                break;
            case 1:
                SettingsDetailFragment.onStreamingToggleChanged((SettingsDetailFragment) target, buttonView, isChecked);
                break;
            default:
                // Any kind other than 0 or 1 lands here.
                BaseRecordDialogView.onRecProtectChanged((BaseRecordDialogView) target, buttonView, isChecked);
                break;
        }
    }
}
