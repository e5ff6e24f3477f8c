/*
 * Shows a VOD sub-category as a grid of cards over a background image and reloads the grid when
 * the filter changes. onCreate resolves the category ids from saved state or arguments through
 * VodService. View creation wires the RecyclerView to the shared mCards list and loads only when
 * that list is empty. getCatalog queues one catalog job, whose callback rebuilds mCards and the
 * background, and two side jobs whose counts decide whether the filter menu item shows. onStart
 * and onStop register with EventBus and terminate a pending catalog job, setting mReloadOnStart so
 * the load restarts on the next start.
 */
package be.lorvonix.yelo4.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.view.MenuItemCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.card.VodSize;
import be.lorvonix.YeloCore.indekijker.GetInDeKijkerBackgroundJob;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.YeloCore.vod.GetVodCatalogJob;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.Segment;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodCatalog;
import be.lorvonix.yelo.yeloappcommon.VodCategory;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo4.discover.DiscoverFilterDialog;
import be.lorvonix.yelo4.discover.DiscoverFilterHintManager;
import be.lorvonix.yelo4.events.FilterClicked;
import be.lorvonix.yelo4.events.FilterUpdated;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.main.YeloFragment;
import be.lorvonix.yelo4.swipe.SwipeHandover;
import be.lorvonix.yelo4.util.SpaceItemDecoration;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Iterator;

import org.chromium.customtabsdemos.CustomTabActivityHelper;
import org.chromium.customtabsdemos.WebviewFallback;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VodCardGridFragment extends YeloFragment implements CardRecyclerAdapter.CardRecyclerAdapterListener {
    public static final String ARG_SUBCATEGORY = "subcategory";
    public static final String ARG_MAINCATEGORY = "maincategory";

    /**
     * Owned by this fragment but handed to the adapter, so populateCards clears and refills this
     * same list and then notifies the adapter. Because the list outlives a recreated view,
     * onCreateView reuses the cards it still holds instead of loading again.
     */
    private final ArrayList<Card> mCards = new ArrayList<>();

    private VodCategory mSubCategory;
    private VodCategory mMainCategory;

    private RecyclerView mRecyclerView;
    private CardRecyclerAdapter mAdapter;
    private ImageView mBackground;
    private ContentLoadingProgressBar mProgress;
    private TextView mEmptyView;
    /**
     * Set only when the catalog supplied backgrounds. It is passed to the swipe handover as the
     * background URL, which is null when no catalog has supplied backgrounds yet.
     */
    private RecipeImageTile mBackgroundRecipe;
    private GetInDeKijkerBackgroundJob bgJob;
    /**
     * Backgrounds from the last catalog. When it is null or empty, updateBackground falls back to
     * a GetInDeKijkerBackgroundJob.
     */
    private ArrayList<String> mBackgrounds = new ArrayList<>();
    private GetVodCatalogJob mCatalogJob;
    /**
     * The two sizes and loaded flags are written by the side-job callbacks in getCatalog.
     * shouldShowFilterItem compares the sizes only once both flags are true.
     */
    private int mTvodCatalogSize;
    private int mSvodCatalogSize;
    private boolean mIsTvodLoaded;
    private boolean mIsSvodLoaded;
    /**
     * Set when onStop terminates a catalog job that has not yet delivered, and cleared at the
     * start of every getCatalog.
     */
    private boolean mReloadOnStart;

    @Override
    public void onCardClicked(@NonNull Card card) {
        // A null intent makes the click do nothing.
        final Intent intent = card.getIntent(getContext());
        if (intent != null) {
            // A VIEW intent opens its data URI in a Custom Tab tinted with the action bar colour,
            // with WebviewFallback passed as the fallback; any other intent is started as an
            // activity.
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                        .setToolbarColor(getResources().getColor(R.color.default_actionbar))
                        .build();
                CustomTabActivityHelper.openCustomTab(getActivity(), customTabsIntent, intent.getData(), new WebviewFallback());
            } else {
                Activity activity = getActivity();
                // getActivity() is null once the fragment is detached, so the intent is dropped
                // then.
                if (activity != null) {
                    activity.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onCardDoubleClicked(@NonNull Card card, CardViewHolder holder) {
        // A non-swipeable card behaves exactly like a single click.
        if (card.isSwipeable()) {
            // The UI action event is submitted before the handover, using the card's action URL
            // and title.
            ClientEvent.createUiAction(UiActionUiControlType.TN_CARD, card.getActionUrl(true))
                    .uiControlTitle(card.getActionTitle(true))
                    .submit();
            SwipeHandover.from(SwipeHandover.Source.FromCard)
                    .setCard(card)
                    .setCardView(holder.itemView)
                    .setBackgroundUrl(mBackgroundRecipe != null ? mBackgroundRecipe.getUrlWithoutUseCase() : null)
                    .setCrossFade(true)
                    .handOverToSwipeScreen(getActivity());
        } else {
            onCardClicked(card);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over the arguments. Both store category ids as longs. A
        // missing key leaves the field null, and a null mSubCategory turns loadData into a no-op.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(ARG_SUBCATEGORY)) {
                mSubCategory = VodService.getVODCategoryById(savedInstanceState.getLong(ARG_SUBCATEGORY));
            }

            if (savedInstanceState.containsKey(ARG_MAINCATEGORY)) {
                mMainCategory = VodService.getVODCategoryById(savedInstanceState.getLong(ARG_MAINCATEGORY));
            }
        } else {
            if (getArguments() != null) {
                if (getArguments().containsKey(ARG_SUBCATEGORY)) {
                    mSubCategory = VodService.getVODCategoryById(getArguments().getLong(ARG_SUBCATEGORY));
                }

                if (getArguments().containsKey(ARG_MAINCATEGORY)) {
                    mMainCategory = VodService.getVODCategoryById(getArguments().getLong(ARG_MAINCATEGORY));
                }
            }
        }
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (hasFilter()) {
            inflater.inflate(R.menu.discover_vertical_filter_actions, menu);

            MenuItem searchItem = menu.findItem(R.id.action_filter);
            searchItem.setTitle(Glossary.localizedString("default_filter_title"));
            MenuItemCompat.setContentDescription(searchItem, searchItem.getTitle());

            // This re-runs whenever a side job in getCatalog invalidates the options menu, so the
            // item's visibility follows the catalog counts as they arrive.
            shouldShowFilterItem(searchItem);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_vod_grid, container, false);
        if(hasFilter()){
            DiscoverFilterHintManager.getInstance().build(view.findViewById(R.id.discover_filterhint_layout), mMainCategory);
        }

        mBackground = view.findViewById(R.id.discover_bg);
        mRecyclerView = view.findViewById(R.id.vod_grid_content);
        mProgress = view.findViewById(R.id.progress_indicator);
        mEmptyView = view.findViewById(R.id.empty_view_title);
        mEmptyView.setText(Glossary.localizedString("default_no_results"));
        initRecyclerView();

        // use cached result of the previous time in case this fragment is being recreated.
        updateBackground();

        // Cards that survive from an earlier view are shown as they are. Only an empty list
        // triggers a fetch.
        if (mCards.isEmpty()) {
            loadData();
        }

        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FilterUpdated event) {
        // getCatalog reads the current TVOD and SVOD toggle states when it builds the job, so a
        // reload picks up the changed filter.
        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // super is always called, but its result is returned only for items other than the filter.
        boolean r = super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.action_filter) {
            // Posting FilterClicked reaches this fragment's own subscriber, which hides the filter
            // hint view.
            DiscoverFilterDialog.show(getActivity(), mMainCategory);
            DiscoverFilterHintManager.getInstance().setOnFilterClicked();
            EventBus.getDefault().post(new FilterClicked());
            return true;
        }
        return r;
    }

    @Override
    public void onPause() {
        hideSoftKeyboard();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSoftKeyboard();
        // A resumed fragment may not be the visible page, so the page view is submitted only under
        // the user-visible hint.
        if (getUserVisibleHint()) {
            triggerPageView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getUserVisibleHint()) {
            triggerPageView();
        } else {
            // On becoming invisible the submitter is reset instead of submitting.
            pageViewSubmitter().reset();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        // Only the ids are saved; onCreate looks the category objects up again.
        if (mSubCategory != null) {
            outState.putLong(ARG_SUBCATEGORY, mSubCategory.getId());
        }

        if (mMainCategory != null) {
            outState.putLong(ARG_MAINCATEGORY, mMainCategory.getId());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // This resumes a load that onStop interrupted.
        if (mReloadOnStart) {
            loadData();
        }
    }

    /**
     * Terminating the running catalog job keeps its callback from firing while the fragment is
     * stopped; the next onStart, a later FilterUpdated or view creation starts a new one.
     */
    @Override
    public void onStop() {
        // mCatalogJob is non-null only while a load is pending, because the callback clears it. A
        // load that already finished therefore does not request a reload.
        if (mCatalogJob != null) {
            mReloadOnStart = true;
            mCatalogJob.terminate();
            mCatalogJob = null;
        }
        // While stopped, FilterUpdated and FilterClicked events are not received.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void setBottomInset(int insetsBottom) {
        // The platform status_bar_height dimension is added to the bottom inset; an id of 0 means
        // it is absent and counts as 0. Example: an inset of 48 px and a status bar of 24 px give
        // a bottom padding of 72 px.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusHeight = 0;
        if (resId > 0) {
            statusHeight = getResources().getDimensionPixelSize(resId);
        }
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop(), mRecyclerView.getPaddingRight(), insetsBottom + statusHeight);
    }

    private void getCatalog(final long categoryId) {
        // hasFilter() is read here for the main job, while the side jobs call it again later
        // inside the posted runnable.
        final boolean filterRequested = hasFilter();
        mReloadOnStart = false;

        // Terminating the previous job keeps its callback from overwriting the newer result.
        // mCatalogJob is only replaced once the posted runnable runs.
        final JobContext currentJob = mCatalogJob;
        if (currentJob != null) {
            currentJob.terminate();
        }


        // Posting to the progress bar runs the job setup on the UI thread after the current
        // message. Until it runs, mCatalogJob still refers to the old job or is null.
        mProgress.post(() -> {
                mProgress.show();

                mCatalogJob = new GetVodCatalogJob(categoryId, filterRequested, null, false, DiscoverFilterDialog.isTvodToggleCurrentlyActive(), DiscoverFilterDialog.isSvodToggleCurrentlyActive()) {
                    @Override
                    public void onVodCatalogUpdated(@Nullable VodCatalog vodCatalog) {
                        // After detach, the result is dropped, mCatalogJob stays set and the
                        // progress bar is not hidden.
                        if (!isAdded()) {
                            return;
                        }
                        populateCards(vodCatalog);
                        // Clearing the field marks the load as finished, so onStop will not set
                        // mReloadOnStart.
                        mCatalogJob = null;
                        mProgress.hide();

                    }
                };
                DataJobQueue.getInstance().addJob(mCatalogJob);

                // This dereferences mMainCategory, so the side jobs require a resolved main
                // category.
                Segment tvodSegment = DiscoverFilterDialog.getFilterToggleSegment(mMainCategory.getSegments());
                // Without a toggle segment the filter item stays hidden, so the size checks are not needed
                if (tvodSegment == null) {
                    return;
                }

                // Both side jobs use the sub-category id and the toggle segment name and differ
                // only in the last two flags. Only their result counts are used; their cards are
                // never shown.
                GetVodCatalogJob tvodJob = new GetVodCatalogJob(mSubCategory.getId(), hasFilter(), tvodSegment.getName(), false, true, false) {
                    @Override
                    public void onVodCatalogUpdated(@Nullable VodCatalog VodCatalog) {
                        // A null catalog leaves the loaded flag unchanged, so the filter item
                        // keeps the visibility it was inflated with.
                        if (VodCatalog != null) {
                            mIsTvodLoaded = true;
                            mTvodCatalogSize = VodCatalog.getVodsAndCategoriesOrder().size();
                        }

                        // The menu is invalidated only while the fragment is shown and resumed;
                        // otherwise the counts take effect the next time the menu is created.
                        if (!isHidden() && isResumed()) {
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.invalidateOptionsMenu();
                            }
                        }
                    }
                };


                GetVodCatalogJob svodJob = new GetVodCatalogJob(mSubCategory.getId(), hasFilter(), tvodSegment.getName(), false, false, true) {
                    @Override
                    public void onVodCatalogUpdated(@Nullable VodCatalog VodCatalog) {
                        if (VodCatalog != null) {
                            mIsSvodLoaded = true;
                            mSvodCatalogSize = VodCatalog.getVodsAndCategoriesOrder().size();
                        }


                        if (!isHidden() && isResumed()) {
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.invalidateOptionsMenu();
                            }
                        }
                    }

                };

                // The side jobs are not stored, so neither onStop nor a later getCatalog
                // terminates them.
                DataJobQueue.getInstance().addJob(tvodJob);
                DataJobQueue.getInstance().addJob(svodJob);

        });
    }

    private void hideSoftKeyboard() {
        // The window token comes from the fragment's view, so nothing is done before the view
        // exists or after detach.
        if (!isAdded() || getView() == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FilterClicked event) {
        View v = getView();
        if (v != null) {
            View hint = v.findViewById(R.id.discover_filterhint_layout);
            if (hint != null) {
                hint.setVisibility(View.GONE);
            }
        }
    }

    private void initRecyclerView() {
        // The column count comes from an integer resource, so it can differ per screen
        // configuration.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(R.integer.discovery_column_count), GridLayoutManager.VERTICAL, false));
        mAdapter = new CardRecyclerAdapter(getContext(), mCards, -1, this, Glide.with(this));
        mAdapter.setPopupMenuEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.vod_grid_spacing_vertical),
                getResources().getDimensionPixelSize(R.dimen.vod_grid_spacing_horizontal)));
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mRecyclerView.removeOnLayoutChangeListener(this);
            }
        });
    }

    private void loadData() {
        // With no sub-category, nothing loads: the progress bar does not appear and the empty view
        // is not shown.
        if (mSubCategory == null) {
            return;
        }
        getCatalog(mSubCategory.getId());
    }

    /**
     * The order list drives the interleaving: each true takes the next category and each false
     * takes the next vod. Example: order [false, true, false] with vods [A, B] and categories [C]
     * yields cards A, C, B.
     */
    private void populateCards(@Nullable VodCatalog vodCatalog) {
        // Clearing first means a null catalog gives an empty grid and shows the empty view.
        mCards.clear();

        if (vodCatalog != null) {
            Iterator<Vod> vodsIterator = vodCatalog.getVods().iterator();
            Iterator<VodCategory> vodCategoriesIterator = vodCatalog.getCategories().iterator();
            Iterator<Boolean> vodsAndCategoriesOrderIterator = vodCatalog.getVodsAndCategoriesOrder().iterator();
            while (vodsAndCategoriesOrderIterator.hasNext()) {
                Card card;
                boolean isCategory = vodsAndCategoriesOrderIterator.next();
                if (isCategory) {
                    VodCategory category = vodCategoriesIterator.next();
                    card = new VodCard(category, null, null, VodSize.SMALL);
                    card.setImageTile(new RecipeImageTile(category.getImageposter(), RecipeImageTile.UseCase.Card));
                    mCards.add(card);
                } else {
                    Vod vod = vodsIterator.next();
                    // Sports vods get a SportCard; all others get a VodCard. All cards use the
                    // small size and their poster image.
                    if (VodService.isSports(vod)) {
                        card = new SportCard(vod, null, VodSize.SMALL);
                    } else {
                        card = new VodCard(vod, null, VodSize.SMALL);
                    }
                    card.setImageTile(new RecipeImageTile(vod.getImageposter(), RecipeImageTile.UseCase.Card));
                    mCards.add(card);
                }
            }
            // This can replace the list with whatever the catalog returns, including null, which
            // updateBackground treats as empty.
            mBackgrounds = vodCatalog.getBackgrounds();
        }

        showEmptyView(mCards.isEmpty());
        mAdapter.notifyDataSetChanged();
        // This runs after every catalog result, so the background follows the latest catalog's
        // backgrounds.
        updateBackground();
    }

    /**
     * mMainCategory must be non-null. Until both catalog counts have arrived, the visibility stays
     * as inflated.
     */
    private void shouldShowFilterItem(MenuItem filterItem){
        Segment toggleSegment = DiscoverFilterDialog.getFilterToggleSegment(mMainCategory.getSegments());
        if(toggleSegment == null){
            //No toggles enabled, don't show Toggle option
            filterItem.setVisible(false);
        } else {
            //Check if a toggle is active, if so, show Toggle option
            if(DiscoverFilterDialog.isSvodToggleCurrentlyActive() || DiscoverFilterDialog.isTvodToggleCurrentlyActive()){
                filterItem.setVisible(true);
            } else {
                //Only show the option when the TVOD and SVOD catalogs differ
                if(mIsSvodLoaded && mIsTvodLoaded){
                    // With no toggle active, the item shows only when the counts differ. Example:
                    // 10 TVOD and 7 SVOD items show it; 10 and 10 hide it.
                    filterItem.setVisible(mSvodCatalogSize != mTvodCatalogSize);
                }
            }
        }
    }

    private void showEmptyView(boolean on) {
        // The empty view and the grid are always shown opposite each other.
        mEmptyView.setVisibility(on ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(on ? View.GONE : View.VISIBLE);
    }

    private void triggerPageView() {
        if (mSubCategory != null) {
            // The page view is keyed by the sub-category's full URL under a fixed page title
            // string.
            String url = mSubCategory.getFullurl();
            String pageTitle = ApplicationContextProvider.getContext().getString(R.string.pv_discover_genre);
            pageViewSubmitter().submit(url, pageTitle);
        }
    }

    private void updateBackground() {

        // Terminating the earlier background job keeps a stale result from loading over the
        // current one.
        if (bgJob != null) {
            bgJob.terminate();
        }

        // Without catalog backgrounds, a generic list is fetched by a job. mBackgroundRecipe is
        // not changed in this branch.
        if (mBackgrounds == null || mBackgrounds.isEmpty()) {
            bgJob = new GetInDeKijkerBackgroundJob() {
                @Override
                public void onBackgroundUpdated(ArrayList<String> urls) {
                    // An empty result or a detached fragment leaves the current background image
                    // in place.
                    if (urls == null || urls.isEmpty() || !isAdded()) {
                        return;
                    }

                    String url = new RecipeImageTile(RecipeImageTile.UseCase.CardLarge, urls).getUrl();
                    Glide.with(VodCardGridFragment.this)
                            .load(url)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(mBackground);
                }
            };
            DataJobQueue.getInstance().addJob(bgJob);
        } else {
            RequestBuilder<Drawable> errorRequest = null;
            // Phones use the Card image use case and other devices use Background.
            boolean isPhone = getResources().getBoolean(R.bool.isPhone);
            mBackgroundRecipe = new RecipeImageTile(isPhone ? RecipeImageTile.UseCase.Card : RecipeImageTile.UseCase.Background, mBackgrounds);

            if (mBackground != null) {
                // Only the first fallback is used. It becomes the request Glide loads if the main
                // URL fails, and only that request is centre-cropped.
                String firstFallback = mBackgroundRecipe.getNextFallback();
                if (firstFallback != null) {
                    errorRequest = Glide.with(this)
                            .load(firstFallback)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .apply(new RequestOptions().centerCrop());
                }
            }

            RequestBuilder<Drawable> request = Glide.with(this)
                    .load(mBackgroundRecipe.getUrl())
                    .transition(DrawableTransitionOptions.withCrossFade());

            if (errorRequest != null) {
                request.error(errorRequest);
            }

            request.into(mBackground);
        }
    }
}
