/*
 * Adapts callbacks from a settings fragment to Android's preference-click and dialog-click
 * interfaces, with the integer kind choosing which static SettingsDetailFragment handler each call
 * reaches. For preference clicks, kinds 6, 3, 10, 0, 8 and 1 have their own handlers and every
 * other value falls to the record-before handler. For dialog clicks, kinds 12, 4, 2, 7, 5 and 9
 * have their own handlers and every other value falls to logout confirmation. Both methods pass
 * the stored fragment and their own arguments straight through and keep no other state.
 */
package be.lorvonix.yelo4.settings;

import android.content.DialogInterface;

import androidx.preference.Preference;

import be.lorvonix.yelo4.customviews.YeloAlertDialog;

public final class SettingsActionListener implements Preference.OnPreferenceClickListener, YeloAlertDialog.OnClickListener {
    public final int kind;
    public final SettingsDetailFragment fragment;

    /**
     * Each branch, default included, assigns the same fragment, so the stored state does not
     * depend on kind. Any int is accepted here; kind only matters when a click arrives.
     */
    public SettingsActionListener(SettingsDetailFragment fragment, int kind) {
        this.kind = kind;
        // @formatter:off
        switch (kind) {
            case 6:
                this.fragment = fragment;
                break;
            case 9:
                this.fragment = fragment;
                break;
            case 3:
                this.fragment = fragment;
                break;
            case 10:
                this.fragment = fragment;
                break;
            case 0:
                this.fragment = fragment;
                break;
            case 8:
                this.fragment = fragment;
                break;
            case 1:
                this.fragment = fragment;
                break;
            default:
                this.fragment = fragment;
                break;
            case 12:
                this.fragment = fragment;
                break;
            case 4:
                this.fragment = fragment;
                break;
            case 2:
                this.fragment = fragment;
                break;
            case 7:
                this.fragment = fragment;
                break;
            case 5:
                this.fragment = fragment;
                break;
        }
        // @formatter:on
    }

    /**
     * The handler's boolean is returned as this click's handled flag. A kind with no case here,
     * for example 9 or 12, goes to onRecordBeforeClicked.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // @formatter:off
        switch (kind) {
            case 6:
                return SettingsDetailFragment.onRecordAfterClicked(this.fragment, preference);
            default:
                return SettingsDetailFragment.onRecordBeforeClicked(this.fragment, preference);
            case 3:
                return SettingsDetailFragment.onRecordKeepClicked(this.fragment, preference);
            case 10:
                return SettingsDetailFragment.onRecordRateClicked(this.fragment, preference);
            case 0:
                return SettingsDetailFragment.onHdbQualityClicked(this.fragment, preference);
            case 8:
                return SettingsDetailFragment.onManageDevicesClicked(this.fragment, preference);
            case 1:
                return SettingsDetailFragment.onOffnetQualityClicked(this.fragment, preference);
        }
        // @formatter:on
    }

    /**
     * Example: with kind 4, the dialog and the chosen button index go to onRecordKeepSelected. A
     * kind with no case here, such as 6, reaches onLogoutConfirmed.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // @formatter:off
        switch (kind) {
            case 12:
                SettingsDetailFragment.onRecordRateSelected(this.fragment, dialog, which);
                break;
            case 4:
                SettingsDetailFragment.onRecordKeepSelected(this.fragment, dialog, which);
                break;
            case 2:
                SettingsDetailFragment.onRecordAfterSelected(this.fragment, dialog, which);
                break;
            case 7:
                SettingsDetailFragment.onHdbQualitySelected(this.fragment, dialog, which);
                break;
            case 5:
                SettingsDetailFragment.onOffnetQualitySelected(this.fragment, dialog, which);
                break;
            default:
                SettingsDetailFragment.onLogoutConfirmed(this.fragment, dialog, which);
                break;
            case 9:
                SettingsDetailFragment.onRecordBeforeSelected(this.fragment, dialog, which);
                break;
        }
        // @formatter:on
    }
}
