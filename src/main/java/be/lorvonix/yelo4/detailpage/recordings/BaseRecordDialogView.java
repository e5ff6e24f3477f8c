/*
 * Shows and edits recording settings held by a RecordingSettingsHelper as a settings panel.
 * initView inflates the layout into this view, labels the rows, fills them through updateValues
 * and wires the row listeners. Tapping a row reaches a private show* method through a static
 * on*Clicked bridge, and that method opens a picker dialog from RecordingDialogUtil. When the
 * picker closes, a static on*Closed bridge reruns updateValues so every row reflects the helper's
 * new state. The helper is the shared state; within this class only the protect switch writes to
 * it, by storing the chosen option index.
 */
package be.lorvonix.yelo4.detailpage.recordings;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import be.lorvonix.YeloCore.recordings.RecordingSettingsHelper;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.PicklistActionLabel;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.StbHelper;
import be.lorvonix.yelo4.recordings.RecordingDialogUtil;

public abstract class BaseRecordDialogView extends LinearLayout {
    /**
     * Row views are public and stay null until initView runs; the update methods dereference them
     * without checks, so none may be called earlier.
     */
    public TextView recBeforeValue;
    public TextView recAfterValue;
    public TextView recRateValue;
    public TextView recKeepLabel;
    public TextView recKeepValue;
    public TextView digiboxValue;
    public TextView onChannelValue;
    public SwitchCompat recProtectSwitch;
    public TextView recProtectLabel;

    public TextView digiboxLabel;
    public TextView onChannelLabel;
    public TextView recRateLabel;

    public TextView recBeforeLabel;
    public TextView recAfterLabel;

    public View recBeforeContainer;
    public View recAfterContainer;
    public View recKeepContainer;
    public View digiboxContainer;
    public View onChannelContainer;
    public View recRateContainer;

    /**
     * Used as the host for every picker dialog opened from this view.
     */
    public Activity mActivity;
    /**
     * Set once in initView; mIsSeries gates the keep, rate and channel rows, and mIsInProgress
     * hides the rec-before row unless several episodes are being recorded.
     */
    private boolean mIsInProgress;
    private boolean mIsSeries;

    /**
     * Kept in a field so updateRecProtect can detach and reattach the same listener around
     * programmatic changes.
     */
    private CompoundButton.OnCheckedChangeListener mAutoEraseListener;
    private RecordingSettingsHelper mRecordingSettingsHelper;

    public BaseRecordDialogView(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    /**
     * Must run once, before any update method, because it creates every view reference and stores
     * the helper that those methods read.
     */
    public void initView(RecordingSettingsHelper recordingSettingsHelper, boolean isSeries, boolean isLive, boolean isInProgress) {
        mRecordingSettingsHelper = recordingSettingsHelper;
        mIsSeries = isSeries;
        mIsInProgress = isInProgress;

        // Inflating with a root attaches the layout's children to this LinearLayout and returns
        // that root, so the lookups below search the newly added children.
        final View inflated = LinearLayout.inflate(getContext(), R.layout.dialog_planrecording, this);

        recBeforeContainer = inflated.findViewById(R.id.settings_rec_before);
        recBeforeLabel = (TextView) inflated.findViewById(R.id.settings_rec_before_label);
        recBeforeValue = (TextView) inflated.findViewById(R.id.settings_rec_before_value);

        recAfterContainer = inflated.findViewById(R.id.settings_rec_after);
        recAfterLabel = (TextView) inflated.findViewById(R.id.settings_rec_after_label);
        recAfterValue = (TextView) inflated.findViewById(R.id.settings_rec_after_value);

        recRateContainer = inflated.findViewById(R.id.settings_rec_rate);
        recRateLabel = (TextView) inflated.findViewById(R.id.settings_rec_rate_label);
        recRateValue = (TextView) inflated.findViewById(R.id.settings_rec_rate_value);

        recKeepContainer = inflated.findViewById(R.id.settings_rec_keep);
        recKeepLabel = (TextView) inflated.findViewById(R.id.settings_rec_keep_label);
        recKeepValue = (TextView) inflated.findViewById(R.id.settings_rec_keep_value);

        digiboxContainer = inflated.findViewById(R.id.settings_digibox);
        digiboxLabel = (TextView) inflated.findViewById(R.id.settings_digibox_label);
        digiboxValue = (TextView) inflated.findViewById(R.id.settings_digibox_value);

        recProtectSwitch = (SwitchCompat) inflated.findViewById(R.id.settings_rec_protect_switch);
        recProtectLabel = (TextView) inflated.findViewById(R.id.settings_rec_protect_label);

        onChannelContainer = inflated.findViewById(R.id.settings_rec_onchannel);
        onChannelLabel = (TextView) inflated.findViewById(R.id.settings_rec_onchannel_label);
        onChannelValue = (TextView) inflated.findViewById(R.id.settings_rec_onchannel_value);

        // The channel row's label is not set here; updateSelectedChannels sets it, and only when
        // that row is shown.
        recBeforeLabel.setText(Glossary.localizedString("default_plan_recording_start"));
        recAfterLabel.setText(Glossary.localizedString("default_plan_recording_stop"));
        recProtectLabel.setText(Glossary.localizedString("default_plan_recording_erase_short"));
        recProtectLabel.setHint(Glossary.localizedString("default_plan_recording_erase_long"));
        recRateLabel.setText(Glossary.localizedString("default_plan_recording_record"));
        digiboxLabel.setText(Glossary.localizedString("default_plan_recording_digicorder"));
        recKeepLabel.setText(Glossary.localizedString("default_plan_recording_save"));

        // Runs before the switch listener is created, so this first updateRecProtect attaches a
        // null listener and its setChecked triggers no change handler; the real listener is
        // attached below.
        updateValues();

        // Each row gets a RecordDialogViewClickListener tagged with a distinct index from 0 to 5,
        // with the channel row taking 5 further down.
        recBeforeContainer.setOnClickListener(new RecordDialogViewClickListener(this, 0));
        recAfterContainer.setOnClickListener(new RecordDialogViewClickListener(this, 1));
        recRateContainer.setOnClickListener(new RecordDialogViewClickListener(this, 2));
        recKeepContainer.setOnClickListener(new RecordDialogViewClickListener(this, 3));
        digiboxContainer.setOnClickListener(new RecordDialogViewClickListener(this, 4));

        // Routes through the static bridge to applyRecProtectChange, which stores the new choice
        // and refreshes every row.
        mAutoEraseListener = (buttonView, isChecked) -> onRecProtectChanged(this, buttonView, isChecked);
        recProtectSwitch.setOnCheckedChangeListener(mAutoEraseListener);

        onChannelContainer.setOnClickListener(new RecordDialogViewClickListener(this, 5));
    }

    /**
     * The label is always refreshed, but the row is shown only when the helper offers more than
     * one rec-after option.
     */
    public void updateRecAfter() {
        recAfterValue.setText(mRecordingSettingsHelper.getRecAfterCurrent().getLabel());
        recAfterContainer.setVisibility(mRecordingSettingsHelper.hasMultipleAvailableRecAfterOptions() ? View.VISIBLE : View.GONE);
    }

    /**
     * Visibility by case: in progress with a single episode, hidden; more than one option and a
     * series recording several episodes, shown; more than one option and in progress, hidden; more
     * than one option otherwise, left as it was; one option or none, hidden. For example, a
     * non-series broadcast that is not in progress and has three options gets its label updated
     * but keeps its current visibility.
     */
    public void updateRecBefore() {
        if (mIsInProgress && !mRecordingSettingsHelper.isRecordingMultipleEpisodes()) {
            recBeforeContainer.setVisibility(View.GONE);
            return;
        }

        if (mRecordingSettingsHelper.hasMultipleAvailableRecBeforeOptions()) {
            recBeforeValue.setText(mRecordingSettingsHelper.getRecBeforeCurrent().getLabel());

            if (mIsSeries && mRecordingSettingsHelper.isRecordingMultipleEpisodes()) {
                recBeforeContainer.setVisibility(View.VISIBLE);
            } else if (mIsInProgress) {
                recBeforeContainer.setVisibility(View.GONE);
            }
        } else {
            recBeforeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shown only for a series recording several episodes with more than one keep option; a null
     * current option leaves the previous text in place.
     */
    public void updateRecKeep() {
        boolean showKeep = mIsSeries && mRecordingSettingsHelper.isRecordingMultipleEpisodes();
        boolean hasMultipleOptions = mRecordingSettingsHelper.hasMultipleAvailableRecKeepOptions();

        if (showKeep && hasMultipleOptions) {
            if (mRecordingSettingsHelper.getRecKeepCurrent() != null) {
                recKeepValue.setText(mRecordingSettingsHelper.getRecKeepCurrent().getLabel());
            }
            recKeepContainer.setVisibility(View.VISIBLE);
        } else {
            recKeepContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Detaching first stops setChecked from firing applyRecProtectChange, which would write the
     * helper and rerun updateValues from inside updateValues.
     */
    public void updateRecProtect() {
        recProtectSwitch.setOnCheckedChangeListener(null);
        recProtectSwitch.setChecked(mRecordingSettingsHelper.isAutoErase());
        recProtectSwitch.setOnCheckedChangeListener(mAutoEraseListener);
    }

    /**
     * This method only ever hides the row, for non-series recordings; the value text is refreshed
     * in every case, so getRecRateCurrent must return an option.
     */
    public void updateRecRate() {
        if (!mIsSeries) {
            recRateContainer.setVisibility(View.GONE);
        }
        recRateValue.setText(mRecordingSettingsHelper.getRecRateCurrent().getLabel());
    }

    public void updateSelectedChannels() {
        // Hidden unless this is a series and the helper has channels to offer.
        if (!mIsSeries || !mRecordingSettingsHelper.hasAvailableChannels()) {
            onChannelContainer.setVisibility(GONE);
        } else {
            String label = Glossary.localizedString("default_on");
            // Upper-cases only the first character, so a value of on becomes On; the localized
            // string must be non-empty, or substring throws.
            label = label.substring(0, 1).toUpperCase() + label.substring(1);
            onChannelLabel.setText(label);
            onChannelValue.setText(mRecordingSettingsHelper.getSelectedChannelNames());
            onChannelContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * A null current digibox leaves the previous name text; visibility depends only on whether any
     * digicorder is available.
     */
    public void updateSelectedDigibox() {
        Stb currentDigibox = mRecordingSettingsHelper.getCurrentDigibox();
        if (currentDigibox != null) {
            digiboxValue.setText(StbHelper.nameOrPrefixedMacAdress(currentDigibox));
        }

        digiboxContainer.setVisibility(mRecordingSettingsHelper.hasAvailableDigicorders() ? View.VISIBLE : View.GONE);
    }

    /**
     * Refreshes every row rather than only the edited one, because the visibility of several rows
     * depends on shared helper state such as isRecordingMultipleEpisodes.
     */
    private void updateValues() {
        updateSelectedDigibox();
        updateSelectedChannels();
        updateRecRate();
        updateRecBefore();
        updateRecAfter();
        updateRecProtect();
        updateRecKeep();
    }

    /**
     * Each show* method opens a picker from RecordingDialogUtil over mActivity and passes a
     * RecordDialogAlertListener tagged with an index, through which the dialog's outcome comes
     * back to this view.
     */
    private void showDigicorderSelection(View view) {
        RecordingDialogUtil.showDigicorderSelectionDialog(mRecordingSettingsHelper, mActivity, new RecordDialogAlertListener(this, 4));
    }

    /**
     * Every close and dismiss handler here does the same thing: it rereads the helper through
     * updateValues, whatever button index the dialog reports.
     */
    private void refreshValuesAfterRecKeepDialogClosed(DialogInterface dialogInterface, int which) {
        updateValues();
    }

    private void showRecKeepSelection(View view) {
        RecordingDialogUtil.showRecKeepSelectionDialog(mRecordingSettingsHelper, mActivity, new RecordDialogAlertListener(this, 5));
    }

    private void refreshValuesAfterRecRateDialogClosed(DialogInterface dialogInterface, int which) {
        updateValues();
    }

    private void showRecRateSelection(View view) {
        RecordingDialogUtil.showRecRateSelectionDialog(mRecordingSettingsHelper, mActivity, new RecordDialogAlertListener(this, 3));
    }

    private void refreshValuesAfterRecAfterDialogClosed(DialogInterface dialogInterface, int which) {
        updateValues();
    }

    private void showRecAfterSelection(View view) {
        RecordingDialogUtil.showRecAfterSelectionDialog(mRecordingSettingsHelper, mActivity, new RecordDialogAlertListener(this, 2));
    }

    private void refreshValuesAfterRecBeforeClosed(DialogInterface dialogInterface, int which) {
        updateValues();
    }

    /**
     * Maps the switch state to a numeric option value, 1.0 when checked and 0.0 when not, then
     * stores that option's position in the helper's list; if the option is not in the list,
     * indexOf gives -1 and that index is passed on as is.
     */
    private void applyRecProtectChange(CompoundButton compoundButton, boolean isChecked) {
        PicklistActionLabel selected = mRecordingSettingsHelper.getRecProtectForValue(isChecked ? 1.0 : 0.0);

        mRecordingSettingsHelper.setRecProtectCurrentIndex(mRecordingSettingsHelper.getRecProtectOptions().indexOf(selected));
        updateValues();
    }

    /**
     * The refresh reads the selected channel names from the helper, not from these flags.
     */
    private void refreshValuesAfterChannelSelectionChanged(boolean[] isChecked) {
        updateValues();
    }

    private void showChannelsSelection(View view) {
        RecordingDialogUtil.showChannelsSelectionDialog(mRecordingSettingsHelper, mActivity, new RecordDialogAlertListener(this, 1));
    }

    private void refreshValuesAfterRecBeforeDismissed(DialogInterface dialogInterface, int which) {
        updateValues();
    }

    private void showRecBeforeSelection(View view) {
        RecordingDialogUtil.showRecBeforeSelectionDialog(mRecordingSettingsHelper, mActivity, new RecordDialogAlertListener(this, 0));
    }

    /**
     * Static bridges let listener objects built elsewhere call this view's private handlers, with
     * the view passed in explicitly; each one only forwards its arguments.
     */
    public static void onRecRateDialogClosed(BaseRecordDialogView baseRecordDialogView, DialogInterface dialogInterface, int which) {
        baseRecordDialogView.refreshValuesAfterRecRateDialogClosed(dialogInterface, which);
    }

    public static void onRecAfterClicked(BaseRecordDialogView baseRecordDialogView, View view) {
        baseRecordDialogView.showRecAfterSelection(view);
    }

    public static void onRecRateClicked(BaseRecordDialogView baseRecordDialogView, View view) {
        baseRecordDialogView.showRecRateSelection(view);
    }

    public static void onRecAfterDialogClosed(BaseRecordDialogView baseRecordDialogView, DialogInterface dialogInterface, int which) {
        baseRecordDialogView.refreshValuesAfterRecAfterDialogClosed(dialogInterface, which);
    }

    public static void onRecKeepClicked(BaseRecordDialogView baseRecordDialogView, View view) {
        baseRecordDialogView.showRecKeepSelection(view);
    }

    public static void onRecKeepDialogClosed(BaseRecordDialogView baseRecordDialogView, DialogInterface dialogInterface, int which) {
        baseRecordDialogView.refreshValuesAfterRecKeepDialogClosed(dialogInterface, which);
    }

    public static void onRecProtectChanged(BaseRecordDialogView baseRecordDialogView, CompoundButton compoundButton, boolean isChecked) {
        baseRecordDialogView.applyRecProtectChange(compoundButton, isChecked);
    }

    public static void onRecBeforeDialogClosed(BaseRecordDialogView baseRecordDialogView, DialogInterface dialogInterface, int which) {
        baseRecordDialogView.refreshValuesAfterRecBeforeClosed(dialogInterface, which);
    }

    public static void onRecBeforeDialogDismissed(BaseRecordDialogView baseRecordDialogView, DialogInterface dialogInterface, int which) {
        baseRecordDialogView.refreshValuesAfterRecBeforeDismissed(dialogInterface, which);
    }

    public static void onDigiboxClicked(BaseRecordDialogView baseRecordDialogView, View view) {
        baseRecordDialogView.showDigicorderSelection(view);
    }

    public static void onRecBeforeClicked(BaseRecordDialogView baseRecordDialogView, View view) {
        baseRecordDialogView.showRecBeforeSelection(view);
    }

    public static void onChannelsClicked(BaseRecordDialogView baseRecordDialogView, View view) {
        baseRecordDialogView.showChannelsSelection(view);
    }

    public static void onChannelSelectionChanged(BaseRecordDialogView baseRecordDialogView, boolean[] isChecked) {
        baseRecordDialogView.refreshValuesAfterChannelSelectionChanged(isChecked);
    }
}
