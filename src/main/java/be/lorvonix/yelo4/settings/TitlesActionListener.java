/*
 * Sends the logout dialog's button click to confirmLogout and a footer link click to
 * handleLinkClick on the stored fragment. The two onClick overloads differ only by their
 * parameters.
 */
package be.lorvonix.yelo4.settings;

import android.content.DialogInterface;
import android.widget.TextView;

import be.lorvonix.yelo4.customviews.YeloAlertDialog;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

public final class TitlesActionListener implements YeloAlertDialog.OnClickListener, BetterLinkMovementMethod.OnLinkClickListener {
    public final SettingsTitlesFragment fragment;

    /**
     * kind is never stored, so one instance serves both roles.
     */
    public TitlesActionListener(SettingsTitlesFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.confirmLogout(dialog, which);
    }

    @Override
    public boolean onClick(TextView textView, String url) {
        return fragment.handleLinkClick(textView, url);
    }
}
