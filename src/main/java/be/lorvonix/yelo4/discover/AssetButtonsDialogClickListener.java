/*
 * Passes a YeloAlertDialog button press, with its dialog and button index, to one of three
 * AssetButtonsProxy confirmation handlers chosen by kind.
 */
package be.lorvonix.yelo4.discover;

import android.content.DialogInterface;

import be.lorvonix.yelo4.customviews.YeloAlertDialog;

public final class AssetButtonsDialogClickListener implements YeloAlertDialog.OnClickListener
{
    public final AssetButtonsProxy proxy;
    public final int kind;
    
    public AssetButtonsDialogClickListener(final AssetButtonsProxy proxy, final int kind) {
        super();
        this.kind = kind;
        this.proxy = proxy;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        final int kind = this.kind;
        if (kind == 0) {
            AssetButtonsProxy.onStopRecordingConfirmed(this.proxy, dialogInterface, n);
            return;
        }
        // Kind 0 has already returned, so any value other than 1 (for example 2 or -1) reaches
        // onDeleteRecordingConfirmed. Only 1 reaches onUnplanRecordingConfirmed.
        if (kind != 1) {
            AssetButtonsProxy.onDeleteRecordingConfirmed(this.proxy, dialogInterface, n);
            return;
        }
        AssetButtonsProxy.onUnplanRecordingConfirmed(this.proxy, dialogInterface, n);
    }
}
