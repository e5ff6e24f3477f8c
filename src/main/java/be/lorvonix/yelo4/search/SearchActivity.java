/*
 * Runs a full-screen search whose results appear as a grid of cards. Text typed into the toolbar
 * SearchView, or a query passed in the intent, goes through queueSearch. queueSearch checks the
 * minimum length, animates the progress view and calls performSearch. performSearch fills the
 * adapter from an asynchronous callback and drops any response whose query no longer matches
 * mQuery. Empty results, errors and short queries all go through showNoResultsView, which clears
 * the grid. Between onStart and onStop, a recordings notification reruns the current search, and a
 * background job loads a blurred backdrop image.
 */
package be.lorvonix.yelo4.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.indekijker.GetInDeKijkerBackgroundJob;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.NotificationDelegate;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.yelo.yeloappcommon.SearchResults;
import be.lorvonix.yelo.yeloappcommon.SearchService;
import be.lorvonix.yelo.yeloappcommon.SearchTaskDelegate;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.card.CardRecyclerAdapter;
import be.lorvonix.yelo4.card.CardViewHolder;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.swipe.SwipeHandover;
import be.lorvonix.yelo4.util.CardUtil;
import be.lorvonix.yelo4.util.SpaceItemDecoration;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchActivity extends YeloActivity implements CardRecyclerAdapter.CardRecyclerAdapterListener {

    /**
     * Intent extra key read in onCreate; its value prefills the SearchView once the options menu
     * is built.
     */
    public final static String EXTRA_SEARCH_QUERY = "searchquery";

    private CardRecyclerAdapter mAdapter;
    private int mGridColumns;
    /**
     * Replaced by each successful result set and cleared by showNoResultsView; the first instance
     * is the one handed to the adapter constructor.
     */
    private List<Card> mSearchResults = new ArrayList<>();
    private View searchStartLayout;
    private View searchNoResult;
    private View progress;
    /**
     * The most recent query text. Callbacks compare against it to detect stale responses, so every
     * new keystroke makes earlier in-flight searches obsolete.
     */
    private String mQuery;
    /**
     * Kept as a field so onStop removes the same instance that onStart added.
     */
    private NotificationDelegate mRecordingNotificationDelegate;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why hideKeyboard checks for null when
     * called from onPause.
     */
    private SearchView searchView;
    private ImageView mBackground;

    private void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Uses the window token of the given view, so any view attached to the window will do.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void initSearchView(final SearchView searchView) {
        // Keeps the search field expanded instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false);

        searchView.setQueryHint(Glossary.localizedString("default_search_placeholder"));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                hideKeyboard(searchView);
                // Returning false keeps SearchView's default handling; submitting only hides the
                // keyboard, because searching is driven by text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every text change, including clearing the field, goes through queueSearch, which
                // decides between searching and showing the start layout.
                queueSearch(newText);
                return false;
            }
        });

        // Set the text after the query text listener is set to make sure the appropriate search results are shown
        if (!TextUtils.isEmpty(mQuery)) {
            // Posting defers setQuery until after the current pass; submit=true also fires
            // onQueryTextSubmit, which hides the keyboard as well.
            searchView.post(() -> {
                searchView.setQuery(mQuery, true); // This will trigger onQueryTextChange when it's done
                hideKeyboard(searchView);
            });
        }

        // onCreateOptionsMenu calls requestFocus right after this method, so focus ends up back on
        // the field.
        searchView.clearFocus();

        // Remove the magnifier icon
        ImageView magImage = searchView.findViewById(R.id.search_mag_icon);
        magImage.setImageDrawable(null);
        magImage.setVisibility(View.GONE);
    }

    private void performSearch(final String query) {
        // A null query clears mQuery so pending callbacks are ignored, and leaves the UI
        // untouched.
        if (query == null) {
            mQuery = null;
            return;
        }

        // Set again here because the recordings notification calls performSearch directly,
        // bypassing queueSearch.
        mQuery = query;

        try {
            SearchService.getSearchResults(query, new SearchTaskDelegate() {

                @Override
                public void onComplete(@NonNull SearchResults searchResults) {
                    // Example: the user types "news" and then "newsa". If the "news" response
                    // arrives after mQuery became "newsa", it is dropped, so only the latest query
                    // updates the grid.
                    if (!TextUtils.equals(query, mQuery)) {
                        return;
                    }

                    if (searchResults.getOrder().isEmpty()) {
                        // mQuery equals query here, so true (start layout) is passed only for an
                        // empty query; otherwise the no-results message is shown.
                        showNoResultsView(TextUtils.isEmpty(mQuery));

                        return;
                    }

                    // Assigns a new list to the field, so a later showNoResultsView clears this
                    // list.
                    mSearchResults = CardUtil.createCardsFromObjectList(searchResults);

                    mAdapter.setCards(mSearchResults);
                    // Arranges card spans for the current column count before the grid is redrawn.
                    mAdapter.optimizeGrid(mGridColumns);
                    mAdapter.notifyDataSetChanged();

                    // queueSearch only faded these to alpha 0; setting them GONE takes them out of
                    // the layout on top of the grid.
                    searchStartLayout.setVisibility(View.GONE);
                    searchNoResult.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onError(@NonNull String errorType, @Nullable be.lorvonix.yelo.yeloappcommon.Error error) {
                    // Errors for stale queries are ignored just like stale results.
                    if (!TextUtils.equals(query, mQuery)) {
                        return;
                    }

                    showNoResultsView(TextUtils.isEmpty(mQuery));
                }
            });
        } catch (Exception e) {
            // An exception thrown synchronously by getSearchResults is shown the same way as an
            // empty result.
            showNoResultsView(TextUtils.isEmpty(mQuery));
        }
    }

    private void queueSearch(final String query) {
        // Stored before the length check, so a query that drops below the minimum still
        // invalidates pending responses. For example, with a minimum of 3, "ab" shows the start
        // layout and "abc" starts a search.
        mQuery = query;

        // only start searching if min number of chars is reached
        if (query != null && query.length() >= AndroidGlobalConfig.getSearchMinimumCharNumber()) {

            // start layout: hide animate
            searchStartLayout.animate().alpha(0);

            // show progress, animate
            progress.setAlpha(0);
            // Alpha is reset to 0 before the view becomes visible so the progress indicator fades
            // in rather than popping up.
            progress.setVisibility(View.VISIBLE);
            progress.animate().alpha(1);

            // no results layout: hide, animate
            searchNoResult.animate().alpha(0);

            performSearch(query);

            // Returning here skips the start-layout fallback below.
            return;
        }

        // no need for search, just show start layout
        showNoResultsView(true);
    }

    /**
     * With true it shows the start hint and with false the no-results message; either way the
     * progress view fades out and the grid is emptied.
     */
    private void showNoResultsView(boolean startLayout) {
        // progress: hide, animate
        progress.animate().alpha(0);

        // start layout
        if (startLayout) {
            // already visible, skip
            if (searchStartLayout.getVisibility() == View.VISIBLE && searchStartLayout.getAlpha() == 1) {
                // do nothing...
            } else {
                // make visible, make alpha 0 for animation
                searchStartLayout.setVisibility(View.VISIBLE);
                // Starting from alpha 0 makes the fade visible; the check above skips this when
                // the layout is already fully shown, so the fade does not restart.
                searchStartLayout.setAlpha(0);

                // animate alpha
                searchStartLayout.animate().alpha(1);

                // no results: hide
                searchNoResult.animate().alpha(0);
            }
        }
        // no results layout
        else {
            // start layout: hide
            searchStartLayout.animate().alpha(0);

            // already visible, skip
            if (searchNoResult.getVisibility() == View.VISIBLE && searchNoResult.getAlpha() == 1) {
                // do nothing...
            } else {
                // make visible, make alpha 0 for animation
                searchNoResult.setVisibility(View.VISIBLE);
                // Same fade-in pattern as the start layout, skipped when the message is already
                // fully visible.
                searchNoResult.setAlpha(0);

                // animate alpha
                searchNoResult.animate().alpha(1);
            }
        }

        // Empties the current result list and gives it to the adapter, so no stale cards remain
        // behind the message.
        mSearchResults.clear();
        mAdapter.setCards(mSearchResults);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCardClicked(@NonNull Card card) {
        try {
            // Any exception from building or starting the card's intent is swallowed, so a failing
            // click leaves the screen as it is.
            startActivity(card.getIntent(this));
        } catch (Exception e) {
            // no action
        }
    }

    @Override
    public void onCardDoubleClicked(@NonNull Card card, CardViewHolder holder) {
        // A swipeable card logs a UI-action client event and hands the card and its view to the
        // swipe screen with a cross-fade; other cards behave as a single click.
        if (card.isSwipeable()) {
            // client event: UI action
            ClientEvent.createUiAction(UiActionUiControlType.TN_CARD, card.getActionUrl(true))
                       .uiControlTitle(card.getActionTitle(true))
                       .submit();

            // hand over to swipescreen
            SwipeHandover.from(SwipeHandover.Source.FromCard)
                         .setCard(card)
                         .setCardView(holder.itemView)
                         .setCrossFade(true)
                         .handOverToSwipeScreen(this);
        } else {
            onCardClicked(card);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the views are created.
        setTheme(R.style.YeloThemeNoActionBar);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        setDefaultMenuActionsEnabled(true);

        // setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        // Non-null here because setSupportActionBar was just called with the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent() != null) {
            if (getIntent().hasExtra(EXTRA_SEARCH_QUERY)) {
                // Stays null when the extra is absent; an empty string is also skipped by
                // initSearchView's isEmpty check.
                mQuery = getIntent().getExtras()
                                          .getString(EXTRA_SEARCH_QUERY, "");
            }
        }

        // These views must be assigned here because queueSearch and showNoResultsView use them
        // without null checks once the menu triggers a search.
        searchStartLayout = findViewById(R.id.search_start_layout);
        searchNoResult = findViewById(R.id.search_result_no_result);
        progress = findViewById(R.id.progress_indicator);

        TextView textView = findViewById(R.id.search_default_message);
        // Each localized text is set only if the layout contains that view.
        if (textView != null) {
            textView.setText(Glossary.localizedString("default_search_full_screen_message"));
        }

        textView = findViewById(R.id.search_noresults_title);
        if (textView != null) {
            textView.setText(Glossary.localizedString("default_search_no_results_title"));
        }

        textView = findViewById(R.id.search_noresults_message);
        if (textView != null) {
            textView.setText(Glossary.localizedString("default_search_no_results_subtitle"));
        }

        mGridColumns = getResources().getInteger(R.integer.discovery_column_count);
        // The adapter starts with the empty result list; its popup menu is turned off for search
        // cards.
        mAdapter = new CardRecyclerAdapter(this, mSearchResults, -1, this, Glide.with(this));
        mAdapter.setPopupMenuEnabled(false);

        RecyclerView recyclerView = findViewById(R.id.search_recycler);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mGridColumns, GridLayoutManager.VERTICAL, false);
        // Span sizes come from the adapter, so a card can cover several of the mGridColumns
        // columns.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.getSpanSize(position);
            }
        });
        // The vertical spacing is passed first, then the horizontal spacing.
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.vod_grid_spacing_vertical), getResources().getDimensionPixelSize(R.dimen.vod_grid_spacing_horizontal)));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(mAdapter);

        // bg for search
        mBackground = findViewById(R.id.search_bg_blurred);
        GetInDeKijkerBackgroundJob inDeKijkerBgJob = new GetInDeKijkerBackgroundJob() {
            @Override
            public void onBackgroundUpdated(ArrayList<String> arrayList) {
                // The job can finish after the screen has closed, so Glide is only used while the
                // activity is neither finishing nor destroyed, and only for a non-empty list.
                if (arrayList != null && !arrayList.isEmpty() && !SearchActivity.this.isFinishing() && !SearchActivity.this.isDestroyed()) {
                    Glide.with(SearchActivity.this)
                         .load(new RecipeImageTile(RecipeImageTile.UseCase.CardLarge, arrayList).getUrl())
                         .transition(DrawableTransitionOptions.withCrossFade())
                         .into(mBackground);
                }
            }
        };
        // The backdrop loads asynchronously through the shared job queue; the search UI does not
        // wait for it.
        DataJobQueue.getInstance().addJob(inDeKijkerBgJob);

        // title
        setTitle(Glossary.localizedString("default_action_search"));

        // pageview submitted in onResume
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);

        // show Settings & Help via menu
        MenuItem item = menu.findItem(R.id.nav_menu_settings);
        MenuItem help = menu.findItem(R.id.action_help);

        // Settings and help titles come from the glossary, and each is reused as its content
        // description for accessibility.
        item.setTitle(Glossary.localizedString("default_settings_title"));
        MenuItemCompat.setContentDescription(item, item.getTitle());
        help.setTitle(Glossary.localizedString("default_settings_help"));
        MenuItemCompat.setContentDescription(help, help.getTitle());

        MenuItem searchItem = menu.findItem(R.id.nav_menu_search);
        // Stored in the field so hideKeyboard in onPause can use it.
        searchView = (SearchView) searchItem.getActionView();

        // initSearchView clears focus at its end, so the requestFocus that follows is what brings
        // up the keyboard.
        initSearchView(searchView);

        // focus on text box by default to launch keyboard
        searchView.requestFocus();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home arrow behaves like the back button.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard when leaving the screen; this is a no-op if the menu was never
        // created.
        hideKeyboard(searchView);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A page view is logged on every resume, not only on creation.
        triggerPageView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The check avoids registering twice across repeated start calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Recordings refresh on a short interval only while the screen is started; onStop turns
        // this off.
        Recordings.cache().useShortUpdateInterval(true);

        // when recordings have changed refresh the search result so recording information in the cells is up to date
        // ex. when recording a broadcast the scheduled recording should be visible immediately
        mRecordingNotificationDelegate = new NotificationDelegate() {
            @Override
            public void onNotify(@NonNull String notificationName, HashMap<String, String> extras) {
                // Uses the same minimum-length rule as queueSearch, but calls performSearch
                // directly, so no progress animation is shown.
                if (mQuery != null && mQuery.length() >= AndroidGlobalConfig.getSearchMinimumCharNumber()) {
                    performSearch(mQuery);
                }
            }
        };
        YeloApi.instance()
               .getNotificationCenter()
               .addListener("NotifyRecordingsUpdated", mRecordingNotificationDelegate);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Mirrors the registration in onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        Recordings.cache().useShortUpdateInterval(false);
        // Removal relies on the same delegate instance created in the latest onStart.
        YeloApi.instance()
               .getNotificationCenter()
               .removeListener("NotifyRecordingsUpdated", mRecordingNotificationDelegate);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation closes the screen directly, while the home menu item goes through
        // onBackPressed.
        finish();
        return true;
    }

    /**
     * Triggers a pageview registration.
     */
    public void triggerPageView() {
        // Logs the "/search" path together with the localized page-view name from resources.
        pageViewSubmitter().submit("/search", getResources().getString(R.string.pv_search));
    }
}
