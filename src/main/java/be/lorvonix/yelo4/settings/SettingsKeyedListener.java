/*
 * Forwards preference clicks and dialog choices for one set-top-box setting to the fragment's
 * onStbClicked and onStbSelected, passing the stored key so that one pair of handlers can serve
 * several keys.
 */
package be.lorvonix.yelo4.settings;

import android.content.DialogInterface;

import androidx.preference.Preference;

import be.lorvonix.yelo4.customviews.YeloAlertDialog;

public final class SettingsKeyedListener implements Preference.OnPreferenceClickListener, YeloAlertDialog.OnClickListener {

    public final SettingsDetailFragment fragment;
    public final String key;

    /**
     * kind is accepted but never stored, so it has no effect on routing.
     */
    public SettingsKeyedListener(SettingsDetailFragment fragment, String key, int kind) {
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return SettingsDetailFragment.onStbClicked(fragment, key, preference);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsDetailFragment.onStbSelected(fragment, key, dialog, which);
    }
}
