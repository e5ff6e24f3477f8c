/*
 * Shows an editorial article screen. onCreate queues a job that fetches the article by id, and its
 * callback runs initData, which builds a two-page pager over a parallax background, a publisher
 * block and a left info pane that follows the first page's scroll. When the article has a related
 * asset, a second job fetches the broadcast or VOD and builds a card into the asset frame, whose
 * height is set by card type. Card gestures share one listener: a single tap opens the card's
 * detail screen and a double tap hands a swipeable card to the swipe screen. When accessibility is
 * on, plain clicks replace gesture detection.
 */
package be.lorvonix.yelo4.article;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import be.lorvonix.YeloCore.article.GetArticleJob;
import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.card.VodSize;
import be.lorvonix.YeloCore.epg.GetDetailImiSCJob;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.YeloCore.vod.GetVodJob;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo4.card.CardViewHolder;
import be.lorvonix.yelo4.card.TVShowCard;
import be.lorvonix.yelo4.card.VodCard;
import be.lorvonix.yelo4.data.Article;
import be.lorvonix.yelo4.data.ArticleAsset;
import be.lorvonix.yelo4.data.ArticlePublisher;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.swipe.SwipeHandover;
import be.lorvonix.yelo4.util.AccessibilityHelper;
import be.lorvonix.yelo4.util.DepthPageTransformer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class ArticleActivity extends YeloActivity {

    /**
     * Intent extra key that carries the article id; if it is absent, onCreate finishes the
     * activity straight away.
     */
    public static final String EXTRA_DETAIL_ID = "id";

    /**
     * Parallax factor and maximum, passed to DepthPageTransformer together with the background
     * image view.
     */
    private static final float PARALLAX_FAC = 200;
    private static final float MAX_PARALLAX = 94.0f;
    /**
     * Width of each pager page as a fraction of the pager, read by position in getPageWidth; at
     * 0.47 the placeholder leaves the content page visible next to it.
     */
    private static final float PLACE_HOLDER_PAGE_WIDTH = 0.47f;
    private static final float CONTENT_PAGE_WIDTH = 1.0f;
    private static final float RECOMMENDATIONS_PAGE_WIDTH = 1.0f;
    private static final float[] PAGE_WIDTHS = new float[]{
            PLACE_HOLDER_PAGE_WIDTH,
            CONTENT_PAGE_WIDTH,
            RECOMMENDATIONS_PAGE_WIDTH
    };

    /**
     * Kept as a field because the double-tap swipe handover reuses its URL without the use case.
     */
    private RecipeImageTile mBackgroundTile;

    private ViewPager mPager;

    /**
     * URL sent with each page view; it stays null until the article job delivers, so a submission
     * from onResume before then carries null.
     */
    private String mArticleURL;

    /**
     * A null or non-editorial article closes the screen. The layout is only set here, after the
     * data has arrived, so none of these views exist earlier.
     */
    private void initData(Article article) {
        if (article == null || article.getType() != Article.Type.Editorial) {
            finish();
            return;
        }

        setContentView(R.layout.discover_article);
        ActionBar actionBar = getSupportActionBar();
        String title = article.getTitle();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }

        ImageView bgImageView = findViewById(R.id.discover_article_bg);
        mBackgroundTile = new RecipeImageTile(ArticleHelper.getArticleBackground(article), RecipeImageTile.UseCase.Detail);
        Glide.with(this).load(mBackgroundTile.getUrl()).
                transition(DrawableTransitionOptions.withCrossFade()).
                apply(new RequestOptions().centerCrop()).
                into(bgImageView);

        mPager = findViewById(R.id.discover_article_pager);
        ScreenSlidePagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), article);
        mPager.setAdapter(pagerAdapter);
        // An offscreen limit equal to the page count keeps every page attached while the user
        // swipes.
        mPager.setOffscreenPageLimit(pagerAdapter.getCount());
        mPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mPager.setPageTransformer(false, new DepthPageTransformer(bgImageView, PARALLAX_FAC, MAX_PARALLAX));

        View leftContentPane = findViewById(R.id.discover_article_leftcontentpane);
        final View infoPaneOverlay = leftContentPane.findViewById(R.id.discover_article_infopane_overlay);
        FrameLayout assetCardFrame = leftContentPane.findViewById(R.id.discover_article_assetcardframe);
        initRelatedAsset(article, assetCardFrame, infoPaneOverlay);

        final ArticlePublisher publisher = article.getPublisher();
        if (publisher != null && !TextUtils.isEmpty(publisher.getName())) {
            ImageView imageView = findViewById(R.id.publisherImage);
            if (!TextUtils.isEmpty(publisher.getImage())) {
                try {
                    Glide.with(this).load(publisher.getImage())
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ((TextView) findViewById(R.id.publisherName)).setText(publisher.getName());
            ((TextView) findViewById(R.id.publisherBiography)).setText(publisher.getBiography());
        }

        FrameLayout parentLayout = findViewById(R.id.discover_article_layout);
        // The empty Rect is never used because onTouchEvent is overridden: every touch the parent
        // layout handles itself goes to the pager, so swipes that start outside the pager's
        // bounds, such as over the left pane, still move it.
        TouchDelegate touchDelegateWrapper = new TouchDelegate(new Rect(), mPager) {
            @Override
            public boolean onTouchEvent(@NonNull MotionEvent event) {
                return mPager.onTouchEvent(event);
            }
        };
        parentLayout.setTouchDelegate(touchDelegateWrapper);

        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Overlay x is -width × (1 − offsetX). With a 400 px overlay on page 0 at offset 0
                // it sits at -400 (hidden), at offset 0.5 at -200, and from page 1 on offsetX is
                // 1, so it rests at 0.
                float offsetX = position == 0 ? positionOffset : 1f;
                float marginTargetX = -infoPaneOverlay.getWidth() * (1 - offsetX);
                // Over-scroll feedback is enabled only past the first page, so the placeholder
                // edge never shows it.
                mPager.setOverScrollMode(position > 0 ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
                // The long cast drops the fraction, so the overlay moves in whole pixels.
                infoPaneOverlay.setX(0 + (long) marginTargetX);
                View publisherView = findViewById(R.id.publisher);
                // The publisher block fades out while leaving page 0: offset 0.25 gives alpha
                // 0.75; on any later page it stays at 0.
                publisherView.setAlpha(Math.max(0f, position == 0 ? 1f - positionOffset : 0f));
            }

            @Override
            public void onPageSelected(int position) {
                // Applies the same over-scroll rule as onPageScrolled when a page settles.
                if (position > 0) {
                    mPager.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
                }
                if (position == 0) {
                    mPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
                }
            }
        });

    }

    /**
     * With no asset the overlay is hidden. Otherwise it is shown after layout, and a fetch job is
     * queued for asset types "epg" and "vod". Any other type leaves the overlay visible with no
     * card in the frame.
     */
    private void initRelatedAsset(Article article, final FrameLayout assetCardFrame, final View infoPaneOverlay) {
        ArticleAsset articleAsset = article.getAsset();
        if (articleAsset == null) {
            infoPaneOverlay.setVisibility(View.INVISIBLE);
        } else {
            // Posting waits until the overlay has been laid out, so getWidth in slideInFromLeft
            // returns its real width rather than 0.
            infoPaneOverlay.post(() -> slideInFromLeft(infoPaneOverlay));
            if (articleAsset.getType().equals("epg")) {
                GetDetailImiSCJob getDetailJob = new GetDetailImiSCJob(articleAsset.getCrid(), articleAsset.getImiid()) {
                    @Override
                    public void onDetailUpdated(EpgBroadcast data) {
                        initRelatedAsset(data, assetCardFrame);
                    }
                };
                DataJobQueue.getInstance().addJob(getDetailJob);
            } else if (articleAsset.getType().equals("vod")) {
                GetVodJob getVodJob = new GetVodJob(articleAsset.getCrid()) {
                    @Override
                    public void onDetailUpdated(@NonNull Vod vod) {
                        initRelatedAsset(vod, assetCardFrame);
                    }
                };
                DataJobQueue.getInstance().addJob(getVodJob);
            }
        }
    }

    /**
     * Places the overlay one full width to the left before making it visible, the same position
     * onPageScrolled gives at page 0, offset 0.
     */
    private static void slideInFromLeft(View infoPaneOverlay) {
        float xPos = -infoPaneOverlay.getWidth();
        infoPaneOverlay.setX(xPos);
        infoPaneOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * Both fragments are built once in the constructor, and getItem returns those same instances
     * rather than creating new ones.
     */
    public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        private final ArrayList<Fragment> mFragments;

        public ScreenSlidePagerAdapter(FragmentManager fm, Article article) {
            super(fm);
            mFragments = new ArrayList<>();
            mFragments.add(new ParallaxFragment());
            mFragments.add(ArticleContentFragment.newInstance(article));
        }

        @Override
        public int getCount() {
            return mFragments == null ? 0 : mFragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public float getPageWidth(int position) {
            // PAGE_WIDTHS is indexed by page position; with two fragments only indexes 0 and 1 are
            // read.
            return PAGE_WIDTHS[position];
        }
    }

    /*
    * Empty placeholder page shown in front of the article content
     */
    public static class ParallaxFragment extends Fragment {
        /**
         * Returns an empty frame with an id, so this page shows only the background behind the
         * pager.
         */
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout frameLayout = new FrameLayout(getActivity());
            frameLayout.setId(R.id.parallax);
            return frameLayout;
        }
    }

    //
    // AppCompatActivity method overrides

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The action bar is set up with an empty title; initData later replaces it with the
        // article title.
        setDefaultMenuActions(true);

        // The overlay feature is requested here, before any content view is set, which happens
        // only later in initData.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle("");
        }

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_DETAIL_ID)) {
            final String articleId = intent.getStringExtra(EXTRA_DETAIL_ID);

            GetArticleJob getArticleJob = new GetArticleJob(articleId) {

                @Override
                public void onArticleUpdated(Article article) {
                    // The job answers asynchronously, so the callback does nothing once the
                    // activity is finishing or destroyed; otherwise it would set content on a dead
                    // activity.
                    if (!isFinishing() && !isDestroyed()) {
                        if (article != null) {
                            mArticleURL = article.getUrl();
                            // Submits a second page view, now that the URL is known.
                            triggerPageView();
                        }
                        // Runs even when the article is null, so that initData closes the screen.
                        initData(article);
                    }
                }

                @Override
                public void onJobFailed() {
                    if (!isFinishing() && !isDestroyed()) {
                        // A failed fetch closes the screen instead of leaving an empty activity.
                        finish();
                    }
                }
            };
            DataJobQueue.getInstance().addJob(getArticleJob);
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the article has usually not arrived yet, so this submission carries
        // a null URL.
        triggerPageView();
    }

    /**
     * Submits the current article URL with the editorial article page-view label.
     */
    public void triggerPageView() {
        pageViewSubmitter().submit(mArticleURL,
                getResources().getString(R.string.pv_article_editorial));
    }

    private void initRelatedAsset(EpgBroadcast data, FrameLayout assetCardFrame) {
        TVShowCard card = new TVShowCard(data, false);

        // Set the height of assetCardFrame for the TVShowCard
        ViewGroup.LayoutParams params = assetCardFrame.getLayoutParams();
        int bodyHeight = 215;
        // 215 dp is converted to pixels with the screen density; at density 2.0 the frame becomes
        // 430 px tall. The int cast truncates any fraction.
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bodyHeight, getResources().getDisplayMetrics());
        assetCardFrame.setLayoutParams(params);

        // The card adapter first builds a holder and then binds it, and gestures are attached to
        // the bound view that is added to the frame.
        final CardViewHolder tvShowCardViewHolder = card.getAdapter().buildView(card, this);
        View tvShowCardAddedView = card.getAdapter().adaptView(card, tvShowCardViewHolder);
        assetCardFrame.addView(tvShowCardAddedView);
        //here is where the gesture detector is taking place
        initRelatedAssetGestures(tvShowCardAddedView, card);
    }

    private void initRelatedAsset(Vod data, FrameLayout assetCardFrame) {
        final String imageUrl = data.getImageposter();
        RecipeImageTile recipeImageTile = new RecipeImageTile(imageUrl, RecipeImageTile.UseCase.Card);
        VodCard card = new VodCard(data, recipeImageTile, VodSize.LARGE);

        // Set the height of assetCardFrame for the VodCard
        ViewGroup.LayoutParams params = assetCardFrame.getLayoutParams();
        int bodyHeight = 445;
        // The VOD card needs a taller frame: 445 dp gives 1335 px at density 3.0.
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bodyHeight, getResources().getDisplayMetrics());
        assetCardFrame.setLayoutParams(params);

        final CardViewHolder cardViewHolder = card.getAdapter().buildView(card, this);
        View cardImplView = card.getAdapter().adaptView(card, cardViewHolder);

        assetCardFrame.addView(cardImplView);
        initRelatedAssetGestures(cardImplView, card);
    }

    /**
     * Sends each touch on the card to the gesture detector and reports the detector's result as
     * whether the touch was consumed.
     */
    private static class TouchRouter implements View.OnTouchListener {
        GestureDetector detector;

        TouchRouter(GestureDetector detector) {
            this.detector = detector;
        }

        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            return forwardTouchEvent(detector, v, ev);
        }
    }

    /**
     * Returns whatever the detector reports for the event.
     */
    private static boolean forwardTouchEvent(GestureDetector view, View viewFwdTo, MotionEvent ev) {
        return view.onTouchEvent(ev);
    }

    /**
     * Used when accessibility is on: each click becomes a confirmed single tap on the shared
     * gesture listener.
     */
    private static class ClickRouter implements View.OnClickListener {
        GestureDetector.SimpleOnGestureListener view;

        ClickRouter(GestureDetector.SimpleOnGestureListener view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            invokeSingleTapConfirmed(view, v);
        }
    }

    /**
     * Passes a null event; the listener in initRelatedAssetGestures ignores its MotionEvent in
     * onSingleTapConfirmed, so the tap still opens the detail view.
     */
    private static void invokeSingleTapConfirmed(GestureDetector.SimpleOnGestureListener view, View viewFwdTo) {
        view.onSingleTapConfirmed(null);
    }

    /**
     * Does nothing if either argument is null. Otherwise it hides the swipe background and
     * attaches one gesture listener through touch or click routing, depending on the accessibility
     * setting.
     */
    public void initRelatedAssetGestures(final View cardAddedView, final Card card) {
        if (cardAddedView == null || card == null) {
            return;
        }
        View swipeBg = findViewById(R.id.discover_article_assetcardframe_bg);
        if (swipeBg != null) {
            swipeBg.setVisibility(View.INVISIBLE);
        }
        cardAddedView.setClickable(true);

        final YeloActivity activity = this;
        GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

            // The card decides the target screen; when it returns no intent the tap has no effect.
            private void openDetailView() {
                Intent intent = card.getIntent(activity);
                if (intent != null) {
                    activity.startActivity(intent);
                }
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                openDetailView();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Swipeable cards go to the swipe screen along with the article background URL.
                // Other cards open the detail view, and the method then returns false.
                if (card.isSwipeable()) {
                    SwipeHandover.from(SwipeHandover.Source.FromCard)
                            .setCard(card)
                            .setCardView(cardAddedView)
                            .setBackgroundUrl(mBackgroundTile.getUrlWithoutUseCase())
                            .handOverToSwipeScreen(activity);
                    return true;
                }
                openDetailView();
                return false;
            }
        };
        // Gesture detection for single and double taps is used only when accessibility is off;
        // otherwise a plain click listener is set, so double tap is not available.
        if (!AccessibilityHelper.isAccessibilitySettingsOn(this)) {
            GestureDetector recipeCardDetector = new GestureDetector(cardAddedView.getContext(), gestureListener);
            cardAddedView.setOnTouchListener(new TouchRouter(recipeCardDetector));
        } else {
            cardAddedView.setOnClickListener(new ClickRouter(gestureListener));
        }
    }
}
