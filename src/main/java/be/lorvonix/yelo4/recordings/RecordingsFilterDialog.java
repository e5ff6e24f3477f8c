/*
 * Shows the two filters of the recordings list: a single-choice digibox picker with an extra
 * all-digicorders row at the top, and a dialog holding a watchable-content switch. Confirming
 * either one writes the choice into shared state, UserPreferences for the box or
 * Recordings.filterState() for the switch. It then posts a FilterUpdated event on the default
 * EventBus so that subscribers can refresh.
 */
package be.lorvonix.yelo4.recordings;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.StbHelper;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo4.article.ArticleUiActions;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.discover.FilterCheckedChangeListener;
import be.lorvonix.yelo4.events.FilterUpdated;
import be.lorvonix.yelo4.main.UserPreferences;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RecordingsFilterDialog {

	public static void showBoxSelection(Activity activity, ArrayList<Stb> digiboxes) {
		if (digiboxes == null || activity == null)
			return;
		// One extra slot because row 0 is the all-digicorders choice, so box k of the list lands
		// at row k+1; with two boxes the array has three rows.
		CharSequence[] items = new CharSequence[digiboxes.size()+1];

		//ALL
		items[0] = Glossary.localizedString("default_recordings_filter_all_digicorders");

		int i = 1;
		for (Stb current : digiboxes) {
			items[i] = StbHelper.nameOrPrefixedMacAdress(current);
			i++;
		}

		YeloAlertDialog.with(activity)
				.setTitle(Glossary.localizedString("default_filter_title"))
				.setPositiveButton(Glossary.localizedString("default_action_ok"), RecordingsFilterDialog::onBoxSelected)
				.setNegativeButton(Glossary.localizedString("default_action_cancel"), null)
				.setSelection(UserPreferences.getRecordingsFilterDigibox(0))
				.setListItems(items)
				.show();
	}

	public static void showVisibilitySelection(Activity activity) {
		if (activity == null) {
			return;
		}

		View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_recordingsfilter, null);
		SwitchCompat watchableSwitch = layout.findViewById(R.id.dlg_filter_thisdevice);
		watchableSwitch.setText(Glossary.localizedString("default_recordings_filter_watchable_content"));

		// The switch starts from the current filter state, and the filter state itself is written
		// in onWatchableConfirmed when OK is pressed.
		watchableSwitch.setChecked(Recordings.filterState().filteredOnWatchable());
		watchableSwitch.setOnCheckedChangeListener(FilterCheckedChangeListener.RECORDINGS_FILTER_LISTENER);

		YeloAlertDialog.with(activity)
				.setCustomView(layout)
				.setTitle(Glossary.localizedString("default_filter_title"))
				.setPositiveButton(Glossary.localizedString("default_action_ok"), (dialog, which) -> onWatchableConfirmed(watchableSwitch, dialog, which))
				.setNegativeButton(Glossary.localizedString("default_action_cancel"), null)
				.setSelection(UserPreferences.getRecordingsFilterDigibox(0))
				.show();
	}

	/**
	 * position counts the all row, so 0 stores the all choice and 1 the first box; readers must
	 * subtract one to index the digibox list.
	 */
	public static void onBoxSelected(DialogInterface dialog, int position) {
		UserPreferences.setRecordingsFilterDigibox(position);
		EventBus.getDefault().post(new FilterUpdated());
	}

	public static void onWatchableConfirmed(SwitchCompat watchableSwitch, DialogInterface dialogInterface, int i) {
		// Reads the switch at the moment OK is pressed, then notifies subscribers through the
		// event bus.
		Recordings.filterState().setFilteredOnWatchable(watchableSwitch.isChecked());
		EventBus.getDefault().post(new FilterUpdated());
	}


	/**
	 * Only reports the toggle as a TN_VALUESETTER UI action, with an asset path and title ending
	 * in on or off; it changes no filter state.
	 */
	public static void onWatchableToggled(CompoundButton compoundButton, boolean isChecked) {

		String asset = "/my-list/watchable-on-device-toggle#" + (isChecked ? "on" : "off");
		String title = "Watchable on device toggle " + (isChecked ? "ON" : "OFF");
		ArticleUiActions.submitUiAction(
				UiActionUiControlType.TN_VALUESETTER,
				asset,
				title
		);
	}
}
