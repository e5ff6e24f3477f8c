/*
 * Shows the phone TV guide: a vertical list of channels whose rows show programmes for one
 * selected moment, plus a date spinner in the activity toolbar and a favorites toggle in the
 * options menu. onCreateView reads the saved preferences and starts updateChannels, which
 * refreshes the favorite channels asynchronously and builds the adapter only when that succeeds.
 * After that, spinner selections go through updateShows, the menu toggle goes through
 * toggleFavorites, and recording notifications go through updateRecordingStatus; each of these
 * works on whatever adapter is attached to mListView at that moment. Favorites mode and scroll
 * offset are written to UserPreferences in onStop, and the spinner index and adapter state are
 * saved to the Bundle.
 */
package be.lorvonix.yelo4.epg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.epg.Callback;
import be.lorvonix.YeloCore.favorites.FavoriteChannelService;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.NotificationDelegate;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.main.YeloFragment;
import be.lorvonix.yelo4.main.YeloMainActivity;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class EPGPhoneMainFragment extends YeloFragment {

    /**
     * Bundle key for the string returned by the adapter's onSaveInstanceState; updateChannels
     * reads it back and restores it before setAdapter.
     */
    public static final String ADAPTER_STATE = "AdapterManagerState";
    /**
     * Bundle key for the spinner index, written in onSaveInstanceState and read into
     * mInitialSpinnerPosition by onCreateView.
     */
    public static final String INITIAL_POSITION = "initialPosition";

    private static final String TAG = "EPGPhoneMainFragment";

    /**
     * Delay in milliseconds between runs of mRefreshListView, so in "now" mode the guide moves
     * forward about once a second.
     */
    private static final int REFRESH_DURATION = 1000;

    /**
     * Stays null until the spinner listener records a selection; only a non-null value is saved to
     * the Bundle.
     */
    private Integer mCurrentSpinnerPosition;
    /**
     * Defaults to 1 because the spinner built in onHiddenChanged always has "now" at index 1. It
     * is set to null after its first use so it can't override a later selection.
     */
    private Integer mInitialSpinnerPosition = 1;

    /**
     * Reposts itself on mListView after every run and is removed only in onDestroyView.
     */
    private Runnable mRefreshListView;

    public RecyclerView mListView;

    /**
     * Any other value is the epoch millis of the chosen spinner entry, for example 19:00 on some
     * day.
     */
    public long mTimeframe = -1; // -1 represents now
    public boolean mIsFavorites;

    /**
     * Set by updateShows from mTimeframe == -1; only while it is true does the periodic refresh
     * push the current time into the adapter.
     */
    private boolean mIsNow;

    /**
     * Built at most once per view in updateChannels and set back to null in onDestroyView, so a
     * recreated view gets a new adapter. onSaveInstanceState also reads it.
     */
    private EPGPhoneMainAdapter mAdapter;

    public boolean mSwiping;
    public boolean mItemPressed;

    private int mOpenChannel; // Non-zero while the detail of this channel still has to be opened

    /**
     * Built once with this fragment and handed to each adapter that createAdapter builds.
     */
    private final View.OnTouchListener mSwipeListener = new EPGPhoneMainFragmentOnTouchListener(this);

    private static void showSpinnerView(Spinner spinner) {
        spinner.setVisibility(View.VISIBLE);
    }

    private static void hideSpinnerView(AppCompatSpinner spinner) {
        spinner.setVisibility(View.GONE);
    }

    /**
     * Looks the views up through the activity, and skips any that is missing. It swaps the list
     * for the error panel, fills both labels from the Glossary and expands the app bar with
     * animation.
     */
    public void displayNoFavoritesError() {
        if (getActivity() != null) {
            View error = getActivity().findViewById(R.id.epg_error);
            if (error != null) {
                error.setVisibility(View.VISIBLE);
            }
            View list = getActivity().findViewById(R.id.epg_verticalList);
            if (list != null) {
                list.setVisibility(View.GONE);
            }
            TextView errorLabel = getActivity().findViewById(R.id.epg_error_label);
            if (errorLabel != null) {
                errorLabel.setText(Glossary.localizedString("default_tvguide_no_favorite_channels_title"));
            }
            TextView errorSubLabel = getActivity().findViewById(R.id.epg_error_sublabel);
            if (errorSubLabel != null) {
                errorSubLabel.setText(Glossary.localizedString("phone_tvguide_no_favorite_channels_subtitle"));
            }

            AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
            if (appBarLayout != null) {
                appBarLayout.setExpanded(true, true);
            }
        }
    }

    /**
     * Only reverses the visibility swap; the labels and the app bar state are left unchanged.
     */
    public void hideNoFavoritesError() {
        if (getActivity() != null) {
            View error = getActivity().findViewById(R.id.epg_error);
            if (error != null) {
                error.setVisibility(View.GONE);
            }
            View list = getActivity().findViewById(R.id.epg_verticalList);
            if (list != null) {
                list.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment, and the favorites toggle would not appear.
        setHasOptionsMenu(true);
    }

    public static void hideSpinner(AppCompatSpinner spinner) {
        hideSpinnerView(spinner);
    }

    public static void showSpinner(Spinner spinner) {
        showSpinnerView(spinner);
    }

    /**
     * Flips favorites mode, sends the analytics event, and then reapplies the filter and timeframe
     * on the attached adapter. It keeps the selection on the first visible row, shows or hides the
     * empty-favorites panel, and updates the menu icon. If no adapter is attached yet, only the
     * flag and the icon change; updateChannels applies the flag later.
     */
    private void toggleFavorites(MenuItem menuItem) {
        mIsFavorites = !mIsFavorites;

        // Submit analytics action
        ClientEvent.createUiAction(UiActionUiControlType.TN_BUTTON, "/tv-guide/toggle-favorites")
                .uiControlTitle(mIsFavorites ? "Enabled" : "Disabled")
                .submit();

        EPGPhoneMainAdapter adapter = (EPGPhoneMainAdapter) mListView.getAdapter();
        if (adapter != null) {

            adapter.showFavorites(mIsFavorites);
            // Uses the same mapping as updateShows: -1 becomes the current time, and the second
            // argument tells the adapter it is in "now" mode.
            adapter.setSelectedTimeframe(mTimeframe == -1 ? System.currentTimeMillis() : mTimeframe, mTimeframe == -1);

            LinearLayoutManager manager = (LinearLayoutManager) mListView.getLayoutManager();
            if (manager != null) {
                adapter.setSelectedPosition(manager.findFirstVisibleItemPosition());
            }
            // Checked after showFavorites, so the emptiness test applies to the filtered list.
            if (adapter.isEmpty() && mIsFavorites) {
                displayNoFavoritesError();
            } else {
                hideNoFavoritesError();
            }
        }

        menuItem.setIcon(mIsFavorites ? R.drawable.favorite : R.drawable.unfavorite);
    }

    /**
     * Asynchronous: the adapter does not exist when this returns. The saved Bundle is captured so
     * the callback can restore adapter state when the callback runs.
     */
    private void updateChannels(final Bundle savedInstanceState) {
        FavoriteChannelService.updateFavoriteChannels(new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // The adapter receives every channel, and the favorites subset is passed to it
                // separately. That lets the toggle switch between the two without reloading.
                ArrayList<EpgChannel> channels = Epg.getChannels();
                List<EpgChannel> favoriteChannels = getFilteredChannels(channels);

                if (mListView != null) {
                    // The adapter is built once per view and only while attached. Favorites and the
                    // saved adapter state are applied before setAdapter so the first layout
                    // already reflects them.
                    if (mAdapter == null && getActivity() != null) {
                        mAdapter = createAdapter(channels);
                        mAdapter.setFavoriteChannels(favoriteChannels);
                        mAdapter.showFavorites(mIsFavorites);

                        if (savedInstanceState != null) {
                            String adapterState = savedInstanceState.getString(ADAPTER_STATE);
                            if (!TextUtils.isEmpty(adapterState)) {
                                mAdapter.onRestoreInstanceState(adapterState);
                            }
                        }

                        mListView.setAdapter(mAdapter);
                        // These two calls act on mListView.getAdapter(), which was null until the
                        // line above, so they have to come after setAdapter.
                        updateRecordingStatus();
                        updateShows(mTimeframe);
                    }
                }

                // Uses the freshly filtered list rather than the adapter, so the panel is decided
                // even when no adapter was built on this call.
                if (favoriteChannels.isEmpty() && mIsFavorites) {
                    displayNoFavoritesError();
                } else {
                    hideNoFavoritesError();
                }

                if (mOpenChannel != 0 && getActivity() != null) { // A channel detail was requested before the channels were loaded
                    openDetail(mOpenChannel);
                }
            }

            // On failure no adapter is built and a pending mOpenChannel stays set until a later
            // success.
            @Override
            public void onError(Exception e) {
                // nothing
            }

            @NonNull
            private List<EpgChannel> getFilteredChannels(List<EpgChannel> all) {
                List<EpgChannel> favorites = new ArrayList<>();
                for (EpgChannel channel : all) {
                    if (FavoriteChannelService.isFavoriteChannel(channel)) {
                        favorites.add(channel);
                    }
                }
                return favorites;
            }

            private EPGPhoneMainAdapter createAdapter(List<EpgChannel> channels) {
                LinearLayoutManager manager = (LinearLayoutManager) mListView.getLayoutManager();
                // Before any adapter is attached, RecyclerView reports no visible item here
                // (NO_POSITION, -1), and that value is passed as the adapter's starting position.
                int firstVisiblePosition = manager.findFirstCompletelyVisibleItemPosition();
                return new EPGPhoneMainAdapter(mListView, channels, mSwipeListener, getTimeFrame(), firstVisiblePosition);
            }

            private long getTimeFrame() {
                return mTimeframe == -1 ? System.currentTimeMillis() : mTimeframe;
            }
        });
    }

    /**
     * 0 means no request. When the adapter has rows, this scrolls to each row whose channel id
     * matches and starts EPGPhoneChannelActivity for it, then clears the pending id. When there
     * are no rows yet, it stores the id so the updateChannels callback can open it after loading.
     */
    public void openDetail(int openChannel) {
        if (openChannel == 0) {
            return;
        }

        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        // If the channels are not loaded yet, remember the channel so it is opened once they are
        EPGPhoneMainAdapter epgPhoneMainAdapter = (EPGPhoneMainAdapter) mListView.getAdapter();
        if (epgPhoneMainAdapter != null && epgPhoneMainAdapter.getItemCount() > 0) {
            for (int i = 0; i < epgPhoneMainAdapter.getItemCount(); i++) {
                // The count includes the tag row, so the last index has no channel.
                if (epgPhoneMainAdapter.getItem(i) != null && epgPhoneMainAdapter.getItem(i).getId() == openChannel) {
                    mListView.scrollToPosition(i);

                    // Extras sent to the detail screen: favorites mode is always false, the
                    // channel itself, the adapter tag when there is one, and the current moment as
                    // the timeframe.
                    Intent epgChannelIntent = new Intent(getActivity(), EPGPhoneChannelActivity.class);
                    epgChannelIntent.putExtra("isfavorites", false);
                    epgChannelIntent.putExtra("channel", epgPhoneMainAdapter.getItem(i));
                    String tag = epgPhoneMainAdapter.getTag();
                    if (tag != null) {
                        epgChannelIntent.putExtra("channel_tag", tag);
                    }
                    epgChannelIntent.putExtra("timeframe", new Date());
                    getActivity().startActivity(epgChannelIntent);
                }
            }
            // Cleared after a full scan even when nothing matched, so an unknown id is not
            // retried.
            mOpenChannel = 0;
        } else {
            mOpenChannel = openChannel;
        }
    }

    /**
     * Estimates the scrolled distance in pixels on the assumption that every row has the height of
     * the first child, and returns 0 when nothing is laid out. Example: a first fully visible
     * position of 3, rows 200 px tall and a first child top of -50 give 3 * 200 + 50 = 650.
     */
    public int getCurScrollY() {
        View c = mListView.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = ((LinearLayoutManager) mListView.getLayoutManager())
                .findFirstCompletelyVisibleItemPosition();

        // This routine means to calculate the offset you've scrolled so far on screen
        // top = -distance you have scrolled.
        int top = -c.getTop();

        // then the offset you've scrolled so far equals the total height of items before it
        // in addition to the currently visible item part(i.e. top).
        return firstVisiblePosition * c.getHeight() + top;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A pending reset request wipes all guide preferences before favorites mode is read, so
        // the screen then starts in the non-favorites list.
        if (UserPreferences.getEpgResetFilters(false)) {
            UserPreferences.clearEpgAllPreferences();
        }
        mIsFavorites = UserPreferences.getEpgInFavorites(false /* Default false => start in the not-favorites section */);

        View view = inflater.inflate(R.layout.epg_listview, container, false);
        mListView = view.findViewById(R.id.epg_verticalList);

        Context context = mListView.getContext();
        DividerItemDecoration divider = new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL);
        divider.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.verticaldivider, null));
        mListView.addItemDecoration(divider);

        // Ticks every REFRESH_DURATION for as long as the view lives. It only touches the adapter
        // in "now" mode, but it reposts itself either way so that switching back to "now" resumes
        // the updates.
        mRefreshListView = new Runnable() {
            @Override
            public void run() {
                EPGPhoneMainAdapter adapter = (EPGPhoneMainAdapter) mListView.getAdapter();
                if (adapter != null && mIsNow) {
                    adapter.setSelectedTimeframe(System.currentTimeMillis(), true);
                }
                mListView.postDelayed(this, REFRESH_DURATION);
            }
        };
        mListView.postDelayed(mRefreshListView, REFRESH_DURATION);

        updateChannels(savedInstanceState);

        // Reset the filters again after the channels update was started
        if (UserPreferences.getEpgResetFilters(false)) {
            UserPreferences.clearEpgAllPreferences();
        }

        // Overrides the default index 1 with the saved spinner index; onHiddenChanged applies it
        // once.
        if (savedInstanceState != null && savedInstanceState.containsKey(INITIAL_POSITION)) {
            mInitialSpinnerPosition = savedInstanceState.getInt(INITIAL_POSITION);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the self-reposting refresh so it does not outlive the view.
        if (mListView != null && mRefreshListView != null) {
            mListView.removeCallbacks(mRefreshListView);
        }
        mAdapter = null;

        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ((YeloMainActivity) getActivity()).setActionBarTitle("");

                Spinner spinner = getActivity().findViewById(R.id.spinner_toolbar);
                if (spinner != null) {
                    if (spinner.getAdapter() == null) {
                        // Builds five entries at 19:00, starting yesterday and then one per
                        // following day. Example at 10:00 on day D: D-1, D, D+1, D+2 and D+3, all
                        // at 19:00.
                        Calendar yesterday = Calendar.getInstance();
                        yesterday.add(Calendar.DATE, -1);
                        yesterday.set(Calendar.HOUR_OF_DAY, 19);
                        yesterday.set(Calendar.MINUTE, 0);
                        yesterday.set(Calendar.SECOND, 0);

                        ArrayList<EPGSpinnerAdapter.EPGSpinnerObject> objects = new ArrayList<>();
                        for (int i = 0; i < 5; i++) {
                            objects.add(new EPGSpinnerAdapter.EPGSpinnerObject(
                                    EPGDateUtil.getSpinnerDateString(yesterday.getTime()),
                                    yesterday.getTimeInMillis()));
                            yesterday.add(Calendar.DATE, 1);
                        }

                        Calendar cal = Calendar.getInstance();
                        // Before 19:00, "now" is inserted at index 1, giving six entries: D-1
                        // 19:00, now, then D through D+3 at 19:00. From 19:00 on, today's evening
                        // entry at index 1 is turned into "now", leaving five entries. Either way
                        // index 1 is "now" with action -1.
                        if (cal.get(Calendar.HOUR_OF_DAY) < 19) { // Before 19:00 "now" gets its own entry
                            objects.add(1, new EPGSpinnerAdapter.EPGSpinnerObject(Glossary.localizedString("default_tvguide_now"), -1L));
                        } else {
                            objects.get(1).itemText = Glossary.localizedString("default_tvguide_now");
                            objects.get(1).action = -1L;
                        }

                        spinner.setAdapter(new EPGSpinnerAdapter(getContext(), objects));
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The entry's action is either -1 for "now" or an epoch-millis
                                // start, and it becomes the new mTimeframe through updateShows.
                                EPGSpinnerAdapter.EPGSpinnerObject o = (EPGSpinnerAdapter.EPGSpinnerObject) parent.getAdapter().getItem(position);

                                long selectedTimeframe = o.action;
                                updateShows(selectedTimeframe);
                                mCurrentSpinnerPosition = position;
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                // Do nothing
                            }
                        });
                        // use initial position to restore state of spinner
                        if (mInitialSpinnerPosition != null) {
                            // The selection fires onItemSelected, which calls updateShows and
                            // records mCurrentSpinnerPosition.
                            spinner.setSelection(mInitialSpinnerPosition);
                            mInitialSpinnerPosition = null; // Don't reuse it
                        } else if (mCurrentSpinnerPosition != null) {
                            spinner.setSelection(mCurrentSpinnerPosition);
                        } else {
                            spinner.setSelection(1);
                        }
                    }
                    spinner.post(() -> showSpinner(spinner));
                }
            }
        } else {
            if (getActivity() != null) {
                AppCompatSpinner spinner = getActivity().findViewById(R.id.spinner_toolbar);
                if (spinner != null) {
                    spinner.post(() -> hideSpinner(spinner));
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.epg_phone_filter_actions, menu);

        // The title also becomes the content description, and the icon reflects favorites mode as
        // it was when the menu was built; toggleFavorites updates it later.
        MenuItem menuItem = menu.findItem(R.id.action_favorites);
        menuItem.setTitle(Glossary.localizedString("phone_epg_action_show_favorites"));

        MenuItemCompat.setContentDescription(menuItem, menuItem.getTitle());

        if (mIsFavorites) {
            menuItem.setIcon(R.drawable.favorite);
        } else {
            menuItem.setIcon(R.drawable.unfavorite);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // super runs first for every item; the favorites item is always reported as handled
        // whatever super returned.
        boolean handled = super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.action_favorites) {
            toggleFavorites(item);
            return true;
        }

        return handled;
    }

    @Override
    public void onPause() {
        // Undoes onResume: the recordings cache goes back to the normal update interval, and the
        // same delegate instance is removed from all three notifications.
        Recordings.cache().useShortUpdateInterval(false);
        YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingsUpdated", mRecordingNotificationDelegate);
        YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingEditFinished", mRecordingNotificationDelegate);
        YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingCreateFinished", mRecordingNotificationDelegate);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        triggerPageView();
        // The recordings cache uses the short update interval only while this screen is resumed.
        Recordings.cache().useShortUpdateInterval(true);
        // The delegate is created once and reused, so the removeListener calls in onPause get the
        // same instance that was added here.
        if (mRecordingNotificationDelegate == null) {
            mRecordingNotificationDelegate = new NotificationDelegate() {
                @Override
                public void onNotify(@NonNull String name, HashMap<String, String> userData) {
                    updateRecordingStatus();
                }
            };
        }
        YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingsUpdated", mRecordingNotificationDelegate);
        YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingEditFinished", mRecordingNotificationDelegate);
        YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingCreateFinished", mRecordingNotificationDelegate);
        // onHiddenChanged is not called when the fragment simply resumes, so it is invoked here to
        // rebuild and show the toolbar spinner.
        if (!isHidden()) {
            onHiddenChanged(false);
        }

        // Applies any recording changes made while the screen was paused, because notifications
        // are not received during that time.
        updateRecordingStatus();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (mCurrentSpinnerPosition != null) {
            outState.putInt(INITIAL_POSITION, mCurrentSpinnerPosition);
        }

        // Only written once the adapter exists; before channels load, the restore in
        // updateChannels finds no state.
        if (mAdapter != null) {
            outState.putString(ADAPTER_STATE, mAdapter.onSaveInstanceState());
        }

        super.onSaveInstanceState(outState);
    }

    private NotificationDelegate mRecordingNotificationDelegate;

    /**
     * Passes the whole cached recordings list to the attached adapter. Before the adapter exists,
     * this does nothing; updateChannels calls it again after setAdapter.
     */
    private void updateRecordingStatus() {
        ArrayList<Recording> recordings = Recordings.cache().recordingsForStbIdFilter(null);
        if (mListView != null && mListView.getAdapter() != null) {
            EPGPhoneMainAdapter adapter = (EPGPhoneMainAdapter) mListView.getAdapter();
            adapter.setRecordings(recordings);
        }
    }

    /**
     * Stores the timeframe even when no adapter is attached yet, so the adapter built later in
     * updateChannels starts from it.
     */
    private void updateShows(long timeframe) {
        mTimeframe = timeframe;
        mIsNow = timeframe == -1;

        if (mListView != null) {
            EPGPhoneMainAdapter adapter = (EPGPhoneMainAdapter) mListView.getAdapter();
            if (adapter != null) {
                adapter.setSelectedTimeframe(mIsNow ? System.currentTimeMillis() : timeframe, mIsNow);

                // A non-zero value written by onStop is used once and then cleared. It is turned
                // into a row index by dividing by the card height. Example: 650 + 16 padding =
                // 666, and with 200 px cards that gives row 3.
                int epgScrollY = UserPreferences.getEpgScrollY(0);
                if (epgScrollY != 0) {
                    epgScrollY += mListView.getPaddingTop();

                    UserPreferences.clearEpgScrollY();

                    int positionStart = getResources().getDimensionPixelSize(R.dimen.card_epg_height);
                    int targetChild = epgScrollY / positionStart;
                    RecyclerView.LayoutManager layoutManager = mListView.getLayoutManager();
                    layoutManager.scrollToPosition(targetChild);

                    adapter.setSelectedPosition(targetChild);
                } else if (adapter.getSelectedPosition() == -1) {
                    adapter.setSelectedPosition(0);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        UserPreferences.setEpgInFavorites(mIsFavorites);
        UserPreferences.setEpgScrollY(getCurScrollY());
    }

    @Override
    public void setBottomInset(int bottomInset) {
        int statusBarHeight = 0;
        int statusBarResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarResId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(statusBarResId);
        }

        mListView.setPadding(mListView.getPaddingLeft(), mListView.getPaddingTop(), mListView.getPaddingRight(), bottomInset + statusBarHeight);
    }

    /**
     * Sends the guide page view; onResume calls this each time the screen resumes.
     */
    public void triggerPageView() {
        pageViewSubmitter().submit("/tv-guide", getResources().getString(R.string.pv_tvguide_main));
    }
}
