/*
 * Ties one BaseDetailActivity to a cast-state listener and a dialog click listener. Both callbacks
 * forward to static handlers on BaseDetailActivity and pass the stored activity first.
 */
package be.lorvonix.yelo4.detailpage;

import android.content.DialogInterface;

import be.lorvonix.yelo4.customviews.YeloAlertDialog;

import com.google.android.gms.cast.framework.CastStateListener;

public final class DetailActivityListener implements YeloAlertDialog.OnClickListener, CastStateListener {
    public final BaseDetailActivity activity;

    /**
     * The argc argument is never stored or read; only the activity is kept.
     */
    public DetailActivityListener(BaseDetailActivity activity, int argc) {
        this.activity = activity;
    }

    @Override // com.google.android.gms.cast.framework.CastStateListener
    public void onCastStateChanged(int castState) {
        BaseDetailActivity.onCastStateListenerChanged(this.activity, castState);
    }

    @Override // YeloAlertDialog.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        BaseDetailActivity.onAddFavoriteConfirmed(this.activity, dialogInterface, i);
    }
}
