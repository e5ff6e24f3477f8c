/*
 * Shows one article: the id from the launching intent starts an article job on the shared
 * DataJobQueue, and the job's callback either closes the activity or builds the screen. That build
 * sets the layout, title, background image and content fragment. It also starts a second job that
 * fills the related-asset block with a TV show card or a VOD card. The scroll listeners are
 * attached only after the new layout is posted, and from then on scroll callbacks show or hide the
 * action bar and slide the asset block in or out. Once the article URL is known, a page view is
 * submitted, and again on every resume.
 */
package be.lorvonix.yelo4.article;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import be.lorvonix.YeloCore.article.GetArticleJob;
import be.lorvonix.YeloCore.card.VodSize;
import be.lorvonix.YeloCore.epg.GetDetailImiSCJob;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.YeloCore.vod.GetVodJob;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo4.card.CardViewHolder;
import be.lorvonix.yelo4.card.TVShowCard;
import be.lorvonix.yelo4.card.VodCard;
import be.lorvonix.yelo4.customviews.YeloScrollView;
import be.lorvonix.yelo4.data.Article;
import be.lorvonix.yelo4.data.ArticleAsset;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.swipe.SwipeHandover;
import be.lorvonix.yelo4.util.AccessibilityHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Activity used for showing an article
 */
public class ArticlePhoneActivity extends YeloActivity implements YeloScrollView.DirectionListener,
        YeloScrollView.onScrollListener {

    /**
     * Intent extra key holding the article id. Without it no job is queued, and the screen never
     * gets a content view.
     */
    public static final String EXTRA_DETAIL_ID = "id";
    /**
     * Duration in milliseconds of every asset-block slide animation.
     */
    private static final int SLIDE_TIME = 150; // in millis
    /**
     * Set only when the article arrives, so triggerPageView submits nothing before that, including
     * from an early onResume.
     */
    private String mArticleURL;

    private ViewGroup mAssetBlock;
    /**
     * Whether the asset block has been slid in. This stops the slide-in and slide-out branches
     * from re-firing on every scroll event.
     */
    private boolean mAssetBlockVisible;
    /**
     * True while a realignment animation runs, so scroll events don't pile up new animations. The
     * animation's onAnimationEnd clears it.
     */
    private boolean mAssetBlockShifting;
    /**
     * Float.MAX_VALUE means "not measured yet". onScrollChanged computes the real offset on its
     * first call, after layout has placed the content container.
     */
    private float mArticleOffset = Float.MAX_VALUE;

    /**
     * Kept so the swipe handover in the poster listeners can reuse the background image URL.
     */
    private RecipeImageTile mBackgroundTile;

    @Override public void onCreate(Bundle savedInstanceState) {
        setDefaultMenuActions(true);
        // A window feature has to be requested before any content is added, so this runs ahead of
        // super.onCreate. With the overlay feature the action bar floats over the content instead
        // of pushing it down.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        // Set title
        ActionBar ab = getSupportActionBar();
        // The title is blanked so nothing shows in the bar until initData sets the article title.
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            //noinspection ConstantConditions
            ab.setTitle("");
        }

        super.onCreate(savedInstanceState);

        // Read the id from the intent
        Intent i = getIntent();
        // The article is requested before any layout exists. The UI is built only in the job
        // callback.
        if (i.hasExtra(EXTRA_DETAIL_ID)) {
            String id = i.getStringExtra(EXTRA_DETAIL_ID);

            // Start the loading of article data immediately
            GetArticleJob articleJob = new GetArticleJob(id) {
                @Override
                public void onArticleUpdated(Article article) {
                    // The callback can arrive after the user has left the screen, so results for a
                    // finishing or destroyed activity are dropped.
                    if (isFinishing() || isDestroyed()) return;
                    if (article != null) {
                        mArticleURL = article.getUrl();
                        triggerPageView();
                        initData(article);
                    } else {
                        // A null article closes the screen instead of leaving an empty one, the
                        // same as a failed job.
                        finish(); // FAIL_GRACEFUL
                    }
                }

                @Override
                public void onJobFailed() {
                    if (isFinishing() || isDestroyed()) return;
                    finish(); // FAIL_GRACEFUL
                }
            };
            DataJobQueue.getInstance().addJob(articleJob);
        }
    }

    private void initData(Article a) {
        // A second guard, since initData can be reached while the activity is already closing.
        if(isFinishing())
            return;
        // initialize the view
        setContentView(R.layout.discover_article);

        // Set title
        ActionBar ab = getSupportActionBar();
        String title = a.getTitle();
        // With no action bar the method stops here, so the background, content fragment and asset
        // block are not built.
        if(ab==null) return;
        ab.setTitle(title);

        // Background image
        ImageView background = findViewById(R.id.discover_article_bg);
        String bgImage = ArticleHelper.getArticleBackground(a);
        // The Detail use case selects the image variant for this tile. Its URL feeds Glide, which
        // center-crops the image with a cross-fade.
        mBackgroundTile = new RecipeImageTile(bgImage, RecipeImageTile.UseCase.Detail);
        Glide.with(this)
                .load(mBackgroundTile.getUrl())
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions().centerCrop())
                .into(background);

        // Content
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction tx = fragmentManager.beginTransaction();

        ArticleContentFragment fragment = ArticleContentFragment.newInstance(a);
        tx.add(R.id.discover_article_content, fragment);
        // Allows the commit even if the activity's state has already been saved, which can happen
        // because this runs from an asynchronous job callback.
        tx.commitAllowingStateLoss();

        // Asset block
        mAssetBlock = (ViewGroup)findViewById(R.id.discover_article_assetblock);
        initRelatedAsset(a);
        // Posting defers the lookup of the scroller until the freshly set layout has been
        // processed.
        mAssetBlock.post(this::attachScrollListeners);
    }

    /* <!-- <IMI/IMILN related asset block> --> */
    private void initRelatedAsset(Article a) {
        // No asset means no job is queued, and the asset block stays empty.
        ArticleAsset asset = a.getAsset();
        if(asset == null) return;

        // An "epg" asset is fetched by crid and imiid as a broadcast, and a "vod" asset by crid
        // alone. Any other type adds nothing to the block.
        if(asset.getType().equals("epg")) {
            GetDetailImiSCJob job = new GetDetailImiSCJob(asset.getCrid(), asset.getImiid()) {
                @Override public void onDetailUpdated(EpgBroadcast bcast) {
                    initRelatedAsset(bcast);
                }
            };
            DataJobQueue.getInstance().addJob(job);
        } else if(asset.getType().equals("vod")) {
            GetVodJob job = new GetVodJob(asset.getCrid()) {
                @Override public void onDetailUpdated(@NonNull Vod vod) {
                    initRelatedAsset(vod);
                }
            };
            DataJobQueue.getInstance().addJob(job);
        }

    }

    private void onTvCardClick(TVShowCard card, View view) {
        openDetailView(card);
    }

    /**
     * Feeds raw touch events to the GestureDetector. The detector's return value tells Android
     * whether the poster consumed the event.
     */
    private static boolean handleTvTouch(final GestureDetector recognizer, View view, MotionEvent motionEvent) {
        return recognizer.onTouchEvent(motionEvent);
    }

    /**
     * Used on the accessibility click path. It calls onSingleTapConfirmed with a null event, which
     * the listeners built in this class never read.
     */
    private static void onTvTapConfirmed(final GestureDetector.SimpleOnGestureListener listener, View view) {
        listener.onSingleTapConfirmed(null);
    }

    private void onVodCardClick(VodCard card, View view) {
        openDetailView(card);
    }

    private static boolean handleVodTouch(final GestureDetector recognizer, View view, MotionEvent motionEvent) {
        return recognizer.onTouchEvent(motionEvent);
    }

    private static void onVodTapConfirmed(final GestureDetector.SimpleOnGestureListener listener, View view) {
        listener.onSingleTapConfirmed(null);
    }

    /**
     * A card may yield no intent, and then the tap does nothing.
     */
    private void openDetailView(TVShowCard card) {
        Intent intent = card.getIntent(this);
        if(intent != null) startActivity(intent);
    }
    private void openDetailView(VodCard card) {
        Intent intent = card.getIntent(this);
        if(intent != null) startActivity(intent);
    }

    private void initRelatedAsset(final EpgBroadcast show) {
        show.getPoster();
        // The card's own adapter builds and binds the view, and the view is appended to the asset
        // block.
        final TVShowCard card = new TVShowCard(show, true);

        CardViewHolder vh = card.getAdapter().buildView(card, this);
        View childView = card.getAdapter().adaptView(card, vh);
        mAssetBlock.addView(childView);

        // The "learn more" label sits inside the asset block layout. Clicking it opens the same
        // detail view as a single tap on the poster.
        TextView learnMore = (TextView)mAssetBlock.findViewById(R.id.discover_article_learnmore);
        learnMore.setText(Glossary.localizedString("default_articles_learnmore"));
        learnMore.setClickable(true);
        learnMore.setOnClickListener(view -> routeTvCardClick(this, card, view));

        final View posterImage = childView.findViewById(R.id.card_tvshow_poster);
        // Making the poster clickable and focusable gives it its own touch handling, separate from
        // the card background.
        posterImage.setClickable(true);        //Prohibit pressing card background
        posterImage.setFocusable(true);

        // Create tap recognizer
        final ArticlePhoneActivity arguments = this;
        // A double tap on a non-swipeable card opens the detail view and returns false. On a
        // swipeable card it hands a fresh card, the poster view and the background URL to the
        // swipe screen. A confirmed single tap always opens the detail view.
        GestureDetector.SimpleOnGestureListener tapRecognizer = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                if (!card.isSwipeable()) {
                    openDetailView(card);
                    return false;
                } else {
                    // Convert tvshow card to non-play swipe card
                    TVShowCard swipeCard = new TVShowCard(show, false);
                    SwipeHandover.from(SwipeHandover.Source.FromCard)
                            .setCard(swipeCard)
                            .setCardView(posterImage)
                            .setBackgroundUrl(mBackgroundTile.getUrlWithoutUseCase())
                            .setCrossFade(true)
                            .handOverToSwipeScreen(arguments);
                    return true;
                }
            }

            @Override public boolean onSingleTapConfirmed(MotionEvent event) {
                openDetailView(card);
                return true;
            }
        };

        // Route tap recogniser
        if(!AccessibilityHelper.isAccessibilitySettingsOn(this)) {
            final GestureDetector recognizer = new GestureDetector(this, tapRecognizer);
            posterImage.setOnTouchListener((view, event) -> routeTvTouch(recognizer, view, event));
        } else {
            posterImage.setOnClickListener(view -> routeTvTapConfirmed(tapRecognizer, view));
        }
    }

    /**
     * Same wiring as the TV variant, with one difference: a double tap on a non-swipeable VOD card
     * does nothing and returns false, where the TV card opens the detail view.
     */
    private void initRelatedAsset(final Vod vod) {
        String poster = vod.getImageposter();
        // The poster tile uses the Card use case. The swipe card built on double tap reuses this
        // tile at VodSize.SMALL instead of ASSETBLOCK.
        RecipeImageTile tile = new RecipeImageTile(poster, RecipeImageTile.UseCase.Card);
        final VodCard card = new VodCard(vod, tile, VodSize.ASSETBLOCK);

        CardViewHolder vh = card.getAdapter().buildView(card, this);
        View childView = card.getAdapter().adaptView(card, vh);
        mAssetBlock.addView(childView);

        TextView learnMore = (TextView)mAssetBlock.findViewById(R.id.discover_article_learnmore);
        learnMore.setText(Glossary.localizedString("default_articles_learnmore"));
        learnMore.setClickable(true);
        learnMore.setOnClickListener(view -> routeVodCardClick(this, card, view));

        final View posterImage = childView.findViewById(R.id.card_vod_poster);
        posterImage.setClickable(true);        //Prohibit pressing card background
        posterImage.setFocusable(true);

        final ArticlePhoneActivity activity = this;
        GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                if (!card.isSwipeable()) {
                    return false;
                } else {
                    // Convert vod card to non-rent card
                    VodCard swipeCard = new VodCard(vod, (RecipeImageTile)card.getImageTile(), VodSize.SMALL);
                    SwipeHandover.from(SwipeHandover.Source.FromCard)
                            .setCard(swipeCard)
                            .setCardView(posterImage)
                            .setBackgroundUrl(mBackgroundTile.getUrlWithoutUseCase())
                            .setCrossFade(true)
                            .handOverToSwipeScreen(activity);
                    return true;
                }
            }
            @Override
            public boolean onSingleTapConfirmed (MotionEvent e) {
                openDetailView(card);
                return true;
            }
        };

        // Route tap recogniser
        if(!AccessibilityHelper.isAccessibilitySettingsOn(this)) {
            final GestureDetector recognizer = new GestureDetector(this, listener);
            posterImage.setOnTouchListener((view, event) -> routeVodTouch(recognizer, view, event));
        } else {
            posterImage.setOnClickListener(view -> routeVodTapConfirmed(listener, view));
        }
    }

    /* <!-- Event handlers> --> */
    private void attachScrollListeners() {
        // The scroller comes from the discover_article layout, so this has to run after initData
        // has set that layout.
        YeloScrollView ysv = (YeloScrollView)findViewById(R.id.discover_article_content_scroller);
        ysv.setDirectionListener(this);
        ysv.setScrollListener(this);
    }

    /**
     * Reaching the top always brings the action bar back, even if scrolling down hid it.
     */
    @Override public void onHitTop() {
        getSupportActionBar().show();
    }

    @Override public void onHitBottom() {}

    @Override
    public void onResume() {
        super.onResume();
        // Also submits a page view on each return to the screen, but only once the article URL is
        // known.
        triggerPageView();
    }

    /**
     * Example: the content container is at y=800 and the asset block is 120 high, so the offset is
     * 680. At t=700 the block slides from -120 to 0. With a 56-high action bar, it slides out only
     * below t=624, and that gap keeps it from flickering near 680. While the block is shown and no
     * realignment is running, any other scroll event moves it to sit under a visible action bar,
     * or to the top if the bar is hidden.
     */
    @Override public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Scroll events that come before initData has found the asset block are ignored.
        if(mAssetBlock == null) return;
        if(mArticleOffset == Float.MAX_VALUE) {
            mArticleOffset = findViewById(R.id.discover_article_content_container).getY()-mAssetBlock.getHeight();
        }
        ActionBar ab = getSupportActionBar();

        // ASSETBLOCK
        if(t > mArticleOffset && !mAssetBlockVisible) { // Scrolled past article
            mAssetBlockVisible = true;
            mAssetBlock.setVisibility(View.VISIBLE);
            mAssetBlock.setY(-mAssetBlock.getHeight());
            mAssetBlock.animate().y(0).setDuration(SLIDE_TIME);
        } else if(ab != null &&
                t < (mArticleOffset - ab.getHeight())
                && mAssetBlockVisible) { // Scrolled before article
            mAssetBlockVisible = false;
            mAssetBlock.animate().y(-mAssetBlock.getHeight()).setDuration(SLIDE_TIME);
            // A ColorDrawable of 0 is fully transparent, so the action bar goes back to overlaying
            // the background image once the block leaves.
            ab.setBackgroundDrawable(new ColorDrawable(0));
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayShowTitleEnabled(true);
        } else if(ab != null && mAssetBlockVisible && !mAssetBlockShifting) { // Un-misalign assetblock
            float target = (getSupportActionBar().isShowing()) ? getSupportActionBar().getHeight() : 0f;
            ab.setBackgroundDrawable(new ColorDrawable(0xF2212222));
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayShowTitleEnabled(true);
            mAssetBlock.animate().y(target).setListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) {}
                @Override public void onAnimationEnd(Animator animation) {
                    mAssetBlockShifting = false;
                }
                @Override public void onAnimationCancel(Animator animation) {}
                @Override public void onAnimationRepeat(Animator animation) {}
            });
            // Set after the animation is queued. The listener clears it on end, so the next
            // realignment can only start after this one finishes.
            mAssetBlockShifting = true;
        }
    }
    /**
     * Scrolling up shows the action bar and scrolling down hides it. The realignment branch reads
     * isShowing to decide where the asset block sits.
     */
    @Override public void onScrollingUp() {
        getSupportActionBar().show();
    }

    @Override public void onScrollingDown() {
        getSupportActionBar().hide();
    }

    /**
     * Submits the article URL together with the editorial-article page-view label from resources.
     */
    public void triggerPageView() {
        if(mArticleURL != null) {
            pageViewSubmitter().submit(mArticleURL, getResources().getString(R.string.pv_article_editorial));
        }
    }

    // Static entry points used by the touch, click and runnable routers
    public static boolean routeTvTouch(GestureDetector detector, View view, MotionEvent event) {
        // TouchRouter route 2 lands here, and route 1 lands on routeVodTouch.
        return handleTvTouch(detector, view, event);
    }

    /**
     * Lets code outside the class run the private VOD card click, which opens the card's detail
     * intent.
     */
    public static void routeVodCardClick(ArticlePhoneActivity activity, VodCard card, View view) {
        activity.onVodCardClick(card, view);
    }

    /**
     * ClickRouter route 1 lands here, and route 2 lands on routeTvTapConfirmed.
     */
    public static void routeVodTapConfirmed(GestureDetector.SimpleOnGestureListener listener, View view) {
        onVodTapConfirmed(listener, view);
    }

    public static void routeTvTapConfirmed(GestureDetector.SimpleOnGestureListener listener, View view) {
        onTvTapConfirmed(listener, view);
    }

    /**
     * Needs the article layout to be set already, otherwise the scroller lookup finds nothing.
     */
    public static void routeAttachScrollListeners(ArticlePhoneActivity activity) {
        activity.attachScrollListeners();
    }

    public static void routeTvCardClick(ArticlePhoneActivity activity, TVShowCard card, View view) {
        activity.onTvCardClick(card, view);
    }

    public static boolean routeVodTouch(GestureDetector detector, View view, MotionEvent event) {
        return handleVodTouch(detector, view, event);
    }
}
