/*
 * Builds a settings screen from several XML preference resources, choosing them by form factor and
 * by the section passed in the fragment arguments. On phones every enabled section is stacked on
 * one screen, followed by account management; on other devices only the section matching the
 * argument is added. Recording preferences are filled in later, once recording settings arrive
 * asynchronously; each picker dialog changes a shared helper, after which the callback refreshes
 * the summary from the helper and commits it. The mobile streaming toggle and the recording-rate
 * choice re-run visibility checks that add or remove dependent preferences from their category.
 */
package be.lorvonix.yelo4.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.YeloCore.boot.LoginUtil;
import be.lorvonix.YeloCore.recordings.RecordingSettingsHelper;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.AuthorizedDeviceCountDelegate;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.Device;
import be.lorvonix.yelo.yeloappcommon.DeviceHandler;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.Hdb;
import be.lorvonix.yelo.yeloappcommon.PicklistActionLabel;
import be.lorvonix.yelo.yeloappcommon.StbHelper;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo.yeloappcommon.UserInfoRecordingSettings;
import be.lorvonix.yelo.yeloappcommon.UserInfoRecordingSettingsDelegate;
import be.lorvonix.yelo.yeloappcommon.UserInfoUpdater;
import be.lorvonix.yelo4.boot.LoginActivity;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.discover.DiscoverFilterHintManager;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.recordings.RecordingDialogUtil;
import be.lorvonix.yelo4.util.MyLorvonixUtil;

import java.util.ArrayList;

/**
 * Preference fragment whose content depends on the section argument, so instances are created
 * through newInstance rather than the bare constructor.
 */
public class SettingsDetailFragment extends PreferenceFragmentCompat {
    /**
     * Stores the section under the "section" key that getShownSection reads back; without these
     * arguments getShownSection has nothing to read.
     */
    public static SettingsDetailFragment newInstance(SettingsActivity.Section section) {
        SettingsDetailFragment fragment = new SettingsDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("section", section);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Recording preference fields are assigned only in initDigiProgrammerPreferences and stay null
     * when that section is not added.
     */
    private Preference mStbPref;
    private Preference mRecordBeforePref;
    private Preference mRecordAfterPref;
    private Preference mRecordRatePref;
    private Preference mRecordKeepPref;
    private Preference mHdbQualityPref;

    /**
     * Toggle for the auto-erase (protect) option, driven by the helper's protect value rather than
     * a stored boolean.
     */
    private SettingsTogglePreference mRecordProtectPref;

    /**
     * Kept as a field so the asynchronous device-count callback can update its summary after setup
     * has returned.
     */
    private Preference mDevices;
    /**
     * Holds the recording option lists and current selections; the picker dialogs and the record
     * callbacks below all read and write this one instance.
     */
    private RecordingSettingsHelper mSettingsHelper;

    /**
     * Holds the streaming quality options and the selected index shared by the offnet dialog and
     * its callbacks.
     */
    private OffnetHelper mOffnetHelper;
    private PreferenceCategory mOffnetCategory;
    private SettingsTogglePreference mStreamingTogglePref;
    private Preference mOffnetQualityPref;

    /**
     * The cast assumes the XML declares the logout entry as a SettingsAccountPreference, which
     * exposes its own logout click listener instead of a preference click.
     */
    private void initAccountManagementPreferences() {
        addPreferencesFromResource(R.xml.settings_account_management);

        Preference logoutPref = findPreference("pref_key_account_logout");
        ((SettingsAccountPreference)logoutPref).setOnLogoutClickedListener(this::onLogoutClicked);
    }

    private void initDeviceManagementPreferences() {
        addPreferencesFromResource(R.xml.settings_device_management);

        mDevices = findPreference("pref_key_my_devices");
        mDevices.setTitle(Glossary.localizedString("default_settings_devices_title"));
        mDevices.setOnPreferenceClickListener(this::onManageDevicesClicked);
        // A single-space summary is shown until the device-count callback replaces it.
        mDevices.setSummary(" ");

        DeviceHandler deviceHandler = Device.createDeviceHandler();
        // The count arrives through a delegate, so the summary changes after the screen is already
        // built; the null check guards the field before writing.
        deviceHandler.authorizedDeviceCount(new AuthorizedDeviceCountDelegate() {
            @Override
            public void onAuthorizedDeviceCount(DeviceHandler handler, int count) {
                if (mDevices != null) {
                    // Exactly one device uses the fixed singular string; every other count,
                    // including 0, goes through the formatted string, so 3 yields the plural text
                    // with 3 inserted.
                    String summary = count == 1
                            ? Glossary.localizedString("default_settings_one_device_registered")
                            : AndroidGlossary.getString("default_settings_devices_registered", count);
                    mDevices.setSummary(summary);
                }
            }
        });
        Preference info = findPreference("pref_key_devices_info");
        info.setSummary(Glossary.localizedString("default_settings_manage_devices_master"));
    }

    /**
     * Inflates the recording preferences and sets their titles immediately, but leaves summaries
     * and click listeners to the retrieval callback.
     */
    private void initDigiProgrammerPreferences() {
        addPreferencesFromResource(R.xml.settings_digiprogrammer);

        mStbPref = findPreference("pref_key_stb");
        mStbPref.setTitle(Glossary.localizedString("default_digicorder"));

        mRecordBeforePref = findPreference("pref_key_start_recording");
        mRecordBeforePref.setTitle(Glossary.localizedString("default_plan_recording_start"));
        mRecordAfterPref = findPreference("pref_key_stop_recording");
        mRecordAfterPref.setTitle(Glossary.localizedString("default_plan_recording_stop"));
        mRecordProtectPref = (SettingsTogglePreference)findPreference("pref_key_auto_erase");
        mRecordProtectPref.setTitle(Glossary.localizedString("default_plan_recording_erase_short"));
        mRecordRatePref = findPreference("pref_key_rec_rate");
        mRecordRatePref.setTitle(Glossary.localizedString("default_plan_recording_record"));
        mRecordKeepPref = findPreference("pref_key_keep");
        mRecordKeepPref.setTitle(Glossary.localizedString("default_plan_recording_save"));

        Preference info = findPreference("pref_key_recording_info");
        info.setSummary(Glossary.localizedString("default_settings_recordings_info"));

        mSettingsHelper = new RecordingSettingsHelper();
        // Until this delegate fires, none of the record preferences has a summary or a click
        // listener, so taps before then do nothing. The init calls all read from mSettingsHelper,
        // which must hold the retrieved settings first.
        mSettingsHelper.retrieveRecordingSettings(new UserInfoRecordingSettingsDelegate() {
            @Override
            public void onRecordingSettingsRetrieved(UserInfoUpdater updater,
                    @NonNull UserInfoRecordingSettings recordingSettings) {
                initStb();
                initRecordBefore();
                initRecordAfter();
                initRecordProtect();
                initRecordRate();
                initRecordKeep();
            }
        });
    }

    /**
     * Inflates the Hdb section, taking all titles and texts from Hdb instead of the glossary.
     */
    private void initHdbPreferences() {
        addPreferencesFromResource(R.xml.settings_hdb);

        PreferenceCategory hdbSettings = (PreferenceCategory)findPreference("pref_key_hdb_settings");
        hdbSettings.setTitle(Hdb.getSettingsTitle());

        Preference info = findPreference("pref_key_hdb_info");
        info.setSummary(Hdb.getSettingsFooter());

        mHdbQualityPref = findPreference("pref_key_hdb_quality");
        mHdbQualityPref.setTitle(Hdb.getSettingsCellTitle());
        // The summary is the entry of the settings-titles list at the selected quality index, the
        // same lookup onHdbQualitySelected repeats after a change.
        mHdbQualityPref.setSummary((CharSequence)Hdb.getSettingsTitles().get(Hdb.getSelectedQualityIndex()));
        mHdbQualityPref.setOnPreferenceClickListener(this::onHdbQualityClicked);
    }

    /**
     * Inflates the offnet section: a mobile streaming toggle plus a quality picker that is only
     * visible while streaming is allowed.
     */
    private void initOffnetPreferences() {
        addPreferencesFromResource(R.xml.settings_offnet);

        mOffnetHelper = new OffnetHelper();

        mOffnetCategory = (PreferenceCategory)findPreference("pref_key_offnet_settings");
        mOffnetCategory.setTitle(Glossary.localizedString("default_offnet_settings_enable_cellular_title"));

        Preference info = findPreference("pref_key_offnet_info");
        info.setSummary(Glossary.localizedString("default_offnet_settings_enable_cellular_description"));

        mStreamingTogglePref = (SettingsTogglePreference)findPreference("pref_key_streaming_toggle");
        mStreamingTogglePref.setTitle(Glossary.localizedString("default_offnet_settings_enable_cellular_subtitle"));
        // The toggle starts from the persisted user preference, which onStreamingToggleChanged
        // keeps in step.
        mStreamingTogglePref.setToggled(UserPreferences.isMobileStreamingEnabled());
        mStreamingTogglePref.setOnCheckedChangeListener(this::onStreamingToggleChanged);

        mOffnetQualityPref = findPreference("pref_key_offnet_quality");
        mOffnetQualityPref.setTitle(Glossary.localizedString("default_offnet_quality"));
        mOffnetQualityPref.setSummary(mOffnetHelper.getCurrentStreamingQualityOption().getLabel());
        mOffnetQualityPref.setOnPreferenceClickListener(this::onOffnetQualityClicked);

        // Must run after mOffnetQualityPref and mOffnetCategory are assigned, since it adds or
        // removes that preference from that category.
        updateOffnetQualityVisibility();
    }

    private void initRecordAfter() {
        mRecordAfterPref.setSummary(mSettingsHelper.getRecAfterCurrent().getLabel());
        mRecordAfterPref.setOnPreferenceClickListener(this::onRecordAfterClicked);
    }

    private void initRecordBefore() {
        mRecordBeforePref.setSummary(mSettingsHelper.getRecBeforeCurrent().getLabel());
        mRecordBeforePref.setOnPreferenceClickListener(this::onRecordBeforeClicked);
    }

    /**
     * Visibility is decided first, so a hidden keep option still gets its summary and listener and
     * works correctly if a later rate change shows it.
     */
    private void initRecordKeep() {
        updateKeepRecordingVisibility();

        // The current keep option can be null, in which case the summary is left as inflated.
        if (mSettingsHelper.getRecKeepCurrent() != null) {
            mRecordKeepPref.setSummary(mSettingsHelper.getRecKeepCurrent().getLabel());
        }
        mRecordKeepPref.setOnPreferenceClickListener(this::onRecordKeepClicked);
    }

    private void initRecordProtect() {
        // Any protect value whose magnitude exceeds 0.01 counts as on: 1.0 turns the toggle on,
        // 0.0 leaves it off.
        mRecordProtectPref.setToggled(Math.abs(mSettingsHelper.getRecProtectCurrent().getValue()) > 0.01);
        mRecordProtectPref.setOnCheckedChangeListener(this::onRecordProtectToggled);
    }

    private void initRecordRate() {
        mRecordRatePref.setSummary(mSettingsHelper.getRecRateCurrent().getLabel());
        mRecordRatePref.setOnPreferenceClickListener(this::onRecordRateClicked);
    }

    /**
     * With no current digibox the preference gets neither a summary nor a click listener, but the
     * visibility check still runs.
     */
    private void initStb() {
        if (mSettingsHelper.getCurrentDigibox() != null) {
            String name = StbHelper.nameOrPrefixedMacAdress(mSettingsHelper.getCurrentDigibox());
            mStbPref.setSummary(name);
            // The name is captured once here and passed through to onStbClicked and onStbSelected;
            // the summary after a selection is recomputed from the helper.
            mStbPref.setOnPreferenceClickListener(preference -> onStbClicked(name, preference));
        }
        updateStbVisibility();
    }

    /**
     * Local filter and scroll state is reset before LoginUtil.logout, then the login screen is
     * started.
     */
    private void onLogoutConfirmed(DialogInterface confirmationDialog, int which) {
        DiscoverFilterHintManager.getInstance().resetFilterToggles();
        UserPreferences.clearRecordingsFilterDigibox();
        UserPreferences.setRecordingsFilterClear(true);
        UserPreferences.clearEpgScrollY();
        LoginUtil.logout();
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK; the
        // pair replaces the whole task, so back does not return to settings after logout.
        Intent intent = new Intent(ApplicationContextProvider.getContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * The analytics event is sent on every tap, but logging out happens only through the dialog's
     * positive button; dismissing the dialog leaves the session intact.
     */
    private void onLogoutClicked(View v) {
        ClientEvent.createUiAction(UiActionUiControlType.TN_BUTTON, "/settings/logout")
                .uiControlTitle("Log out")
                .submit();

        YeloAlertDialog.with(getActivity())
                .setTitle(Glossary.localizedString("default_settings_confirmation_logout_title"))
                .setMessage(Glossary.localizedString("default_settings_confirmation_logout_subtitle"))
                .setPositiveButton(Glossary.localizedString("default_settings_action_logout"),
                        this::onLogoutConfirmed).show();
    }

    /**
     * Returning false leaves the click unconsumed, so the preference's own click handling still
     * runs after the manage-devices page is opened.
     */
    private boolean onManageDevicesClicked(Preference devicesPref) {
        MyLorvonixUtil.openManageDevices(getActivity());
        return false;
    }

    /**
     * Called after onHdbQualityOptionSelected has already stored the new quality, so the re-read
     * index is the new one.
     */
    private void onHdbQualitySelected(DialogInterface dialog, int which) {
        mHdbQualityPref.setSummary((CharSequence)Hdb.getSettingsTitles().get(Hdb.getSelectedQualityIndex()));
    }

    private boolean onHdbQualityClicked(Preference hdbQualityPref) {
        showHdbOptionsDialog(getActivity(), this::onHdbQualitySelected);
        return true;
    }

    /**
     * Mirrors the switch into the preference, persists it, then re-evaluates whether the quality
     * picker should be shown.
     */
    private void onStreamingToggleChanged(CompoundButton button, boolean checked) {
        mStreamingTogglePref.setToggled(checked);
        UserPreferences.setMobileStreamingEnabled(checked);
        updateOffnetQualityVisibility();
    }

    /**
     * The index was set in onStreamingQualityOptionSelected before this runs; the option's value
     * is truncated to int and persisted as the streaming quality.
     */
    private void onOffnetQualitySelected(DialogInterface dialog, int which) {
        mOffnetQualityPref.setSummary(mOffnetHelper.getCurrentStreamingQualityOption().getLabel());
        UserPreferences.setStreamingQuality((int)mOffnetHelper.getCurrentStreamingQualityOption().getValue());
    }

    private boolean onOffnetQualityClicked(Preference offnetQualityPref) {
        showStreamingQualityOptionsDialog(getActivity(), this::onOffnetQualitySelected);
        return true;
    }

    /**
     * Reads the helper's current stop-time option after the dialog and commits the whole set of
     * current recording preferences.
     */
    private void onRecordAfterSelected(DialogInterface dialog, int which) {
        mRecordAfterPref.setSummary(mSettingsHelper.getRecAfterCurrent().getLabel());
        mSettingsHelper.commitCurrentUserPreferences();
    }

    private boolean onRecordAfterClicked(Preference recordAfterPref) {
        RecordingDialogUtil.showRecAfterSelectionDialog(mSettingsHelper, getActivity(), this::onRecordAfterSelected);
        return true;
    }

    /**
     * Same pattern as the stop-time callback, for the recording start option.
     */
    private void onRecordBeforeSelected(DialogInterface dialog, int which) {
        mRecordBeforePref.setSummary(mSettingsHelper.getRecBeforeCurrent().getLabel());
        mSettingsHelper.commitCurrentUserPreferences();
    }

    private boolean onRecordBeforeClicked(Preference recordBeforePref) {
        RecordingDialogUtil.showRecBeforeSelectionDialog(mSettingsHelper, getActivity(), this::onRecordBeforeSelected);
        return true;
    }

    private boolean onRecordKeepClicked(Preference recordKeepPref) {
        RecordingDialogUtil.showRecKeepSelectionDialog(mSettingsHelper, getActivity(), this::onRecordKeepSelected);
        return true;
    }

    /**
     * Refreshes the keep summary from the helper and commits.
     */
    private void onRecordKeepSelected(DialogInterface dialog, int which) {
        mRecordKeepPref.setSummary(mSettingsHelper.getRecKeepCurrent().getLabel());
        mSettingsHelper.commitCurrentUserPreferences();
    }

    /**
     * Maps the switch state to the protect value 1.0 or 0.0, finds that option's position in the
     * options list and makes it current. The toggle is then reset from the chosen option's own
     * value, so the shown state follows the option found rather than the raw switch.
     */
    private void onRecordProtectToggled(CompoundButton button, boolean checked) {
        PicklistActionLabel selectedOption = mSettingsHelper.getRecProtectForValue(checked ? 1.0 : 0.0);
        int index = mSettingsHelper.getRecProtectOptions().indexOf(selectedOption);
        mSettingsHelper.setRecProtectCurrentIndex(index);
        mRecordProtectPref.setToggled(selectedOption.getValue() != 0.0);
        mSettingsHelper.commitCurrentUserPreferences();
    }

    /**
     * Besides refreshing and committing, re-runs the keep visibility check because that check
     * reads helper state that can change with the rate.
     */
    private void onRecordRateSelected(DialogInterface dialog, int which) {
        mRecordRatePref.setSummary(mSettingsHelper.getRecRateCurrent().getLabel());
        mSettingsHelper.commitCurrentUserPreferences();
        updateKeepRecordingVisibility();
    }

    private boolean onRecordRateClicked(Preference recordRatePref) {
        RecordingDialogUtil.showRecRateSelectionDialog(mSettingsHelper, getActivity(), this::onRecordRateSelected);
        return true;
    }

    /**
     * Recomputes the summary from the helper's current digibox after the selection dialog, then
     * commits.
     */
    private void onStbSelected(String deviceName, DialogInterface dialog, int which) {
        mStbPref.setSummary(StbHelper.nameOrPrefixedMacAdress(mSettingsHelper.getCurrentDigibox()));
        mSettingsHelper.commitCurrentUserPreferences();
    }

    private boolean onStbClicked(String deviceName, Preference stbPref) {
        RecordingDialogUtil.showDigicorderSelectionDialog(mSettingsHelper, getActivity(),
                (dialog, which) -> onStbSelected(deviceName, dialog, which));
        return true;
    }

    /**
     * The new quality is stored before the listener runs, so the listener's read of
     * Hdb.getSelectedQualityIndex sees the new selection.
     */
    private static void onHdbQualityOptionSelected(YeloAlertDialog.OnClickListener listener, DialogInterface dialog, int which) {
        Hdb.setSelectedQuality(Hdb.getQualities().get(which));
        listener.onClick(dialog, which);
    }

    /**
     * Preselects the current quality; Cancel has a null listener, so nothing is stored, while OK
     * routes the chosen position through onHdbQualityOptionSelected.
     */
    private void showHdbOptionsDialog(Activity activity, YeloAlertDialog.OnClickListener listener) {
        YeloAlertDialog.with(activity)
                .setTitle(Hdb.getSettingsTitle())
                .setSelection(Hdb.getSelectedQualityIndex())
                .setListItems(Hdb.getSettingsTitles().toArray(new CharSequence[0]))
                .setNegativeButton(Glossary.localizedString("default_action_cancel"), null)
                .setPositiveButton(Glossary.localizedString("default_action_ok"),
                        (dialog, which) -> onHdbQualityOptionSelected(listener, dialog, which)).show();
    }

    /**
     * Sets the helper index before notifying the listener, for the same reason as the Hdb variant:
     * the listener reads the current option.
     */
    private void onStreamingQualityOptionSelected(YeloAlertDialog.OnClickListener listener, DialogInterface dialog, int which) {
        mOffnetHelper.setStreamingQualityCurrentIndex(which);
        listener.onClick(dialog, which);
    }

    /**
     * Builds each item as the label, a newline and the description, then shrinks to 80% and
     * recolors everything from the end of the label on. For label "HD" and description "Best" the
     * item "HD\nBest" has length 7 and both spans cover positions 2 to 7.
     */
    private void showStreamingQualityOptionsDialog(Activity activity, YeloAlertDialog.OnClickListener listener) {
        ArrayList<CharSequence> options = new ArrayList<>();

        for (PicklistActionLabelWithDescription option : mOffnetHelper.getStreamingQualityOptions()) {
            String listItem = String.format("%s\n%s", option.getLabel(), option.getDescription());
            SpannableString spanned = new SpannableString(listItem);
            int labelLength = option.getLabel().length();
            int itemLength = listItem.length();

            spanned.setSpan(new RelativeSizeSpan(0.8f), labelLength, itemLength, 0);
            spanned.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.settings_summary_color)), labelLength, itemLength, 0);
            options.add(spanned);
        }

        // Preselects the helper's current index; only OK changes the index, through
        // onStreamingQualityOptionSelected.
        YeloAlertDialog.with(activity)
                .setTitle(Glossary.localizedString("default_offnet_choose_quality"))
                .setSelection(mOffnetHelper.getStreamingQualityCurrentIndex())
                .setListItems(options.toArray(new CharSequence[0]))
                .setNegativeButton(Glossary.localizedString("default_action_cancel"), null)
                .setPositiveButton(Glossary.localizedString("default_action_ok"),
                        (dialog, which) -> onStreamingQualityOptionSelected(listener, dialog, which)).show();
    }

    /**
     * On phones one general settings page view is sent; otherwise the page depends on the section,
     * with DIGIPROGRAMMER also reported as "/settings", DEVICE_MANAGEMENT as "/settings/devices",
     * and no event for the remaining sections.
     */
    private void submitClientEvent(boolean shouldShow) {
        if (shouldShow) {
            ClientEvent.createPageView()
                    .pageContext("/settings", getResources().getString(R.string.pv_settings))
                    .submit();
        } else if (getShownSection() == SettingsActivity.Section.DIGIPROGRAMMER) {
            ClientEvent.createPageView()
                    .pageContext("/settings", getResources().getString(R.string.pv_settings))
                    .submit();
        } else if (getShownSection() == SettingsActivity.Section.DEVICE_MANAGEMENT) {
            ClientEvent.createPageView()
                    .pageContext("/settings/devices", getResources().getString(R.string.pv_settings_devices))
                    .submit();
        }
    }

    /**
     * The keep preference stays only when several episodes are being recorded and more than one
     * keep option exists; otherwise it is removed from the recording category.
     */
    private void updateKeepRecordingVisibility() {
        boolean recordingMultipleEpisodes = mSettingsHelper.isRecordingMultipleEpisodes();
        boolean hasMultipleRecKeepOptions = mSettingsHelper.hasMultipleAvailableRecKeepOptions();
        PreferenceCategory recSettings = (PreferenceCategory)findPreference("pref_key_recording_settings");
        if (recordingMultipleEpisodes && hasMultipleRecKeepOptions) {
            recSettings.addPreference(mRecordKeepPref);
        } else {
            recSettings.removePreference(mRecordKeepPref);
        }
    }

    /**
     * The quality picker is shown only when offnet HD streaming is enabled globally and the user
     * has turned on mobile streaming.
     */
    private void updateOffnetQualityVisibility() {
        boolean shouldShow = AndroidGlobalConfig.isOffnetHdStreamingEnabled() && UserPreferences.isMobileStreamingEnabled();
        if (shouldShow) {
            mOffnetCategory.addPreference(mOffnetQualityPref);
        } else {
            mOffnetCategory.removePreference(mOffnetQualityPref);
        }
    }

    /**
     * The set-top box picker is shown only when more than one digicorder is available, since with
     * a single box there is nothing to choose.
     */
    private void updateStbVisibility() {
        PreferenceCategory recSettings = (PreferenceCategory) findPreference("pref_key_recording_settings");
        boolean shouldShow = mSettingsHelper.hasMultipleAvailableDigicorders();
        if (shouldShow) {
            recSettings.addPreference(mStbPref);
        } else {
            recSettings.removePreference(mStbPref);
        }
    }

    /**
     * Reads back the value stored by newInstance; the cast holds because only a Section is put
     * under that key.
     */
    public SettingsActivity.Section getShownSection() {
        return (SettingsActivity.Section)getArguments().getSerializable("section");
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Form factor comes from a resource flag, so the phone versus larger-screen layout follows
        // the resource qualifiers.
        boolean isPhone = getResources().getBoolean(R.bool.isPhone);

        // The page-view event is sent once per creation, before any preferences are inflated.
        submitClientEvent(isPhone);

        // The recording section needs at least one set-top box, besides the phone or section
        // condition.
        if (!Device.createDeviceHandler().stbs().isEmpty()
                && (isPhone || getShownSection() == SettingsActivity.Section.DIGIPROGRAMMER)) {
            initDigiProgrammerPreferences();
        }

        if (AndroidGlobalConfig.isOffnetEnabled()
                && (isPhone || getShownSection() == SettingsActivity.Section.OFFNET)) {
            initOffnetPreferences();
        }

        if (Hdb.isEnabled()
                && (isPhone || getShownSection() == SettingsActivity.Section.HDB)) {
            initHdbPreferences();
        }

        if (AndroidGlobalConfig.getDeviceManagementEnabled()
                && (isPhone || getShownSection() == SettingsActivity.Section.DEVICE_MANAGEMENT)) {
            initDeviceManagementPreferences();
        }

        // Account management, including logout, is only part of the phone layout.
        if (isPhone) {
            initAccountManagementPreferences();
        }

        // Category titles are set only for the sections that were added above.
        Preference pref = findPreference("pref_key_recording_settings");
        if (pref != null) {
            pref.setTitle(Glossary.localizedString("default_settings_recordings_title"));
        }
        pref = findPreference("pref_key_devices_settings");
        if (pref != null) {
            pref.setTitle(Glossary.localizedString("default_settings_devices_title"));
        }
    }
}
