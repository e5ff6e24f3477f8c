/*
 * Shows a grid of either recorded or planned recordings, chosen by the flag the Builder sets, for
 * one filtered box or for all boxes, and lets the user select and delete them through a support
 * action mode. updateScreen is the central refresh: it reads the recordings cache status for the
 * current box filter and shows an error, a loading message, or the list passed through
 * updateRecordingsGrid. Notification-centre callbacks, EventBus filter events, onResume and the
 * action mode callbacks all lead back to updateFilter and updateScreen. mBoxes is only loaded in
 * onStart, so filtering does nothing before that. The free-space bar is an indefinite Snackbar
 * hosting a custom view, and it is shown only in edit mode of the recorded list when a single box
 * applies.
 */
package be.lorvonix.yelo4.recordings;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.YeloCore.device.DeviceService;
import be.lorvonix.YeloCore.indekijker.GetInDeKijkerBackgroundJob;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.YeloCore.recordings.RecordingsService;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Device;
import be.lorvonix.yelo.yeloappcommon.DeviceHandler;
import be.lorvonix.yelo.yeloappcommon.FreespaceDelegate;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.NotificationDelegate;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingCardDetails;
import be.lorvonix.yelo.yeloappcommon.RecordingCardDetailsDelegate;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.yelo.yeloappcommon.RecordingsCache;
import be.lorvonix.yelo.yeloappcommon.RecordingsCacheStatus;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.StbHelper;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.card.RecordingCard;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.discover.adapter.viewholder.DispatchRunnable;
import be.lorvonix.yelo4.events.FilterUpdated;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.main.YeloFragment;
import be.lorvonix.yelo4.util.SpaceItemDecoration;
import be.lorvonix.yelo4.util.YeloDrawerSectionBuilder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("WeakerAccess")
public class MyTVRecordingsFragment extends YeloFragment {

	private static final String TAG = "MyTVRecordingsFragment";

	/**
	 * Registered in onCreateView for three recording notifications; each callback rebuilds the
	 * options menu and, once the adapter exists, reruns updateScreen and redraws every grid item.
	 */
	public class RecordingsNotificationHandler extends NotificationDelegate {
		private RecordingsNotificationHandler() { }

		@Override
		public void onNotify(@NonNull String notificationName, HashMap<String, String> parameters) {
			// Invalidate the options menu when something changes in the recordings
			try {
				// The try/catch swallows any exception from rebuilding the menu so the grid
				// refresh below still runs.
				if (getActivity() != null) {
					getActivity().invalidateOptionsMenu();
				}
			} catch (Exception ignored) { }

			// mAdapter is only created by initGrid during onCreateView, so notifications that
			// arrive earlier only touch the menu.
			if (mAdapter != null) {
				updateScreen();
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Passed to updateFreespaceViews when the free-space request fails; any negative value hides
	 * the text and spinner and dismisses the snackbar.
	 */
	private static final int FREESPACE_INVALID = -1;
	public RecyclerView mRecordingsGrid;
	private boolean mIsActive;
	private ProgressBar mFreeProgress;
	private TextView mFreeSpaceText;
	private MyTvRecordingsAdapter mAdapter;
	private View mView;
	private View mFreespaceView;
	private Snackbar mSnackbar;
	private boolean mPlanned;
	/**
	 * Starts true so the "select" menu item stays hidden until updateRecordingsGrid has actually
	 * filled the grid.
	 */
	private boolean mNoRecordings = true;
	/**
	 * Read in onStart; the digibox preference is 1-based, so an index into this list is that
	 * preference minus one.
	 */
	private ArrayList<Stb> mBoxes;
	private RecordingsNotificationHandler mNotifcationHandler;
	private ProgressBar mFreeSpaceSpinner;
	private RecordingCardDetails mRecordingCardDetails;
	private DeviceHandler mDeviceHandler;
	private Stb mFilteredStb;
	private MenuItem mTrashIcon;
	/**
	 * Mirrors the edit-mode flag that toggleEditMode writes into the shared filter state;
	 * updateFilter reads it to decide on the free-space bar.
	 */
	private boolean mEditMode;
	/**
	 * These three ids are set by setActionMode(Recording) and consumed once by onCreateActionMode
	 * to preselect that recording.
	 */
	private String mSelectedRecordingBox;
	private String mSelectedRecordingEventId;
	private String mSelectedRecordingSeriesId;
	/**
	 * Set when the cache failed with no box filter; onCreateOptionsMenu then hides the watchable
	 * item.
	 */
	private boolean mAllDigiboxesOffline;
	private RecipeImageTile mBackgroundTile;

	/**
	 * Drives the multi-select edit mode: creating it enters edit mode and applies any
	 * preselection, its items delete or filter, and destroying it leaves edit mode.
	 */
	private final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.getMenuInflater().inflate(R.menu.discover_recordings_edit_actions, menu);

			MenuItem filterItem = menu.findItem(R.id.action_filter);
			if (filterItem != null) {
				filterItem.setTitle(Glossary.localizedString("default_filter_title"));
				MenuItemCompat.setContentDescription(filterItem, filterItem.getTitle());
				// Box filtering only makes sense with more than one box, so the item is hidden for
				// zero or one.
				filterItem.setVisible(mBoxes != null && mBoxes.size() > 1);
			}

            mTrashIcon = menu.findItem(R.id.remove);
            mTrashIcon.setTitle(Glossary.localizedString("default_recording_action_delete"));
            MenuItemCompat.setContentDescription(mTrashIcon, mTrashIcon.getTitle());
            // toggleEditMode clears the adapter selection, so the preselected recording must be
            // toggled after it; in the reverse order the preselection would be wiped.
            toggleEditMode(true);
			mAdapter.toggleSelection(mSelectedRecordingBox, mSelectedRecordingEventId, mSelectedRecordingSeriesId);
			// The preselected recording has been applied, so clear it
			mSelectedRecordingBox = null;
			mSelectedRecordingEventId = null;
			mSelectedRecordingSeriesId = null;
			updateSelectionCounter(mode);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
			// Returning false tells the framework the menu was not changed here.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {

			if (menuItem.getItemId() == R.id.remove) {
				// With nothing selected the click is consumed and no dialog appears.
				int totalSelected = mAdapter.getSelectedRecordings().size();
				if (totalSelected == 0) {
                    return true;
                }
				boolean isPlanned = isPlanned();
				boolean inProgress = mAdapter.isSelectedRecordingInProgress();
				String title;
				String subtitle;

                // Planned wording wins over in-progress wording. Example: three recorded items
                // with one still recording gives the multiple-delete title formatted with 3 and
                // the "busy" subtitle; one planned item gives the unplan title and subtitle.
                if (totalSelected == 1) {
                	// Single
                	title = Glossary.localizedString(isPlanned ? "default_recording_unplan_title" : "default_recordings_delete_single_title");
                	String subtitleString;
                	if (isPlanned) {
                		subtitleString = "default_recording_unplan_subtitle";
                	} else if (inProgress) {
                		subtitleString = "default_recordings_delete_single_busy";
                	} else {
                		subtitleString = "default_recordings_delete_single_info";
                	}
					subtitle = Glossary.localizedString(subtitleString);

				} else {
                	// Multiple
					title = AndroidGlossary.getString(isPlanned ? "default_recordings_unplan_title" : "default_recordings_delete_multiple_title", totalSelected);
					subtitle = Glossary.localizedString(isPlanned ? "default_recordings_unplan_subtitle" : inProgress ? "default_recordings_delete_multiple_busy" : "default_recordings_delete_multiple_info");
				}
				showDeleteRecordingsDialog(title, subtitle);
				return true;

			} else if (menuItem.getItemId() == R.id.action_filter) {
				RecordingsFilterDialog.showBoxSelection(getActivity(), mBoxes);
				return true;
			}
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode actionMode) {
			// Runs whether the mode ends from delete, back or the done button, so edit mode and
			// the selection are always reset together.
			toggleEditMode(false);
		}
	};

	/**
	 * Static forwarder to the private instance method, so code outside this class can trigger the
	 * message through a fragment reference.
	 */
	public static void showDeletedRecordingsMessage(MyTVRecordingsFragment fragmentSelf, int amount) {
		fragmentSelf.showDeletedRecordingsMessage(amount);
	}

	/**
	 * The count is turned into a string before being formatted into the localized message.
	 */
	private void showDeletedRecordingsMessage(int amount) {
		YeloAlertDialog.with(this.getActivity())
				.setMessage(AndroidGlossary.getString("default_recording_deleted_subtitle", Integer.toString(amount)))
				.setPositiveButton(Glossary.localizedString("default_action_ok"), MyTVRecordingsFragment::ignoreDialogClick)
				.show();
	}

	public static void refreshScreen(MyTVRecordingsFragment fragmentSelf) {
		fragmentSelf.updateScreen();
	}

	/**
	 * No-op click listener; the OK button has nothing further to do.
	 */
	public static void ignoreDialogClick(DialogInterface dialogInterface, int i) {

	}

	public static void confirmDeleteRecordings(MyTVRecordingsFragment fragmentSelf, DialogInterface dialogInterface, int i) {
		fragmentSelf.confirmDeleteRecordings(dialogInterface, i);
	}

	/**
	 * Deletes the selected recordings as one group, schedules a screen refresh and then the
	 * confirmation, and always ends the action mode, even when nothing was selected.
	 */
	private void confirmDeleteRecordings(DialogInterface dialogInterface, int i) {
		if (mAdapter != null && !mAdapter.getSelectedRecordings().isEmpty()) {
            // The list and count are taken before the action mode is finished below, because
            // finishing it reaches toggleEditMode, which clears the adapter selection.
            final ArrayList<Recording> recordingsToDelete = mAdapter.getSelectedRecordings();
			Recordings.createRecordingsHandler().deleteRecordingsGroup(recordingsToDelete);
			int totalRecordings = recordingsToDelete.size();
			// Refresh the screen and show the confirmation after a delay
			new Handler().postDelayed(() -> refreshScreen(this), getResources().getInteger(android.R.integer.config_longAnimTime));
			new Handler().postDelayed(new DispatchRunnable(this, totalRecordings), 2 * getResources().getInteger(android.R.integer.config_longAnimTime));
		}
		if (getActionMode() != null) {
			getActionMode().finish();
		}
	}
	
	/**
	 * Empties the adapter and hides grid, progress and free-space bar before showing the message;
	 * setting mNoRecordings hides the select item when the menu is rebuilt at the end.
	 */
	private void displayError(String text, boolean disableFiltering) {
		mNoRecordings = true;
		mAdapter.setData(null, false);
		mAdapter.notifyDataSetChanged();

		setGridVisibility(false);
		setProgressMessage(null);
		showFreeSpaceView(false);
		setErrorMessage(text);
		TextView recordingsLink = (TextView) mView.findViewById(R.id.recordings_error_link);
		if (recordingsLink != null) {
			recordingsLink.setLinkTextColor(getResources().getColor(R.color.main_yellow));
			recordingsLink.setMovementMethod(LinkMovementMethod.getInstance());
			// Builds an underlined HTML anchor from the localized support URL and label;
			// LinkMovementMethod is what makes the link clickable.
			recordingsLink.setText(Html.fromHtml("<u><a href=\"" + Glossary.localizedString("default_recordings_support_url") + "\">" + Glossary.localizedString("default_login_info_support") + "</a></u>"), TextView.BufferType.SPANNABLE);
			// Only the unreachable-box errors from updateScreen pass true; empty-list messages
			// from updateRecordingsGrid pass false. INVISIBLE keeps its layout space.
			recordingsLink.setVisibility(disableFiltering ? View.VISIBLE : View.INVISIBLE);
		}
		try {
			if (getActivity() != null) {
				getActivity().invalidateOptionsMenu();
			}
		} catch (Exception ignored) { }
	}

	private boolean filteredOnWatchable() {
		return Recordings.filterState().filteredOnWatchable();
	}

	/**
	 * The action mode is stored on YeloActivity, not here; this returns null when detached or when
	 * no mode is active.
	 */
	public ActionMode getActionMode() {
        YeloActivity yeloActivity = (YeloActivity) getActivity();
        return yeloActivity != null ? yeloActivity.getActionMode() : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same handler instance is added for all three notifications so onDestroyView can
		// remove exactly these registrations.
		mNotifcationHandler = new RecordingsNotificationHandler();
		YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingsUpdated", mNotifcationHandler);
		YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingCreateFinished", mNotifcationHandler);
		YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingEditFinished", mNotifcationHandler);

		// A new view starts outside edit mode in the shared filter state, matching mEditMode's
		// default.
		Recordings.filterState().setInEditMode(false);
		mView = inflater.inflate(R.layout.recordings, container, false);

		mRecordingsGrid = mView.findViewById(R.id.recordings_grid);

		// Inflated without a parent because it is attached to the snackbar in onViewCreated, not
		// to this layout.
		mFreespaceView = LayoutInflater.from(getContext()).inflate(R.layout.freespace, null);
		mFreeProgress = mFreespaceView.findViewById(R.id.recordings_freespace_progress);
		mFreeSpaceText = mFreespaceView.findViewById(R.id.recordings_freespace_text);
		mFreeSpaceSpinner = mFreespaceView.findViewById(R.id.recordings_freespace_loading);
		setDefaultBackground();
		// initGrid needs mRecordingsGrid, so the grid lookup above must come first.
		initGrid();

		return mView;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Snackbar.make needs an attached view, which is why it is built here rather than in
		// onCreateView; showFreeSpaceView shows and dismisses it.
		mSnackbar = Snackbar.make(view, "", Snackbar.LENGTH_INDEFINITE);
		Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) mSnackbar.getView();
		// Hide the default snackbar text; the freespace view is shown instead
		((TextView) layout.findViewById(R.id.snackbar_text)).setVisibility(View.INVISIBLE);
		layout.setPadding(0, 0, 0, 0);
		// Index 0 puts the free-space view first inside the snackbar layout.
		layout.addView(mFreespaceView, 0);
		// On a first creation onStart has not yet run, so mBoxes is null, updateFilter returns
		// early and updateScreen shows all boxes until onResume repeats both calls.
		updateFilter();
		updateScreen();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Mirrors the three registrations made in onCreateView.
		YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingsUpdated", mNotifcationHandler);
		YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingCreateFinished", mNotifcationHandler);
		YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingEditFinished", mNotifcationHandler);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used by updateFreespace to look up boxes and fetch their free space.
		mDeviceHandler = Device.createDeviceHandler();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The cache polls on the short interval only while this screen is resumed; onPause
		// switches it back.
		Recordings.cache().useShortUpdateInterval(true);

		if (getUserVisibleHint()) {
			triggerPageView();
		}

		// A pending "clear filter" flag is applied to the stored preferences before updateFilter
		// reads them.
		if (UserPreferences.getRecordingsFilterClear(false)) {
			UserPreferences.clearRecordingsFilterPreferences();
		}
		updateFilter();
		updateScreen();
	}

	@Override
	public void onPause() {
		super.onPause();
		Recordings.cache().useShortUpdateInterval(false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// EventBus throws if the same subscriber is registered twice, hence the check.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		mIsActive = true;
		// The box list is reloaded on every start, so box changes made elsewhere show up on
		// return.
		mBoxes = DeviceService.getAllDigicorders();
	}

	@Override
	public void onStop() {
		super.onStop();
		mIsActive = false;
		EventBus.getDefault().unregister(this);
	}

	@SuppressWarnings("UnusedParameters")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FilterUpdated event) {
		if (mAdapter != null) {
			mAdapter.clearSelection();
		}
		updateSelectionCounter(getActionMode());
		updateFilter();
		updateScreen();
	}

	private void applyEditMode(boolean isEditMode) {
        if (getActivity() == null) {
            return;
        }
		mAdapter.setEditMode(isEditMode);
		// updateScreen hides the free-space bar, so it must be reshown after this call, not before
		// it.
		updateScreen();
		// Visible only in edit mode of the recorded list when exactly one box applies, either
		// through the filter or because there is only one box.
		showFreeSpaceView(isEditMode && (mFilteredStb != null || mBoxes.size() == 1) && !mPlanned);
	}

	/**
	 * Filters the grid on the digibox stored in the user preferences.
	 * Note that the filter is unset (ie. show all) when no valid digibox is selected.
	 */
	private synchronized void updateFilter() {
		// The boxes are only known once the fragment has started
		if (mBoxes == null) {
			return;
		}

		// Example: preference 2 with three boxes passes 3 > 1 and filters on mBoxes.get(1);
		// preference 0, or 4 with three boxes, clears the filter to show all boxes.
		int totalBoxes = mBoxes.size();
		int selectedBox = UserPreferences.getRecordingsFilterDigibox(0);
		if (selectedBox != 0 && totalBoxes > (selectedBox - 1)) {
			mFilteredStb = mBoxes.get(selectedBox - 1);
			Recordings.filterState().setFilteredStbId(mFilteredStb.getStbId());
		} else {
			mFilteredStb = null;
			Recordings.filterState().setFilteredStbId(null);
		}

		// The bar is shown here only in edit mode of the recorded list with a non-zero digibox
		// preference.
		boolean displayFreespace = (
				!mPlanned
				&& mEditMode
				&& UserPreferences.getRecordingsFilterDigibox(0) > 0
		);
		if (displayFreespace) {
			updateFreespace();
			showFreeSpaceView(true);
		}
	}

	/**
	 * Shows a spinner, then the cached free-space value if any, then asks the device handler for a
	 * fresh value whose callbacks both end in updateFreespaceViews.
	 */
	private void updateFreespace() {
		if (!isAdded()) {
			return;
		}

		// Stop if we don't need to display the freespace
		if (mFilteredStb == null && (mBoxes == null || mBoxes.size() != 1)) {
			return;
		}

		if (!mPlanned) {
			// -1 because the filtered digibox is 1-based
			int indexOfFilteredStb = Math.max(UserPreferences.getRecordingsFilterDigibox(0), 1);
			if (indexOfFilteredStb > mBoxes.size()) {
				indexOfFilteredStb = 1;
			}
			// A fresh Stb is looked up by id through the device handler; if it is not found the
			// views are left as they were.
			Stb filteredStb = mDeviceHandler.stbWithId(mBoxes.get(indexOfFilteredStb - 1).getStbId());
			if (filteredStb == null) {
				return;
			}
			mFreeSpaceSpinner.setVisibility(View.VISIBLE);
			mFreeProgress.setVisibility(View.GONE);
			mFreeSpaceText.setVisibility(View.INVISIBLE);

			// The cached value replaces the spinner straight away, and the request below may
			// overwrite it.
			if (filteredStb.getFreeDiskSpace() != null) {
				updateFreespaceViews(filteredStb.getFreeDiskSpace().intValue());
			}

			// Fetch the latest data in the background
			mDeviceHandler.getFreespaceForStb(filteredStb.getStbId(), new FreespaceDelegate() {
				@Override
				public void onFreespaceFailure(@Nullable DeviceHandler deviceHandler, @NonNull String stbId, @Nullable ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
					updateFreespaceViews(FREESPACE_INVALID);
				}

				@Override
				public void onFreespaceSuccess(DeviceHandler deviceHandler, @NonNull String stbId, double freeDiskPercentage) {
					// The cast truncates, so 42.9 percent free is shown as 42.
					updateFreespaceViews((int) freeDiskPercentage);
				}
			});
		}
	}

	/**
	 * Free-space callbacks can arrive after the fragment is detached, when getResources would
	 * throw, so they are dropped then.
	 */
	private void updateFreespaceViews(int freeDiskPercentage) {
		if (!isAdded()) {
			return;
		}

		if (freeDiskPercentage < 0) {
			mSnackbar.dismiss();
			mFreeSpaceText.setVisibility(View.GONE);
			mFreeSpaceSpinner.setVisibility(View.GONE);

		} else {
			// The bar shows used space: 30 percent free sets progress to 70 while the text shows
			// "30%".
			mFreeProgress.setProgress(100 - freeDiskPercentage);
			mFreeProgress.setVisibility(View.VISIBLE);
			mFreeSpaceText.setText(
				AndroidGlossary.getString(
					getResources().getBoolean(R.bool.isPhone) ? "phone_recordings_free_harddrive" : "tablet_recordings_free_harddrive",
					freeDiskPercentage + "%"
				)
			);
			mFreeSpaceText.setVisibility(View.VISIBLE);
			mFreeSpaceSpinner.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the grid data and background image from the first card, or picks an empty-list message
	 * and routes it through displayError.
	 */
	private void updateRecordingsGrid(ArrayList<Recording> recordings) {
		// mIsActive is false between onStop and onStart, so cache-driven refreshes during that
		// time are dropped.
		if (!isAdded() || !mIsActive) {
			return;
		}
		// Reset first so that any path not reaching the success branch below ends in an error
		// message.
		mNoRecordings = true;
		if (mAdapter == null) {
			return;
		}
		boolean hasRecordings = (recordings != null && recordings.size() > 0);

		// The grid is shown only when setData returns true. The second argument is true only for
		// the recorded list with the watchable filter on and no action mode active.
		if (mAdapter.setData(recordings, filteredOnWatchable() && !isPlanned() && getActionMode() == null)) {
            ImageView bgImage = (ImageView) mView.findViewById(R.id.discover_bg);
            // If the first card holds a recording, its thumbnail URL arrives later through
            // RecordingCardDetails; otherwise the tile is built from the card itself and stored
            // for getBackgroundRecipe.
            RecordingCard firstCard = mAdapter.getItem(0);
            Recording firstRecording = firstCard == null ? null : firstCard.getRecording();
            if (firstRecording != null) {
                mRecordingCardDetails = RecordingCardDetails.create(firstRecording, new RecordingCardDetailsDelegate() {
                    @Override
                    public void onUpdatedThumbnailURL(@NonNull String thumbnailURL) {
                        Glide.with(MyTVRecordingsFragment.this)
                                .load(new RecipeImageTile(thumbnailURL, RecipeImageTile.UseCase.CardLarge).getUrl())
								.transition(DrawableTransitionOptions.withCrossFade())
                                .into(bgImage);
                        // The field keeps the details object referenced until its thumbnail
                        // arrives, then releases it.
                        mRecordingCardDetails = null;
                    }
                });
            } else {
                RecipeImageTile recipe = new RecipeImageTile(firstCard, RecipeImageTile.UseCase.CardLarge);
                Glide.with(this)
                        .load(recipe.getUrl())
						.transition(DrawableTransitionOptions.withCrossFade())
                        .into(bgImage);
                setBackgroundRecipe(recipe);
            }
			mRecordingsGrid.setVisibility(View.VISIBLE);
			mAdapter.notifyDataSetChanged();
			mNoRecordings = false;
			// Invalidate the options menu
			try {
				if (getActivity() != null) {
					getActivity().invalidateOptionsMenu();
				}
			} catch (Exception ignored) { }
		}

		// Message order: planned list first, then an empty list, then the watchable filter, then a
		// generic message; each has an all-boxes form and a form naming the filtered box.
		if (mNoRecordings) {
			// The name is only used in the filtered variants below, so the empty string is never
			// shown.
			String digiboxName = mFilteredStb == null ? "" : StbHelper.nameOrPrefixedMacAdress(mFilteredStb);
			String errorMessage;
            if (mPlanned) {
            	if (mFilteredStb == null) {
					errorMessage = Glossary.localizedString("default_recordings_error_no_planned_recordings");
				} else {
					errorMessage = AndroidGlossary.getString(
							"default_recordings_error_no_planned_recordings_on_digicorder",
							digiboxName
					);
				}

            } else if (!hasRecordings) {
				if (mFilteredStb == null) {
					errorMessage = Glossary.localizedString("default_recordings_error_no_recordings");
				} else {
					errorMessage = AndroidGlossary.getString(
							"default_recordings_error_no_recordings_on_digicorder",
							digiboxName
					);
				}

            } else if (filteredOnWatchable()) {
            	if (mFilteredStb == null) {
					errorMessage = Glossary.localizedString("default_recordings_error_not_watchable");
				} else {
					errorMessage = AndroidGlossary.getString(
							"default_recordings_error_not_watchable_digicorder",
							digiboxName
					);
				}

            } else if (mFilteredStb == null) {
				errorMessage = Glossary.localizedString("default_recordings_error_no_recordings");
			} else {
				errorMessage = AndroidGlossary.getString(
						"default_recordings_error_no_recordings_on_digicorder",
						digiboxName
				);
			}
            displayError(errorMessage, false);
		}
	}

	/**
	 * A null id asks the cache for the status of all boxes together; FAILED shows an error with
	 * the support link, LOADING a progress message, and any other status loads the list.
	 */
	private void updateScreen() {
		RecordingsCache cache = Recordings.cache();
		RecordingsCacheStatus status = cache.cacheStatusForStbIdFilter(mFilteredStb != null ? mFilteredStb.getStbId() : null);

		if (status == RecordingsCacheStatus.FAILED) {
			if (mFilteredStb == null) {
				mAllDigiboxesOffline = true;
				if (getActivity() != null) {
					getActivity().invalidateOptionsMenu();
				}
				String allOfflineMessage = Glossary.localizedString("default_recordings_error_digicorders_not_reachable");
				// With no filter and a single box the message names that box; a null entry gives
				// an empty name.
				if (mBoxes != null && mBoxes.size() == 1) {
					displayError(AndroidGlossary.getString("default_recordings_error_digicorder_not_reachable",
							mBoxes.get(0) == null ? "" : StbHelper.nameOrPrefixedMacAdress(mBoxes.get(0))), true);
				} else {
					displayError(allOfflineMessage, true);
				}
			} else {
				displayError(AndroidGlossary.getString("default_recordings_error_digicorder_not_reachable",
						StbHelper.nameOrPrefixedMacAdress(mFilteredStb)), true);
			}

		} else if (status == RecordingsCacheStatus.LOADING) {
			mAllDigiboxesOffline = false;
			setGridVisibility(false);
			setErrorMessage(null);
			showFreeSpaceView(false);
			setProgressMessage(isPlanned()
					? Glossary.localizedString("default_recordings_first_time_fetch_planned_message")
					: Glossary.localizedString("default_recordings_first_time_fetch_message"));

		} else {
			mAllDigiboxesOffline = false;
			if (getActivity() != null) {
				getActivity().invalidateOptionsMenu();
			}
			setGridVisibility(true);
			setErrorMessage(null);
			setProgressMessage(null);
			// The bar is hidden on every ready refresh; applyEditMode shows it again afterwards
			// when it applies.
			showFreeSpaceView(false);
			if (mPlanned) {
				updateRecordingsGrid(RecordingsService.plannedRecordingsForStbIdFilter(mFilteredStb != null ? mFilteredStb.getStbId() : null));
			} else {
				updateRecordingsGrid(RecordingsService.recordedRecordingsForStbIdFilter(mFilteredStb != null ? mFilteredStb.getStbId() : null));
			}
		}
	}

	/**
	 * Phones keep the default background; tablets queue a job whose callback loads an image into
	 * the same view used by updateRecordingsGrid.
	 */
	private void setDefaultBackground() {
		if (getResources().getBoolean(R.bool.isPhone)) {
			return;
		}
		GetInDeKijkerBackgroundJob backgroundJob = new GetInDeKijkerBackgroundJob() {
			@Override
			public void onBackgroundUpdated(ArrayList<String> backgroundUrls) {
			    // The job finishes asynchronously, possibly after the fragment is detached, so
			    // late results are ignored.
			    if (getActivity() == null || !isAdded()) {
			        return;
                }
				if (backgroundUrls == null) {
					return;
				}
				ImageView bgImage = (ImageView) mView.findViewById(R.id.discover_bg);
				if (bgImage != null) {
					RecipeImageTile recipeImageTile = new RecipeImageTile(RecipeImageTile.UseCase.CardLarge, backgroundUrls);
					Glide.with(MyTVRecordingsFragment.this).load(recipeImageTile.getUrl()).transition(DrawableTransitionOptions.withCrossFade()).into(bgImage);
				}
			}
		};

		DataJobQueue.getInstance().addJob(backgroundJob);
	}

	private void setGridVisibility(boolean visible) {

		// INVISIBLE rather than GONE keeps the grid's layout space while messages are shown.
		View grid = mView.findViewById(R.id.recordings_grid);
		if (grid != null) {
			grid.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private void setErrorMessage(String message) {

		View holder = mView.findViewById(R.id.recordings_error_holder);
		if (holder != null) {
			// Empty text is turned into null so a single check decides visibility.
			message = message == null || message.isEmpty() ? null : message;
			holder.setVisibility(message != null ? View.VISIBLE : View.INVISIBLE);
		}

		if (message == null || message.isEmpty()) {
			return;
		}

		TextView messageField = (TextView) mView.findViewById(R.id.recordings_error_message);
		if (messageField != null) {
			messageField.setText(message);
		}
	}

	/**
	 * A null or empty message hides both the indicator and the text; any other text shows both.
	 */
	private void setProgressMessage(String message) {
		View progressIndicator = mView.findViewById(R.id.recordings_progress_indicator);
		if (progressIndicator != null) {
			progressIndicator.setVisibility(message == null || message.isEmpty() ? View.INVISIBLE : View.VISIBLE);
		}

		TextView messageField = (TextView) mView.findViewById(R.id.recordings_message);
		if (messageField != null) {
			messageField.setVisibility(message == null || message.isEmpty() ? View.INVISIBLE : View.VISIBLE);
			messageField.setText(message);
		}
	}

	private void setPlanned(boolean planned) {
		// Called by Builder.build right after construction, before the fragment is attached.
		mPlanned = planned;
	}

	public boolean isPlanned() {
		return mPlanned;
	}

	/**
	 * Item height is the screen width minus both grid margins, divided by the column count.
	 * Example: 1080 px, 24 px margin and 3 columns give (1080 - 48) / 3 = 344 px.
	 */
	private void initGrid() {
		mAdapter = new MyTvRecordingsAdapter(this);
		GridLayoutManager layout = new GridLayoutManager(getContext(), getContext().getResources().getInteger(R.integer.recordings_column_count));
		mRecordingsGrid.setLayoutManager(layout);
		if (!getResources().getBoolean(R.bool.isPhone)) {
			// Set the item spacing
			int cardInset = getResources().getDimensionPixelSize(R.dimen.card_padding);
			// The same card padding is applied on all four sides of every item on tablets only.
			mRecordingsGrid.addItemDecoration(new SpaceItemDecoration(cardInset, cardInset, cardInset, cardInset));
		}
		// Runs from onCreateView, so an activity is attached when this is called.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int screenWidth = size.x - (getResources().getDimensionPixelSize(R.dimen.grid_margin) * 2);
		mAdapter.setItemHeight(screenWidth / getResources().getInteger(R.integer.recordings_column_count));
		mRecordingsGrid.setAdapter(mAdapter);
	}

	/**
	 * Only a positive button is set; it calls confirmDeleteRecordings with the dialog and button
	 * index.
	 */
	private void showDeleteRecordingsDialog(String title, String message) {
		YeloAlertDialog.with(getActivity())
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(Glossary.localizedString("default_action_delete"), this::confirmDeleteRecordings)
				.show();
	}

    /**
     * Starts multi-select without a preselection; the activity stores the mode so getActionMode
     * can find it.
     */
    public void setActionMode() {
		YeloActivity lifecycleActivity = (YeloActivity) getActivity();
		if (lifecycleActivity != null) {
			lifecycleActivity.setActionMode(lifecycleActivity.startSupportActionMode(mActionModeCallback));
		}
    }

	public void setActionMode(Recording recording) {
    	YeloActivity lifecycleActivity = (YeloActivity) getActivity();
    	if (lifecycleActivity == null) {
    		return;
		}
    	// With a null recording the ids keep the null values left by the last onCreateActionMode,
    	// so nothing is preselected.
    	if (recording != null) {
            mSelectedRecordingEventId = recording.getEventPvrId();
            mSelectedRecordingSeriesId = recording.getEventLegacyMasterId();
            mSelectedRecordingBox = recording.getStbId();
		}
		lifecycleActivity.setActionMode(lifecycleActivity.startSupportActionMode(mActionModeCallback));
	}

    /**
     * On phones the grid gets a bottom margin equal to the free-space container height while the
     * snackbar is up, and the margin returns to 0 when it is dismissed.
     */
    private void showFreeSpaceView(boolean visible) {
		if (visible) {
			mSnackbar.show();
			if (getResources().getBoolean(R.bool.isPhone)) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRecordingsGrid.getLayoutParams();
				params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, getResources().getDimensionPixelSize(R.dimen.recordings_freespace_container_height));
			}
		} else {
			mSnackbar.dismiss();
			if (getResources().getBoolean(R.bool.isPhone)) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRecordingsGrid.getLayoutParams();
				params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, 0);
			}
		}
	}

	/**
	 * Order matters: shared filter state and field first, then the activity's mode reference, then
	 * the selection is cleared before the adapter is switched and the free space refreshed.
	 */
	private void toggleEditMode(boolean isEditMode) {
		Recordings.filterState().setInEditMode(isEditMode);

		mEditMode = isEditMode;

		if (!isEditMode) {
			YeloActivity lifecycleActivity = (YeloActivity) getActivity();
			if (lifecycleActivity != null) {
				// Clearing the reference makes getActionMode return null once the mode has ended.
				lifecycleActivity.setActionMode(null);
			}
		}

		if (mAdapter != null) {
			mAdapter.clearSelection();
		}
		applyEditMode(isEditMode);
		updateFreespace();
	}

	/**
	 * Title by count: 0 gives the "select" prompt, 1 the single-item wording, and n a message
	 * formatted with n. The trash item is disabled with a grey icon at 0.
	 */
	public void updateSelectionCounter(ActionMode actionMode) {
		if (actionMode == null || mAdapter == null) {
			return;
		}
		int selectionCount = mAdapter.getSelectionCount();
		if (selectionCount == 0) {
			actionMode.setTitle(Glossary.localizedString(mPlanned ? "default_recordings_select_planned_title" : "default_recordings_select_title"));
		} else if (selectionCount == 1) {
			actionMode.setTitle(Glossary.localizedString(mPlanned ? "default_planned_recording_selection" : "default_recording_selection"));
		} else {
			actionMode.setTitle(AndroidGlossary.getString(mPlanned ? "default_planned_recordings_selection" : "default_recordings_selection", selectionCount));
		}
		if (mTrashIcon != null) {
            mTrashIcon.setIcon(selectionCount == 0 ? R.drawable.ic_delete_white_disabled : R.drawable.ic_delete_white);
            mTrashIcon.setEnabled(selectionCount != 0);
        }
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.discover_recordings_actions, menu);

		MenuItem filterItem = menu.findItem(R.id.action_filter);
		if (filterItem != null) {
			filterItem.setTitle(Glossary.localizedString("default_filter_title"));
			MenuItemCompat.setContentDescription(filterItem, filterItem.getTitle());
			filterItem.setVisible(mBoxes != null && mBoxes.size() > 1);
		}

		MenuItem showRecordingsItem = menu.findItem(R.id.action_recordings_watchable);
		if (showRecordingsItem != null) {
			showRecordingsItem.setTitle(Glossary.localizedString("android_recordings_show_recordings"));
			MenuItemCompat.setContentDescription(showRecordingsItem, showRecordingsItem.getTitle());
			showRecordingsItem.setVisible(!mPlanned && !mAllDigiboxesOffline);
		}

		MenuItem selectItem = menu.findItem(R.id.action_recordings_select);
		if (selectItem != null) {
			selectItem.setTitle(Glossary.localizedString("android_recordings_select_multiple_recordings"));
			MenuItemCompat.setContentDescription(selectItem, selectItem.getTitle());
			selectItem.setVisible(!mNoRecordings);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The super result is returned only for ids not handled in the switch.
		boolean ignoredEvent = super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
			case R.id.action_recordings_select:
				setActionMode();
				return true;

			case R.id.action_filter:
				RecordingsFilterDialog.showBoxSelection(getActivity(), mBoxes);
				return true;

			case R.id.action_recordings_watchable:
				RecordingsFilterDialog.showVisibilitySelection(getActivity());
				return true;

			default:
				break;
		}

		return ignoredEvent;
	}

	@Override
	public void setBottomInset(int bottomInset) {
		int statusBarHeight = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
        mRecordingsGrid.setPadding(mRecordingsGrid.getPaddingLeft(), mRecordingsGrid.getPaddingTop(), mRecordingsGrid.getPaddingRight(),
                bottomInset + statusBarHeight);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A page view is sent when the fragment becomes visible while added; any other change
		// resets the submitter.
		if (isAdded() && isVisibleToUser) {
			triggerPageView();
		} else {
			pageViewSubmitter().reset();
		}
	}

	public void triggerPageView() {
		// The path is "/my-lists/planned" or "/my-lists/recorded", paired with the matching string
		// resource.
		pageViewSubmitter().submit("/my-lists/" + (isPlanned() ? "planned" : "recorded"),
				getResources().getString((isPlanned() ? R.string.pv_mylist_planned : R.string.pv_mylist_recorded)));

	}

	private void setBackgroundRecipe(RecipeImageTile recipe) {
        mBackgroundTile = recipe;
    }

    public RecipeImageTile getBackgroundRecipe() {
        return mBackgroundTile;
    }

	/**
	 * Creates the fragment for a drawer section, passing the planned flag straight to the fragment
	 * and the title through its arguments under "title".
	 */
	public static class Builder extends YeloDrawerSectionBuilder {

		private final boolean mPlanned;

		public Builder(String title, boolean planned) {
			super(title);
			mPlanned = planned;
		}

		@Override
		public MyTVRecordingsFragment build() {
			MyTVRecordingsFragment fragment = new MyTVRecordingsFragment();
			fragment.setPlanned(mPlanned);
			Bundle args = new Bundle();
			args.putString("title", getTitle());
			fragment.setArguments(args);
			return fragment;
		}
	}
}
