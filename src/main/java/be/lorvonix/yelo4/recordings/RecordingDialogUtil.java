/*
 * Builds and shows the recording dialogs: yes/no confirmations for cancelling, deleting or
 * stopping a recording, and pickers for digicorder, channels, rate, keep, start and stop options.
 * Each picker reads its labels and current selection from a RecordingSettingsHelper, and returns
 * without showing anything when that helper is null or does not report multiple choices.
 * Single-choice pickers wrap the caller's listener in an IndexedSelectionListener with a code.
 * That listener calls back into the matching onXSelected method here, which writes the chosen
 * position into the helper before notifying the caller. Confirmation dialogs also submit a UI
 * action event when they open.
 */
package be.lorvonix.yelo4.recordings;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import be.lorvonix.YeloCore.recordings.RecordingSettingsHelper;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.PicklistActionLabel;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.StbHelper;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo4.article.ArticleUiActions;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;

import java.util.ArrayList;

public class RecordingDialogUtil {

	private static final String TAG = "RecordingDialogUtil";

	/**
	 * isSeries picks the series or single-recording wording; title is not shown in the dialog but
	 * is only sent as the event title.
	 */
	public static void showCancelRecordingConfirmationDialog(boolean isSeries, Activity activity, String title, YeloAlertDialog.OnClickListener listener) {
		if (activity == null) {
			return;
		}

		String titleString = isSeries ? Glossary.localizedString("default_recording_unplan_series_title") : Glossary.localizedString("default_recording_unplan_title");
		String subTitle = isSeries ? Glossary.localizedString("default_recording_unplan_series_subtitle") : Glossary.localizedString("default_recording_unplan_subtitle");
		showConfirmationDialog(activity, listener, titleString, subTitle);
		// The event is submitted right after the dialog is shown, before the user answers, so it
		// records the opening rather than the choice.
		submitEvent(title, "/record/cancel");
	}


	public static void showChannelsSelectionDialog(RecordingSettingsHelper recordingSettings, Activity activity, YeloAlertDialog.OnMultipleClickListener listener) {
		if (recordingSettings == null || !recordingSettings.hasMultipleAvailableChannels()) {
			return;
		}
		// Names are copied in list order, so dialog row i stands for
		// getAvailableChannels().get(i).
		CharSequence[] items = new CharSequence[recordingSettings.getAvailableChannels().size()];
		for (int i = 0; i < recordingSettings.getAvailableChannels().size(); i++) {
			items[i] = recordingSettings.getAvailableChannels().get(i).getName();
		}
		String title = Glossary.localizedString("default_on");
		// Upper-cases only the first character of the localized word, so a value like abc becomes
		// Abc.
		title = title.substring(0, 1).toUpperCase() + title.substring(1);

		// The preselected rows come from getSelectedChannels, and the caller's multi-click
		// listener receives the OK press directly. Nothing here writes the chosen channels back
		// into recordingSettings.
		YeloAlertDialog.with(activity)
				.setTitle(title)
				.setMultipleSelection(recordingSettings.getSelectedChannels())
				.setMultipleChoiceItems(items)
				.setMultipleNegativeButton(Glossary.localizedString("default_action_cancel"), null)
				.setMultiplePositiveButton(Glossary.localizedString("default_action_ok"), listener)
				.show();
	}


	/**
	 * Shared by the three confirmation dialogs: the caller's listener is attached only to the yes
	 * button, and the no button gets no listener.
	 */
	private static void showConfirmationDialog(@NonNull Activity activity, YeloAlertDialog.OnClickListener listener, String title, String subTitle) {
		YeloAlertDialog.with(activity)
				.setTitle(title)
				.setMessage(subTitle)
				.setPositiveButton(Glossary.localizedString("default_recording_confirmation_yes"), listener)
				.setNegativeButton(Glossary.localizedString("default_recording_confirmation_no"), null)
				.show();

	}

	public static void showDeleteRecordingConfirmationDialog(Activity activity, String title, YeloAlertDialog.OnClickListener listener) {

		if (activity == null) {
			return;
		}

		showConfirmationDialog(activity, listener, Glossary.localizedString("default_recordings_delete_single_title"), Glossary.localizedString("default_recordings_delete_single_info"));

		submitEvent(title, "/record/remove");
	}

	public static void showDigicorderSelectionDialog(RecordingSettingsHelper recordingSettings, Activity activity, YeloAlertDialog.OnClickListener listener) {
		if (recordingSettings == null || !recordingSettings.hasMultipleAvailableDigicorders()) {
			return;
		}

		ArrayList<CharSequence> items = new ArrayList<>();
		// Labels follow the order of getAvailableDigicorders, so the clicked position is an index
		// into that list.
		for (Stb stb : recordingSettings.getAvailableDigicorders()) {
			items.add(StbHelper.nameOrPrefixedMacAdress(stb));
		}
		// Code 0 routes the OK press to onDigiboxSelected, and the preselected row is the helper's
		// current digibox index.
		YeloAlertDialog.with(activity)
				.setTitle(Glossary.localizedString("default_plan_recording_digicorder"))
				.setSelection(recordingSettings.getDigiboxCurrentIndex())
				.setListItems(items.toArray(new CharSequence[]{}))
				.setNegativeButton(Glossary.localizedString("default_action_cancel"), null)
				.setPositiveButton(Glossary.localizedString("default_action_ok"), new IndexedSelectionListener(recordingSettings, listener, 0))
				.show();
	}

	public static void showRecAfterSelectionDialog(RecordingSettingsHelper recordingSettings, Activity activity, YeloAlertDialog.OnClickListener listener) {
		if (recordingSettings == null || !recordingSettings.hasMultipleAvailableRecAfterOptions()) {
			return;
		}

		ArrayList<CharSequence> items = new ArrayList<>();
		// Row positions follow getRecAfterOptions order; code 4 reaches onRecAfterSelected through
		// the default branch of IndexedSelectionListener.
		for (PicklistActionLabel option : recordingSettings.getRecAfterOptions()) {
			items.add(option.getLabel());
		}
		YeloAlertDialog.with(activity)
				.setTitle(Glossary.localizedString("default_plan_recording_stop"))
				.setSelection(recordingSettings.getRecAfterCurrentIndex())
				.setListItems(items.toArray(new CharSequence[]{}))
				.setNegativeButton(Glossary.localizedString("default_action_cancel"), null)
				.setPositiveButton(Glossary.localizedString("default_action_ok"),
						new IndexedSelectionListener(recordingSettings, listener, 4)) //index 4
				.show();
	}

	public static void showRecBeforeSelectionDialog(RecordingSettingsHelper recordingSettings, Activity activity, YeloAlertDialog.OnClickListener listener) {
		if (recordingSettings == null || !recordingSettings.hasMultipleAvailableRecBeforeOptions()) {
			return;
		}

		ArrayList<CharSequence> items = new ArrayList<>();
		// Row positions follow getAllRecBeforeOptions order, and code 3 routes the OK press to
		// onRecBeforeSelected.
		for (PicklistActionLabel option : recordingSettings.getAllRecBeforeOptions()) {
			items.add(option.getLabel());
		}
		YeloAlertDialog.with(activity)
				.setTitle(Glossary.localizedString("default_plan_recording_start"))
				.setSelection(recordingSettings.getRecBeforeCurrentIndex())
				.setListItems(items.toArray(new CharSequence[]{}))
				.setNegativeButton(Glossary.localizedString("default_action_cancel"), null)
				.setPositiveButton(Glossary.localizedString("default_action_ok"),
						new IndexedSelectionListener(recordingSettings, listener, 3)) //index 3
				.show();
	}

	public static void showRecKeepSelectionDialog(RecordingSettingsHelper recordingSettings, Activity activity, YeloAlertDialog.OnClickListener listener) {
		if (recordingSettings == null || !recordingSettings.hasMultipleAvailableRecKeepOptions()) {
			return;
		}

		ArrayList<CharSequence> items = new ArrayList<>();
		// Row positions follow getRecKeepOptions order, and code 2 routes the OK press to
		// onRecKeepSelected.
		for (PicklistActionLabel option : recordingSettings.getRecKeepOptions()) {
			items.add(option.getLabel());
		}
		YeloAlertDialog.with(activity)
				.setTitle(Glossary.localizedString("default_plan_recording_save"))
				.setSelection(recordingSettings.getRecKeepCurrentIndex())
				.setListItems(items.toArray(new CharSequence[]{}))
				.setNegativeButton(Glossary.localizedString("default_action_cancel"), null)
				.setPositiveButton(Glossary.localizedString("default_action_ok"),
						new IndexedSelectionListener(recordingSettings, listener, 2)) //index 2
				.show();
	}

	public static void showRecRateSelectionDialog(RecordingSettingsHelper recordingSettings, Activity activity, YeloAlertDialog.OnClickListener listener) {

		if (recordingSettings == null || !recordingSettings.hasMultipleAvailableRecRateOptions()) {
			return;
		}

		ArrayList<CharSequence> items = new ArrayList<>();

		// Unlike the other pickers, this one lists only getFilteredRecRateOptions, and it finds
		// the preselected row by looking the current option up in that filtered list.
		for (PicklistActionLabel option : recordingSettings.getFilteredRecRateOptions()) {
			items.add(option.getLabel());
		}
		// With filtered options A, B, C and current option B this gives 1; indexOf gives -1 when
		// the current option is not in the filtered list.
		int currentIndex = recordingSettings.getFilteredRecRateOptions().indexOf(recordingSettings.getRecRateCurrent());
		YeloAlertDialog.with(activity)
				.setTitle(Glossary.localizedString("default_plan_recording_record"))
				.setSelection(currentIndex)
				.setListItems(items.toArray(new CharSequence[]{}))
				.setNegativeButton(Glossary.localizedString("default_action_cancel"), null)
				.setPositiveButton(Glossary.localizedString("default_action_ok"),
						new IndexedSelectionListener(recordingSettings, listener, 1)) //INDEX 1

				.show();
	}

	public static void showStopRecordingConfirmationDialog(Activity activity, String title, YeloAlertDialog.OnClickListener listener) {
		if (activity == null) {
			return;
		}

		showConfirmationDialog(activity, listener, Glossary.localizedString("default_recording_stop_title"), Glossary.localizedString("default_recording_stop_subtitle"));

		submitEvent(title, "/record/stop");
	}

	/**
	 * Every dialog event goes out as a TN_BUTTON UI action carrying the given asset path and the
	 * caller's title.
	 */
	private static void submitEvent(String title, String asset) {
		ArticleUiActions.submitUiAction(UiActionUiControlType.TN_BUTTON, asset, title);
	}

	// Selection callbacks dispatched by IndexedSelectionListener
	public static void onRecRateSelected(RecordingSettingsHelper recordingSettings, YeloAlertDialog.OnClickListener listener, DialogInterface dialogInterface, int value) {
		// value is the position the dialog reports. It is stored before the listener runs, so the
		// caller reads the updated setting.
		recordingSettings.setRecRateCurrentIndex(value);
		listener.onClick(dialogInterface, value);
	}

	public static void onRecAfterSelected(RecordingSettingsHelper recordingSettings, YeloAlertDialog.OnClickListener listener, DialogInterface dialogInterface, int value) {
		// Same order as the other handlers: store, then notify. recordingSettings and listener are
		// dereferenced without checks, so both must be non-null.
		recordingSettings.setRecAfterCurrentIndex(value);
		listener.onClick(dialogInterface, value);
	}

	public static void onDigiboxSelected(RecordingSettingsHelper recordingSettings, YeloAlertDialog.OnClickListener listener, DialogInterface dialogInterface, int value) {
		recordingSettings.setDigiboxCurrentIndex(value);
		listener.onClick(dialogInterface, value);

	}

	public static void onRecBeforeSelected(RecordingSettingsHelper recordingSettings, YeloAlertDialog.OnClickListener listener, DialogInterface dialogInterface, int value) {
		recordingSettings.setRecBeforeCurrentIndex(value);
		listener.onClick(dialogInterface, value);
	}

	public static void onRecKeepSelected(RecordingSettingsHelper recordingSettings, YeloAlertDialog.OnClickListener listener, DialogInterface dialogInterface, int value) {
		recordingSettings.setRecKeepCurrentIndex(value);
		listener.onClick(dialogInterface, value);
	}


}
