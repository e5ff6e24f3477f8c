/*
 * Backs a RecyclerView grid of recording cards and tracks which of them are selected in edit mode.
 * setData turns a list of recordings into cards, collapsing recordings that share a legacy master
 * id into one card that carries a count and the grouped list. onBindViewHolder draws each card
 * with its edit-mode state and installs listeners that route taps to selection, the detail screen
 * or a swipe handover. Selection is kept as box/event identifier pairs plus a separate counter,
 * and getSelectedRecordings expands it back into recordings, including grouped ones. mCards is
 * guarded by locking on the list itself.
 */
package be.lorvonix.yelo4.recordings;

import android.content.Intent;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.device.DeviceService;
import be.lorvonix.YeloCore.epg.Callback;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.Device;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingsHelper;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.StbHelper;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo4.card.MyTvRecordingViewHolder;
import be.lorvonix.yelo4.card.RecordingCard;
import be.lorvonix.yelo4.card.ViewInflater;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.swipe.SwipeHandover;
import be.lorvonix.yelo4.util.AccessibilityHelper;
import be.lorvonix.yelo4.util.RecordingIdentifier;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MyTvRecordingsAdapter extends RecyclerView.Adapter<MyTvRecordingViewHolder> {

	/**
	 * Selected cards as (box id, event pvr id) pairs; lookups use contains/remove, so matching
	 * depends on RecordingIdentifier's equals.
	 */
	private final ArrayList<RecordingIdentifier> mSelectedRecordings = new ArrayList<>();
	private final ArrayList<RecordingCard> mCards = new ArrayList<>();
	private final MyTVRecordingsFragment mFragment;
	private boolean mEditMode;
	/**
	 * Only applied on tablets; stays 0 until setItemHeight is called.
	 */
	private int mRowHeight;
	/**
	 * Moved in step with mSelectedRecordings by toggleSelection and reset by clearSelection,
	 * rather than derived from the list size.
	 */
	private int mSelectionCount;

	//region Mandatory
	public MyTvRecordingsAdapter(MyTVRecordingsFragment fragment) {
		super();
		mFragment = fragment;
	}
	//endregion

	//region Optional - Lifecycle
	@Override
	@NonNull
	public MyTvRecordingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = ViewInflater.inflate(parent, R.layout.card_recording_my_tv, parent, false);
		return new MyTvRecordingViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull MyTvRecordingViewHolder holder, final int position) {
		synchronized (mCards) {
			// List.get throws if position is outside mCards, so the adapter count must match the
			// list being bound.
			final RecordingCard card = mCards.get(position);
			if (card == null) return;

			// Refreshed on every bind so the card follows mEditMode after setEditMode triggers a
			// full rebind.
			card.setEditing(mEditMode);

			holder.bind(card, true, Glide.with(mFragment));

			View view = holder.itemView;

			final boolean isPhone = view.getResources().getBoolean(R.bool.isPhone);

			if(!isPhone) {
				//On tablets the item height is taken from the row height set in code
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mRowHeight));
			}

			View overlay = view.findViewById(R.id.discover_recording_selectionoverlay);
			// Built from the same two fields toggleSelection uses, so contains finds the entry
			// that toggle added.
			RecordingIdentifier currentSelection = new RecordingIdentifier();
			currentSelection.boxID = mCards.get(position).getRecording().getStbId();
			currentSelection.eventID = mCards.get(position).getRecording().getEventPvrId();

			boolean isSelected = mSelectedRecordings.contains(currentSelection);

			//Handle edit mode icons
			if(isPhone) {
				final ImageView selectionStateView = (ImageView) view.findViewById(R.id.card_recording_selected);
				if (mEditMode && selectionStateView != null) {
					selectionStateView.setVisibility(View.VISIBLE);
					selectionStateView.setImageResource(isSelected ? R.drawable.checked_phone : R.drawable.unchecked_phone);
				} else if (selectionStateView != null) {
					selectionStateView.setVisibility(View.GONE);
				}

				if(overlay != null) {
					overlay.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
				}
			} else if(overlay != null) {
				//Edit mode on tablets only shows the overlay on selected items
				overlay.setVisibility(mEditMode && isSelected ? View.VISIBLE : View.GONE);
			}

			//Handle no edit mode icons
			View gradientOverlay = view.findViewById(R.id.discover_recording_gradient);
			if(gradientOverlay != null) {
				gradientOverlay.setVisibility(mEditMode ? View.GONE : View.VISIBLE);
			}

			// Listeners are rebuilt on every bind and capture this card and the holder's current
			// position.
			initClickListeners(holder, card, isPhone);
		}//end of sync block
	}

	private void initClickListeners(
		@NonNull final MyTvRecordingViewHolder holder,
		final RecordingCard card,
		final boolean isPhone
	) {
		holder.itemView.setClickable(true);
		holder.itemView.setFocusable(true);

		// single tapConfirmed is needed for selecting in editMode.
		final int position = holder.getAdapterPosition();
		// The position was read at bind time and may be NO_POSITION (-1); getItem and
		// toggleSelection treat out-of-range values as nothing to do.
		GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Returning false leaves the double tap unconsumed.
				if(mFragment == null || mFragment.getActivity() == null) return false;

				// An active action mode means selection is in progress, so a double tap opens
				// nothing.
				if(mFragment.getActionMode() != null){
					//Editing, do not short cut
					return false;
				}
				// Swipeable cards need an asynchronous box capability check; all other cards go
				// straight to the detail view.
				if(card.isSwipeable()) {
					final RecordingCard recCard;
					if(isPhone) {
						//On phones a fresh copy of the card is handed over to the swipe screen
						recCard = new RecordingCard(
								card.getRecording(),
								(RecipeImageTile) card.getImageTile(),
								card.getChannelUrl(),
								card.isPlanned(),
								false,
								null
						);
						recCard.setLocation(Card.Location.IDK);
					} else {
						recCard = card;
					}

					// The result arrives in the callback; onDoubleTap returns true right away
					// without waiting for it.
					DeviceService.updateDigiboxes(new Callback<Void>() {
						@Override
						public void onError(Exception e) {
							//Some problem determining digibox capabilities. Fall back to detail screen.
							openDetailView();
						}

						@Override
						public void onSuccess(Void data) {
							Recording ri = card.getRecording();
							boolean hasSwipe = false;
							// Scans every known box; the last box whose id matches decides, and
							// hasSwipe stays false when the recording's box is not in the list.
							for (Stb box : Device.createDeviceHandler().stbs()) {
								if (box.getStbId().equals(ri.getStbId())) {
									hasSwipe = StbHelper.stbHasSwipeCapability(box);
								}
							}
							if (hasSwipe) {
								// Falls back to an empty string when the fragment has no
								// background recipe.
								String backgroundUrl = mFragment.getBackgroundRecipe() == null ? "" : mFragment.getBackgroundRecipe().getUrlWithoutUseCase();
								ClientEvent.createUiAction(UiActionUiControlType.TN_CARD, recCard.getActionUrl(true))
										.uiControlTitle(recCard.getActionTitle(true))
										.submit();

								// The holder is looked up when the callback runs; if the row is no
								// longer laid out, vh is null and no handover happens.
								RecyclerView.ViewHolder vh = mFragment.mRecordingsGrid.findViewHolderForAdapterPosition(position);
								if (vh != null) {
									SwipeHandover.from(SwipeHandover.Source.FromCard)
											.setCard(recCard)
											.setCardView(vh.itemView)
											.setBackgroundUrl(backgroundUrl)
											.setCrossFade(isPhone)
											.handOverToSwipeScreen(mFragment.getActivity());
								}
							} else {
								//No swipe-ability. Fall back to detail view.
								openDetailView();
							}
						}
					});
						return true;
					}
				openDetailView();
				return true;
			}

			private void openDetailView() {
				// Looks up the card at the captured position through getItem, which returns null
				// for out-of-range positions, and only starts an activity when the card yields an
				// intent.
				RecordingCard card = getItem(position);
				if(card != null) {
					Intent intent = card.getIntent(mFragment.getContext());
					if (intent != null) {
						mFragment.startActivity(intent);
					}
				}
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if(mFragment == null || mFragment.getActivity() == null) return;
				// A long press enters action mode with this recording only when not already
				// editing, then refreshes the fragment's counter.
				if (!getEditMode()){
					mFragment.setActionMode(card.getRecording());
					mFragment.updateSelectionCounter(mFragment.getActionMode());
				}
			};

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mFragment == null){
					return false;
				}
				// In edit mode a tap toggles this card and refreshes the counter; otherwise it
				// opens the detail view.
				if (getEditMode()){
					toggleSelection(position);
					mFragment.updateSelectionCounter(mFragment.getActionMode());
				} else {
					openDetailView();
				}
				return true;
			}

		};

		//We use clicklisteners with the voicecoach, and a gesture listener if not used
		if(AccessibilityHelper.isAccessibilitySettingsOn(holder.itemView.getContext())) {
			// With accessibility services on, a plain click calls onSingleTapConfirmed directly
			// with a null event, so the double-tap and long-press paths are never reached.
			holder.itemView.setOnClickListener(view -> dispatchSingleTapConfirmed(gestureListener, view));
		} else {
			GestureDetector tapDetector = new GestureDetector(holder.itemView.getContext(), gestureListener);
			// Otherwise raw touches feed a GestureDetector, which tells single confirmed taps
			// apart from double taps and long presses.
			holder.itemView.setOnTouchListener((view, event) -> forwardTouchEvent(tapDetector, view, event));
		}
	}

	//region Adapter - Public methods
	public synchronized boolean setData(final ArrayList<Recording> recordings, final boolean removeUnwatchable) {
		// Cards are cleared first, so a null list leaves the adapter empty and the method returns
		// false.
		synchronized (mCards) {
			mCards.clear();
			if (recordings != null) {
				if(removeUnwatchable) {
					// Walks backwards so remove(i) never shifts an element that has not been
					// checked yet; this filters the caller's list in place.
					for (int i = recordings.size() - 1; i >= 0; i--) {
						Recording recording = recordings.get(i);
						{
							if (RecordingsHelper.isRecordingWatchableOnDevice(recording)
									|| RecordingsHelper.isRecordingReplayWatchableOnDevice(recording))
								continue;
						}
						recordings.remove(i);
					}
				}

				HashMap<String, Integer> recordsCounter = new HashMap<>();
				HashMap<String, List<Recording>> groupedRecordings = new HashMap<>();

				// Grouping pass: the first recording with a given master id keeps its place and
				// collects every recording with that id, itself included; later ones are removed.
				// With ids A, B, A and an empty id, counts become A=2 (group r0, r2) and B=1, r2
				// is removed and the list is r0, r1, r3. Recordings with an empty master id stay
				// and are not grouped.
				Iterator<Recording> iterator = recordings.iterator();
				while (iterator.hasNext()){
					Recording recording = iterator.next();
					if (TextUtils.isEmpty(recording.getEventLegacyMasterId()))
						continue;
					if (!recordsCounter.containsKey(recording.getEventLegacyMasterId())) {

						int count = 0;

						List<Recording> recordingsForCard = new ArrayList<>();

						for (int i = 0; i < recordings.size(); i++){
							if (recording.getEventLegacyMasterId() != null
									&& recording.getEventLegacyMasterId().equals(recordings.get(i).getEventLegacyMasterId())) {
								count++;
								recordingsForCard.add(recordings.get(i));
							}
						}
						recordsCounter.put(recording.getEventLegacyMasterId(), count);
						groupedRecordings.put(recording.getEventLegacyMasterId(), recordingsForCard);
					} else {
						iterator.remove();
					}
				}

				// One card per remaining recording; it is marked planned when its planned start
				// time lies after now, and its image tile starts with a null url.
				Date now = new Date();
				for (final Recording recording : recordings) {
					String channelUrl = null;
					if (recording.getEventChannel() != null) {
						EpgChannel channel = Epg.getChannelFromStbName(recording.getEventChannel());
						if (channel != null) {
							channelUrl = channel.getSquarelogo();
						}
					}
					RecipeImageTile imageTile = new RecipeImageTile((String) null, RecipeImageTile.UseCase.Card);
					RecordingCard card = new RecordingCard(
							recording,
							imageTile,
							channelUrl,
							RecordingsHelper.plannedStartTimeForRecording(recording).after(now),
							false,
							null
					);
					card.setLocation(Card.Location.RECORDINGS);
					// Only recordings with a master id get a count and group; the others keep the
					// card's defaults.
					if (recordsCounter.containsKey(recording.getEventLegacyMasterId())){
						card.setCount(recordsCounter.get(recording.getEventLegacyMasterId()));
						card.setGroupedRecordings(groupedRecordings.get(recording.getEventLegacyMasterId()));
					}
					mCards.add(card);
				}
			}

			// True when at least one recording remains after filtering and grouping.
			return recordings != null && recordings.size() != 0;
		}
	}

	public void setEditMode(boolean editMode) {
		mEditMode = editMode;
		// Rebinds every row so edit icons and overlays appear or disappear together.
		notifyDataSetChanged();
	}

	public void setItemHeight(int rowHeight) {
		mRowHeight = rowHeight;
	}

	/**
	 * Toggles cards by external ids on the given box: cards without a master id match on event pvr
	 * id, grouped cards match on master id, and each match is toggled. A null boxID is ignored.
	 */
	public void toggleSelection(String boxID, String eventId , String masterEventId){
		if (null == boxID) {
			return;
		}
		synchronized (this.mCards) {
			for (int i = 0; i < mCards.size(); i++) {
				final Recording recording = mCards.get(i).getRecording();
				if (null == recording) {
					continue;
				}
				if (boxID.equals(recording.getStbId())) {
					if (recording.getEventLegacyMasterId() == null && recording.getEventPvrId() != null && recording.getEventPvrId().equals(eventId)){
						toggleSelection(i);
					}else if(recording.getEventLegacyMasterId() != null && recording.getEventLegacyMasterId().equals(masterEventId)){
						toggleSelection(i);
					}
				}
			}
		}
	}

	/**
	 * For each selected identifier, a matching card contributes its whole group when one exists,
	 * otherwise its own recording; work grows with selections times cards.
	 */
	public ArrayList<Recording> getSelectedRecordings(){
		ArrayList<Recording> recordings = new ArrayList<>();
		if (mSelectedRecordings == null) {
			return recordings;
		}
		for (RecordingIdentifier selectedRecording : mSelectedRecordings){
			for (RecordingCard card : mCards){
				if (selectedRecording == null
						|| selectedRecording.eventID == null
						|| selectedRecording.boxID == null) {
					continue;
				}
				if(selectedRecording.eventID.equals(card.getRecording().getEventPvrId()) &&
						selectedRecording.boxID.equals(card.getRecording().getStbId())) {
					List<Recording> groupedRecordings = card.getGroupedRecordings();
					if (groupedRecordings != null && !groupedRecordings.isEmpty()) {
						recordings.addAll(groupedRecordings);
						continue;
					}
					recordings.add(card.getRecording());
				}
			}
		}
		return recordings;
	}

	/**
	 * True if any recording in the expanded selection, grouped ones included, is still being
	 * recorded.
	 */
	public boolean isSelectedRecordingInProgress(){
		for(Recording recording : getSelectedRecordings()){
			if (RecordingsHelper.isBeingRecorded(recording)) return true;
		}
		return false;
	}

	/**
	 * No notify call here; rows show the cleared state the next time they are bound.
	 */
	public void clearSelection(){
		mSelectedRecordings.clear();
		mSelectionCount = 0;
	}

	public int getSelectionCount() {
		return mSelectionCount;
	}

	@Nullable
	public RecordingCard getItem(int position) {
		synchronized (mCards) {
			// Any position outside the list, including -1, gives null.
			return position >= mCards.size() || position < 0 ? null : mCards.get(position);
		}
	}

	/**
	 * Updates the identifier list and the counter together, then notifyItemChanged rebinds the row
	 * so its checkmark or overlay reflects the new state.
	 */
	private void toggleSelection(int position){
		synchronized (mCards) {
			if (position < 0 || position >= mCards.size()){
				return;
			}
			Recording recording = mCards.get(position).getRecording();
			RecordingIdentifier currentSelection = new RecordingIdentifier();
			currentSelection.boxID = recording.getStbId();
			currentSelection.eventID = recording.getEventPvrId();

			if (mSelectedRecordings.contains(currentSelection)){
				mSelectedRecordings.remove(currentSelection);
				mSelectionCount--;
			} else {
				mSelectedRecordings.add(currentSelection);
				mSelectionCount++;
			}
			notifyItemChanged(position);
		}
	}

	@Override
	public int getItemCount() {
		synchronized (mCards) {
			return mCards.size();
		}
	}
	//endregion

	//region Ui - Private methods
	private boolean getEditMode() {
		return mEditMode;
	}
	//endregion

	//region Gesture helpers
	private static boolean forwardTouch(GestureDetector detector, View view, MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	private static void dispatchTap(GestureDetector.SimpleOnGestureListener detector, View view) {
		// Passes a null event; the listener built in initClickListeners never reads its event
		// argument.
		detector.onSingleTapConfirmed(null);
	}

	/**
	 * Public entry points simply delegate to the private helpers above.
	 */
	public static boolean forwardTouchEvent(GestureDetector detector, View view, MotionEvent event) {
		return forwardTouch(detector, view, event);
	}

	public static void dispatchSingleTapConfirmed(GestureDetector.SimpleOnGestureListener detector, View view) {
		dispatchTap(detector, view);
	}
	//endregion
}
