/*
 * Runs the full-screen step in which the user swipes a card, or what is playing, to a chosen box.
 * onCreate reads the boxes from the device handler, marks as disabled any box that lacks a
 * handed-over recording, and calls initData, which builds the layout and touch handlers and posts
 * the intro animation. From a card, the intro floats a snapshot of the tapped card into the poster
 * frame, optionally cross-fading to a rebuilt target card. From the player, it fades in the
 * controls and builds a target card from the SwipeHandover singleton's show, recording or VOD. A
 * swipe-dismiss calls sendCardToSTB, which sets RESULT_SWIPED and hands over to the remote
 * control; back, up or a touch outside set mCancelled, and onDestroy reads it to decide whether to
 * play the outro and finish the handover.
 */
package be.lorvonix.yelo4.swipe;

import android.animation.Animator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.YeloCore.bookmark.ContinueWatchingBookmark;
import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.card.Size;
import be.lorvonix.YeloCore.card.VodSize;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.YeloCore.recordings.RecordingsService;
import be.lorvonix.YeloCore.vod.GetVodJob;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.CapabilitiesEnum;
import be.lorvonix.yelo.yeloappcommon.Device;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.StbHelper;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodCategory;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo4.card.CardViewHolder;
import be.lorvonix.yelo4.card.CardViewPool;
import be.lorvonix.yelo4.card.ContinueWatchingCard;
import be.lorvonix.yelo4.card.ContinueWatchingCardAdapter;
import be.lorvonix.yelo4.card.FavoriteCard;
import be.lorvonix.yelo4.card.RecordingCard;
import be.lorvonix.yelo4.card.SportCard;
import be.lorvonix.yelo4.card.TVShowCard;
import be.lorvonix.yelo4.card.VodCard;
import be.lorvonix.yelo4.card.WatchTVCard;
import be.lorvonix.yelo4.image.ImageTile;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.main.YeloActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;

public class SwipeTransitionActivity extends YeloActivity {

    private static final String TAG = "SwipeTransitionActivity";

    /**
     * Set by sendCardToSTB just before finishing after a successful swipe; every cancel path
     * finishes without calling setResult.
     */
    public static final int RESULT_SWIPED = 100;

    /**
     * Milliseconds, as passed to ViewPropertyAnimator.setDuration: the overlay and control fades,
     * the card flight in moveCard, and the source card's rescale in doCardOutroAnimation.
     */
    private static final int ANIM_FADE_DURATION = 500;
    private static final int ANIM_MOVECARD_DURATION = 350;
    private static final int ANIM_OUTRO_DURATION = 350;

    /**
     * Set on every exit that does not send: back, up, touch outside, an empty box list, or no
     * valid target box. onDestroy reads it.
     */
    private boolean mCancelled;
    /**
     * Captured from the source card in doCardIntroAnimationFromCard. It stays 0 when the intro
     * came from the player. It is used for the outro pivot and is passed on to
     * handOverToRemoteControl.
     */
    private int mSourceWidth;
    /**
     * Screen x and y of the source card, filled in place by getLocationOnScreen.
     */
    private final int[] mSourcePos = {0,0};
    /**
     * Spinner positions index straight into this list, because SwipeSpinnerAdapter is built from
     * it.
     */
    private ArrayList<Stb> mBoxes;
    /**
     * Boxes that do not hold the handed-over recording. They stay in mBoxes so positions still
     * match, but they are passed to the spinner adapter and skipped when choosing the default box.
     */
    private final ArrayList<Stb> mDisabledBoxes = new ArrayList<>();
    private Toolbar mToolbar;
    private FrameLayout mFrameLayout;
    /**
     * Snapshot of the source card that floats above the layout during the intro. After the flight
     * it is hidden and its drawable is reused; onDestroy clears it. doCardOutroAnimation does
     * nothing while it is null.
     */
    private ImageView mCardViewImage;

    //////////////////////////////////////////////////////////////////////
    //
    // data
    //
    //////////////////////////////////////////////////////////////////////

    private View createTargetView(Card card, ViewGroup parent)
    {
        // Maps the incoming card to the card shown at the landing spot. Watch TV becomes a TV show
        // card for the current show. A 4x2 VOD card and a favorite become small 2x1 poster cards,
        // or a TV show card for a favorite show. Continue watching becomes a copy marked as
        // in-swipe. Recording and TV show cards pass through unchanged. The view is added to
        // parent and returned; null means no view was built.
        View v = null;
        boolean is_phone = parent.getResources().getBoolean(R.bool.isPhone);
        final boolean isWatchTV = card instanceof WatchTVCard;
        if (isWatchTV)
        {
            final EpgBroadcast show = ((WatchTVCard) card).getCurrentShow();
            card = new TVShowCard(show,false);

            // On tablets the image tile is dropped; the poster bitmap is copied from the live
            // Watch TV view further down instead.
            if (!is_phone)
            {
                card.setImageTile(null);
            }
        }
        else if (card instanceof RecordingCard || card instanceof TVShowCard)
        {
            // show the card as before
        }
        else if (card instanceof VodCard)
        {
            final VodCard vodCard = (VodCard)card;
            // Only CARD4x2 VOD cards are rebuilt; VOD cards of any other size fall through
            // unchanged.
            boolean horizontal = vodCard.getCardSize() == Size.CARD4x2;
            if (horizontal)
            {
                VodSize vodSize = VodSize.SMALL;
                if(vodCard.getVod() != null)
                {

                    final Vod vod = vodCard.getVod();
                    if (VodService.isSports(vod))
                    {
                        card = new SportCard(vod, null, vodSize);
                    } else
                    {
                        card = new VodCard(vod, null, vodSize);
                    }

                    // Sizing below multiplies the card's column and row counts by the Discover
                    // cell size, so the forced 2x1 size decides the landing card's footprint.
                    card.setCardSize(Size.CARD2x1);
                    card.setImageTile(new ImageTile(vod.getImageposter()));

                }
                else
                {
                    // A VOD card without a Vod is treated as a category card, and its poster comes
                    // from the category.
                    VodCategory cat = vodCard.getCategory();
                    card = new VodCard(cat,null,null,vodSize);

                    card.setCardSize(Size.CARD2x1);
                    card.setImageTile(new ImageTile(cat.getImageposter()));
                }
            }
        }
        else if (card instanceof FavoriteCard)
        {
            FavoriteCard favCard = (FavoriteCard)card;
            if (favCard.getFavoriteVod() != null)
            {
                final Vod vod = favCard.getFavoriteVod();
                if (VodService.isSports(vod))
                {
                    card = new SportCard(vod,null,VodSize.SMALL);
                }
                else
                {
                    card = new VodCard(vod,null,VodSize.SMALL);
                }

                card.setCardSize(Size.CARD2x1);
                card.setImageTile(new ImageTile(vod.getImageposter()));
            }
            else if (favCard.getFavoriteVodSeries() != null)
            {
                VodCategory cat = favCard.getFavoriteVodSeries();
                card = new VodCard(cat,null,null,VodSize.SMALL);
                card.setCardSize(Size.CARD2x1);
                card.setImageTile(new ImageTile(cat.getImageposter()));
            }
            else if (favCard.getFavoriteTVShow() != null)
            {
                EpgBroadcast favTvShow = favCard.getFavoriteTVShow();
                card = new TVShowCard(favTvShow,false);
            }
            else
            {
                // A favorite that holds none of the three kinds gives no view.
                card = null;
            }
        }
        else if (card instanceof ContinueWatchingCard)
        {
            final ContinueWatchingBookmark bookmark = ((ContinueWatchingCard)card).getContinueWatchingBookmark();
            final ContinueWatchingCard targetCard = new ContinueWatchingCard(bookmark, this);
            targetCard.setInSwipe(true);
            card = targetCard;
        }
        else
        {
            // Any other card type gives null. doCardIntroAnimationFromCard then animates the
            // snapshot alone, with no cross-fade target.
            card = null;
        }

        if (card != null)
        {
            // Continue watching uses its own adapter API and the ContinueWatching grid cell size,
            // without scaling by column or row count.
            if (card instanceof ContinueWatchingCard)
            {
                final ContinueWatchingCard continueCard = ( ContinueWatchingCard ) card;
                ContinueWatchingCardAdapter.ViewHolder vh = ContinueWatchingCardAdapter.buildView(parent);
                v = ( ( ContinueWatchingCardAdapter ) continueCard.getAdapter() ).adaptView(continueCard, vh, Glide.with(this));

                final int w = CardViewPool.getInstance().getCellWidth(CardViewPool.GridType.ContinueWatching);
                final int h = CardViewPool.getInstance().getCellHeight(CardViewPool.GridType.ContinueWatching);
                // When parent is a FrameLayout, addView converts these params through
                // FrameLayout.generateLayoutParams. That is why showHandoverTargetView can cast
                // the result to FrameLayout.LayoutParams.
                parent.addView(v, new RelativeLayout.LayoutParams(w, h));
            }
            else if (!(card instanceof RecordingCard))
            {
                final CardViewHolder vh = card.getAdapter().buildView(card, parent.getContext());
                v = card.getAdapter().adaptView(card, vh);

                // Example: a card spanning 2 columns and 1 row, with a 150 px cell width and a 200
                // px cell height, gets a 300 x 200 layout.
                final int w = card.getColCount() * CardViewPool.getInstance().getCellWidth(CardViewPool.GridType.Discover);
                final int h = card.getRowCount() * CardViewPool.getInstance().getCellHeight(CardViewPool.GridType.Discover);
                parent.addView(v, new RelativeLayout.LayoutParams(w, h));
            }
        }

        // Tablet Watch TV only: the target's poster, left empty above, receives the frame
        // currently drawn by the source card.
        if (!is_phone && isWatchTV)
        {
            final View watchTVView = SwipeHandover.getInstance().getCardView();
            if (watchTVView != null)
            {
                final ImageView source = watchTVView.findViewById(R.id.card_watchtv_poster);
                final ImageView target = v.findViewById(R.id.card_tvshow_poster);
                source.setDrawingCacheEnabled(true);
                // Copied as RGB_565 because disabling the drawing cache on the next line destroys
                // the cached bitmap.
                target.setImageBitmap(source.getDrawingCache().copy(Bitmap.Config.RGB_565, false));
                source.setDrawingCacheEnabled(false);
            }
        }

        if (v != null)
        {
            // Not clickable, so the card does not consume touches and the swipe listener on the
            // frame still receives the gesture.
            v.setClickable(false);
        }

        return v;
    }

    /**
     * Builds the snapshot at the source card's position, optionally builds a hidden target card,
     * then defers the flight into the poster frame of mFrameLayout's first child. Returns early
     * without animating if there is no source view, frame child or poster frame.
     */
    private void doCardIntroAnimationFromCard()
    {
        // get our view
        final SwipeHandover h = SwipeHandover.getInstance();
        final View source = h.getCardView();
        if (source == null)
        {
            return;
        }

        // Screen coordinates include the status bar; the y below subtracts its height to get
        // layout coordinates. Example: a card at screen y 300 with a 60 px status bar is placed at
        // y 240.
        source.getLocationOnScreen(mSourcePos);
        mSourceWidth = source.getWidth();
        // The cache is left enabled because the snapshot shows the cache bitmap itself, not a
        // copy. doCardOutroAnimation disables it later.
        source.setDrawingCacheEnabled(true);
        mCardViewImage = new ImageView(this);
        mCardViewImage.setImageBitmap(source.getDrawingCache());

        // add our view
        final int statusBarHeight = getStatusBarHeight();
        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.swipe_layout);
        final RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(source.getWidth(),source.getHeight());
        mCardViewImage.setX(mSourcePos[0]);
        mCardViewImage.setY(mSourcePos[1]-statusBarHeight);
        layout.addView(mCardViewImage, p);

        // add a target view
        final View target;
        // Without cross-fade no target card is built; the snapshot itself flies and becomes the
        // landing image.
        if (h.getCrossFade())
        {
            target = createTargetView(SwipeHandover.getInstance().getCard(), layout);
        }
        else
        {
            target = null;
        }

        if (target != null)
        {
            // Starts invisible; moveCard fades it in while it flies.
            target.setAlpha(0.f);
        }

        View child = mFrameLayout.getChildAt(0);
        if (child == null)
        {
            return;
        }

        final FrameLayout targetFrame = (FrameLayout) child.findViewById(R.id.swipe_item_poster);
        if (targetFrame == null)
        {
            return;
        }

        // Deferred with post so moveCard runs on a later UI-thread turn, after the views just
        // added have had a chance to lay out, because it reads their widths and heights.
        mCardViewImage.post(() -> fadeAndMoveCard(this, source, target, targetFrame));
    }

    /**
     * Nothing is taken from a source card here. The background and controls fade in at once, and
     * the landing card is built later from the handover data.
     */
    private void doCardIntroAnimationFromPlayer()
    {
        fadeInBackground();
        fadeInControls();

        // media lookup
        mFrameLayout.post(() -> showHandoverTargetView(this));
    }

    /**
     * Fades out the controls and the landing card, then restores the source card in the calling
     * screen by growing it from half size to full and fading it in. It only runs when the card
     * intro created the snapshot.
     */
    private void doCardOutroAnimation()
    {
        final FrameLayout targetFrame = (FrameLayout)findViewById(R.id.swipe_framelayout);
        if (targetFrame == null)
        {
            return;
        }

        if (mCardViewImage == null)
        {
            return;
        }

        final View source = SwipeHandover.getInstance().getCardView();
        if (source == null)
        {
            return;
        }

        View v = findViewById(R.id.swipe_target);
        if (v != null)
        {
            v.animate().alpha(0.f).setDuration(ANIM_FADE_DURATION);
        }

        v = findViewById(R.id.swipe_landing);
        if (v != null)
        {
            v.animate().alpha(0.f).setDuration(ANIM_FADE_DURATION);
        }

        View child = mFrameLayout.getChildAt(0);
        if (child == null)
        {
            return;
        }

        child.animate().alpha(0.f);

        // Releases the cache that the snapshot bitmap came from; by this point the snapshot is no
        // longer needed.
        source.setDrawingCacheEnabled(false);
        source.clearAnimation();

        // The pivot is the card's centre. Example: a source 400 px wide, measured at intro time,
        // gets pivot x 200, so it grows out of its middle.
        final float w0 = mSourceWidth*.5f;
        final float h0 = source.getHeight()*.5f;
        source.setPivotX(w0);
        source.setPivotY(h0);
        source.setScaleX(.5f);
        source.setScaleY(.5f);
        source.animate().alpha(1.f).scaleX(1.f).scaleY(1.f).setDuration(ANIM_OUTRO_DURATION);
    }

    /**
     * Loads the handover's background image at the CardLarge recipe URL with a cross-fade and
     * brings both overlays to full opacity. It also sets up the box spinner, so spinner setup
     * happens during the intro and not in onCreate.
     */
    private void fadeInBackground()
    {
        ImageView background = (ImageView)findViewById(R.id.swipe_bg);
        final SwipeHandover h = SwipeHandover.getInstance();
        if (h.getBackgroundUrl()!=null && background!=null)
        {
            Glide.with(this).load(new RecipeImageTile(h.getBackgroundUrl(), RecipeImageTile.UseCase.CardLarge).getUrl()).transition(DrawableTransitionOptions.withCrossFade()).into(background);
        }

        View v = findViewById(R.id.swipe_overlay);
        v.animate().alpha(1.f).setDuration(ANIM_FADE_DURATION);
        v = findViewById(R.id.swipe_dark_overlay);
        v.animate().alpha(1.f).setDuration(ANIM_FADE_DURATION);

        initActionbarSpinner();
    }

    private void fadeInControls()
    {
        View v = findViewById(R.id.swipe_target);
        if (v != null)
        {
            v.animate().alpha(1.f).setDuration(ANIM_FADE_DURATION);
        }

        v = findViewById(R.id.swipe_landing);
        if (v != null)
        {
            v.animate().alpha(1.f).setDuration(ANIM_FADE_DURATION);
        }
    }

    /**
     * Picks the spinner position to preselect. The candidate id comes from the handed-over
     * recording's box, else the saved preference, else the first box. If that box is absent,
     * disabled or lacks TN_SWIPE, the first box that is neither disabled nor without swipe
     * capability is used. Returns -1 if none qualifies. Example: saved "B" lacks TN_SWIPE while
     * box A at index 0 qualifies, giving 0.
     */
    private int getDefaultSwipeDigiboxIndex()
    {
        Recording r = SwipeHandover.getInstance().getRecording();

        String defaultSwipeDigicorder;
        if (r!=null)
        {
            defaultSwipeDigicorder = r.getStbId();

        } else {

            // try to get a saved definition
            defaultSwipeDigicorder = UserPreferences.getSwipeDefaultBoxID(null);
        }

        if (defaultSwipeDigicorder == null)
        {
            // get the first box
            defaultSwipeDigicorder = mBoxes.get(0).getStbId();
        }

        int boxIndex = -1;

        // The boxIndex == -1 condition stops at the first match, so duplicate ids resolve to the
        // earliest box.
        for (int box=0; box<mBoxes.size() && boxIndex==-1; ++box)
        {
            Stb stb = mBoxes.get(box);
            if (stb.getStbId() != null && stb.getStbId().equals(defaultSwipeDigicorder))
                boxIndex = box;
        }

        // if we choose a box that does not have the capability, choose the first box that does
        Stb chosenBox = boxIndex >= 0 ? mBoxes.get(boxIndex) : null;
        if ((chosenBox==null) || mDisabledBoxes.contains(chosenBox) || (chosenBox.getCapabilities()== null) ||
                !chosenBox.getCapabilities().contains(CapabilitiesEnum.TN_SWIPE))
        {
            boxIndex = -1;
            for (int box = 0; box<mBoxes.size() && boxIndex==-1; ++box)
            {
                Stb stb = mBoxes.get(box);
                if (!mDisabledBoxes.contains(stb) && StbHelper.stbHasSwipeCapability(stb))
                    boxIndex = box;
            }
        }

        return boxIndex;
    }

    /**
     * The top of the window's visible display frame is the space taken by the status bar.
     * Subtracting it turns screen coordinates into coordinates within the layout.
     */
    private int getStatusBarHeight()
    {
        final Rect rectangle = new Rect();
        final Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }

    //////////////////////////////////////////////////////////////////////
    //
    // UI
    //
    //////////////////////////////////////////////////////////////////////

    private void initActionbar()
    {
        // initialize the Actionbar (use the toolbar for this)
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        if (mToolbar == null)
        {
            return;
        }

        setSupportActionBar(mToolbar);

        final ActionBar actionbar = getSupportActionBar();
        if (actionbar != null)
        {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setHomeButtonEnabled(true);
            actionbar.setDisplayShowTitleEnabled(true);
            // The title starts empty; the single-box branch of initActionbarSpinner later puts the
            // box name on the toolbar.
            actionbar.setTitle("");
        }
    }

    /**
     * With several boxes it shows the spinner, wires selection to setSwipeTarget and preselects
     * the default box. With exactly one box it names that box in the toolbar title and selects it
     * directly, so the spinner never gets an adapter.
     */
    private void initActionbarSpinner()
    {
        AppCompatSpinner spinner = (AppCompatSpinner) findViewById(R.id.spinner_toolbar);
        if (spinner == null)
        {
            return;
        }

        if (mBoxes.size() > 1)
        {
            spinner.setVisibility(View.VISIBLE);
            SwipeSpinnerAdapter adapter = new SwipeSpinnerAdapter(this, 0, mBoxes, mDisabledBoxes);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                {
                    // Position i matches mBoxes because the adapter was built from that list. Each
                    // selection also rewrites the saved default through setSwipeTarget.
                    setSwipeTarget(mBoxes.get(i));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView)
                {
                }
            });

            int defaultSwipeDigiboxIndex = getDefaultSwipeDigiboxIndex();
            spinner.setSelection(defaultSwipeDigiboxIndex); //Select last swiped digibox
        }
        else if (mBoxes.size() == 1)
        {
            final Stb stb = mBoxes.get(0);
            final String stbName = StbHelper.nameOrPrefixedMacAdress(stb);
            final String toolbarTitle = AndroidGlossary.getString("default_swipe_to_digicorder", stbName, "");
            mToolbar.setTitle(toolbarTitle);
            setSwipeTarget(stb);
        }
    }

    /**
     * Adds the anchor view from SwipeCardAdapter as the frame's content and installs the
     * swipe-dismiss listener on the frame. Other methods find this view as mFrameLayout's first
     * child.
     */
    private void initCardAdapter()
    {
        final FrameLayout parent = (FrameLayout) findViewById(R.id.swipe_framelayout);
        if (parent == null)
        {
            return;
        }

        final View cardAnchor = findViewById(R.id.swipe_card_anchor);
        final SwipeCardAdapter adapter = new SwipeCardAdapter(cardAnchor);
        final View cardAnchorView = adapter.getView(0, null, null);
        // runOnUiThread runs the action at once when already on the UI thread, so the anchor is in
        // place before the intro posted by initData runs.
        runOnUiThread(() -> addViewToLayout(parent, cardAnchorView));

        final SwipeDismissTouchListener.DismissCallbacks callbacks = new SwipeDismissTouchListener.DismissCallbacks()
        {
            @Override
            public boolean canDismiss()
            {
                return true;
            }

            @Override
            public void onDismiss(FrameLayout view)
            {
                view.setVisibility(View.INVISIBLE);
                // Hiding the frame first keeps the card from snapping back while the activity
                // finishes.
                sendCardToSTB();
            }
        };

        parent.setOnTouchListener(new SwipeDismissTouchListener(parent, callbacks));
    }

    /**
     * An empty or missing box list finishes as cancelled. initCardAdapter must run before the
     * intro is posted, because the intro looks up the frame's first child.
     */
    private void initData()
    {
        if (mBoxes == null || mBoxes.size() == 0)
        {
            mCancelled = true;
            finish();
            return;
        }

        mFrameLayout = (FrameLayout)findViewById(R.id.swipe_framelayout);

        ImageView arrows = (ImageView)findViewById(R.id.swipe_landing);
        Resources res = getResources();
        boolean isPhone = res.getBoolean(R.bool.isPhone);
        // Phones and tablets use different arrow artwork, selected by the isPhone resource flag.
        int arrowResource = isPhone ? R.drawable.swipe_arrows_phone : R.drawable.swipe_arrows;
        arrows.setImageResource(arrowResource);

        initActionbar();
        initCardAdapter();

        mFrameLayout.post(() -> runIntroAnimation(this));

        final View view = findViewById(R.id.swipe_dismiss);
        // Touches on the dismiss area are checked against the card's bounds; onTouchOutside
        // cancels only when the touch falls outside the card.
        view.setOnTouchListener((touchedView, event) -> onTouchOutside(this, touchedView, event));
    }

    /**
     * Flies the source view from its own spot to the centre of targetFrameLayout, scaling it to
     * the target's size, or to the frame's size when there is no target. On finish it moves the
     * target into the frame, or fills the frame with the snapshot's image.
     */
    private void moveCard(View source, View target, FrameLayout targetFrameLayout)
    {
        if (source == null || targetFrameLayout == null)
        {
            return;
        }

        final float sourceWidth = source.getWidth();
        final float sourceHeight = source.getHeight();
        final float targetWidth = target != null ? target.getWidth() : targetFrameLayout.getWidth();
        final float targetHeight = target != null ? target.getHeight() : targetFrameLayout.getHeight();

        if (target != null)
        {
            // The target is centred on the source and shrunk to the source's size, so it starts
            // exactly where the snapshot is and then grows back to scale 1.
            target.setPivotX(target.getWidth() * .5f);
            target.setPivotY(target.getHeight() * .5f);
            float sx = source.getX()+ (source.getWidth()-target.getWidth())*.5f;
            float sy = source.getY() + (source.getHeight() - target.getHeight())*.5f;
            target.setX(sx);
            target.setY(sy);
            float scaleX = (float)source.getWidth() / target.getWidth();
            // Zero width on both views gives 0/0, which is NaN; that scale is skipped and left
            // unchanged.
            if (!Float.isNaN(scaleX))
            {
                target.setScaleX(scaleX);
            }
            float scaleY = (float)source.getHeight() / target.getHeight();
            if (!Float.isNaN(scaleY))
            {
                target.setScaleY(scaleY);
            }
        }

        float wscale = targetWidth / sourceWidth;
        float hscale = targetHeight / sourceHeight;

        int[] gloc = {0,0};
        targetFrameLayout.getLocationOnScreen(gloc);

        final int statusBarHeight = getStatusBarHeight();
        // This centres the target inside the frame. The compound assignment truncates the float to
        // int. The y value is also shifted up by the status bar height into layout coordinates.
        gloc[0] += (targetFrameLayout.getWidth() - targetWidth) * .5f;
        gloc[1] = (int) (gloc[1] + (targetFrameLayout.getHeight() - targetHeight) * .5f) - statusBarHeight;

        // the source scales around its center, so offset its position to land on the target
        float tx = gloc[0] + (wscale - 1.0f) * sourceWidth * .5f;
        float ty = gloc[1] + (hscale - 1.0f) * sourceHeight * .5f;

        // The background fade starts together with the flight instead of after it.
        fadeInBackground();

        if (target != null)
        {
            // The same 200 ms start delay as the source keeps both views moving in step.
            target.animate()
                    .x(gloc[0]).y(gloc[1])
                    .scaleX(1.f).scaleY(1.f)
                    .setDuration(ANIM_MOVECARD_DURATION)
                    .alpha(1.f)
                    .setStartDelay(200);
        }

        // With a target, the snapshot fades out as the target fades in; without one, it stays
        // opaque and becomes the landing image.
        float targetAlpha = target != null ? 0.f : 1.f;
        source.animate()
                .x(tx).y(ty)
                .scaleX(wscale).scaleY(hscale)
                .alpha(targetAlpha)
                .setStartDelay(200)
                .setDuration(ANIM_MOVECARD_DURATION)
                .setListener(new Animator.AnimatorListener()
                {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {
                        // do nothing
                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        if (target != null)
                        {
                            // The size is captured before the target is detached from the swipe
                            // layout.
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(target.getWidth(), target.getHeight());

                            ViewGroup p = (ViewGroup)target.getParent();
                            p.removeView(target);
                            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                            // The x and y are reset because bottom-centre gravity in the frame now
                            // places the view.
                            target.setX(0);
                            target.setY(0);
                            targetFrameLayout.addView(target, lp);
                        }
                        else
                        {
                            // A new ImageView filling the frame, FIT_CENTER, shows the snapshot's
                            // drawable as the landing image.
                            ImageView iv = new ImageView(SwipeTransitionActivity.this);
                            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            if (mCardViewImage!=null)
                            {
                                iv.setImageDrawable(mCardViewImage.getDrawable());
                            }
                            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
                            targetFrameLayout.addView(iv, p);
                        }

                        if (mCardViewImage!=null)
                        {
                            // The floating snapshot is hidden, not removed; its drawable may still
                            // be shown by the landing ImageView.
                            mCardViewImage.setVisibility(View.GONE);
                        }
                        fadeInControls();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation)
                    {
                        // do nothing
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation)
                    {
                        // do nothing
                    }
                });
    }

    @Override
    public boolean onNavigateUp()
    {
        // Marked as cancelled so onDestroy plays the outro and ends the handover.
        mCancelled = true;
        finish();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                mCancelled = true;
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //////////////////////////////////////////////////////////////////////
    //
    // Activity overrides
    //
    //////////////////////////////////////////////////////////////////////

    @Override
    public void onBackPressed()
    {
        // The flag is set before super finishes the activity, so onDestroy sees it.
        mCancelled = true;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setDefaultMenuActionsEnabled(true);
        // The window feature is requested before setContentView, which Android requires.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipe);

        final Recording r = SwipeHandover.getInstance().getRecording();
        final ArrayList<Stb> boxes = Device.createDeviceHandler().stbs();

        // With a recording handed over, each box that has no recording for that event PVR id is
        // disabled.
        if (r != null)
        {
            for (Stb box : boxes)
            {
                boolean eventPvrIsInBox = RecordingsService.recordingByEventPvrId(r.getEventPvrId(), box) != null;
                if (!eventPvrIsInBox)
                {
                    mDisabledBoxes.add(box);
                }
            }
        }

        mBoxes = boxes;

        initData();
    }

    @Override
    public void onDestroy()
    {
        // Both run when remote control is disabled or the user cancelled. After a successful swipe
        // with remote control enabled, neither runs here.
        if (!AndroidGlobalConfig.getRemoteControlEnabled() || mCancelled)
        {
            doCardOutroAnimation();
            SwipeHandover.finishHandOver();
        }

        mCardViewImage = null;
        super.onDestroy();
    }

    public  void setDefaultSwipeDigibox(Stb selectedBox)
    {
        if (selectedBox == null)
        {
            return;
        }

        // The saved id is read back by getDefaultSwipeDigiboxIndex the next time no recording
        // decides the box.
        UserPreferences.setSwipeDefaultBoxID(selectedBox.getStbId());
    }

    private void sendCardToSTB()
    {
        if (mBoxes == null || mBoxes.size() == 0)
        {
            return;
        }

        final AppCompatSpinner spinner = (AppCompatSpinner) findViewById(R.id.spinner_toolbar);
        if (spinner == null)
        {
            return;
        }

        // With a single box the spinner never gets an adapter and reports -1, so index 0 picks
        // that only box.
        final int targetIndex = mBoxes.size() == 1 ? 0 : spinner.getSelectedItemPosition();
        final Stb target;
        if (targetIndex>=0 && targetIndex<mBoxes.size())
        {
            target = mBoxes.get(targetIndex);
        }
        else
        {
            target = null;
        }

        if (target == null)
        {
            mCancelled = true;
            finish();
            return;
        }

        // The result is set before finish so it reaches the caller. The remote-control handover
        // below still uses this activity, because finish only schedules the teardown.
        setResult(SwipeTransitionActivity.RESULT_SWIPED, new Intent());
        finish();

        final SwipeHandover h = SwipeHandover.getInstance();
        // mSourceWidth is 0 when the intro came from the player.
        h.handOverToRemoteControl(this, target, mSourceWidth, true, null);
    }

    /**
     * Updates the label and box name, and saves the box as the default. Every spinner selection,
     * including the initial setSelection, therefore overwrites the saved preference.
     */
    private void setSwipeTarget(Stb box)
    {
        TextView title = (TextView)findViewById(R.id.swipe_target_label);
        TextView target = (TextView)findViewById(R.id.swipe_target_digibox);

        String swipeString = AndroidGlossary.getString("default_swipe_to_digicorder", "", "");
        String digiboxString = StbHelper.nameOrPrefixedMacAdress(box);
        title.setText(swipeString);
        target.setText(digiboxString);

        setDefaultSwipeDigibox(box);
    }

    /**
     * Returns false, without consuming the event, when the touch lies inside the card's visible
     * rect. Otherwise it cancels and finishes. The touch is turned into window coordinates by
     * adding the touched view's window location. Example: a view at (0,100) touched at (50,20)
     * tests the point (50,120).
     */
    public static boolean onTouchOutside(SwipeTransitionActivity activity, View view, MotionEvent e)
    {
        final FrameLayout target = activity.mFrameLayout;
        if (target == null || target.getChildCount() == 0)
        {
            return false;
        }

        final View v = activity.mFrameLayout.getChildAt(0);
        if (v == null)
        {
            return false;
        }

        final Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        final int[] loc = {0,0};
        view.getLocationInWindow(loc);
        if (r.contains(loc[0] + (int)e.getX(), loc[1] + (int)e.getY()))
        {
            return false;
        }

        activity.mCancelled = true;
        activity.finish();
        return true;
    }

    public static void addViewToLayout(FrameLayout layout, View v)
    {
        layout.addView(v);
    }

    /**
     * Chooses the intro by where the handover came from: from a card it animates the snapshot,
     * from anywhere else it uses the player intro.
     */
    public static void runIntroAnimation(SwipeTransitionActivity activity)
    {
        SwipeHandover swipeHandover = SwipeHandover.getInstance();

        if(swipeHandover.getSource() == SwipeHandover.Source.FromCard)
        {
            activity.doCardIntroAnimationFromCard();
        }
        else
        {
            activity.doCardIntroAnimationFromPlayer();
        }
    }

    /**
     * Builds the landing card inside the poster frame from the first handover data present: the
     * show, then the recording's show, then the VOD id or trailer crid. The VOD case is fetched
     * asynchronously on DataJobQueue, and the card is built in onDetailUpdated. A null Vod adds
     * nothing.
     */
    public static void showHandoverTargetView(SwipeTransitionActivity activity)
    {
        View child = activity.mFrameLayout.getChildAt(0);
        if (child == null)
        {
            return;
        }

        final FrameLayout targetFrame = (FrameLayout) child.findViewById(R.id.swipe_item_poster);
        final SwipeHandover h = SwipeHandover.getInstance();

        if (h.getShow() != null)
        {
            final EpgBroadcast show = h.getShow();
            TVShowCard showCard = new TVShowCard(show, false);
            final View target = activity.createTargetView(showCard, targetFrame);
            FrameLayout.LayoutParams params = ( FrameLayout.LayoutParams ) target.getLayoutParams();
            // Bottom-centre gravity matches where moveCard docks the target after a flight.
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            target.setLayoutParams(params);
        }
        else if (h.getRecordingShow() != null)
        {
            final EpgBroadcast show = h.getRecordingShow();
            TVShowCard showCard = new TVShowCard(show, false);
            final View target = activity.createTargetView(showCard, targetFrame);
            FrameLayout.LayoutParams params = ( FrameLayout.LayoutParams ) target.getLayoutParams();
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            target.setLayoutParams(params);
        }
        else if (h.getVodId() != null || h.getTrailerCrid() != null)
        {
            // The VOD id is preferred over the trailer crid when both are set.
            GetVodJob job = new GetVodJob(h.getVodId() != null ? h.getVodId() : h.getTrailerCrid())
            {
                @Override
                public void onDetailUpdated(Vod vod)
                {
                    if (vod != null)
                    {
                        VodSize vodSize = VodSize.SMALL;
                        Card card;
                        if (VodService.isSports(vod))
                        {
                            card = new SportCard(vod, null, vodSize);
                        }
                        else
                        {
                            card = new VodCard(vod, null, vodSize);
                        }

                        card.setImageTile(new ImageTile(vod.getImageposter()));
                        final View target = activity.createTargetView(card, targetFrame);
                        FrameLayout.LayoutParams params = ( FrameLayout.LayoutParams ) target.getLayoutParams();
                        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        target.setLayoutParams(params);
                    }
                }
            };
            DataJobQueue.getInstance().addJob(job);
        }
    }

    /**
     * Hides the real source card so only the snapshot appears to move. The snapshot, not the
     * source, is passed to moveCard, and the outro later fades the source back in.
     */
    public static void fadeAndMoveCard(SwipeTransitionActivity activity, View source, View target, FrameLayout targetFrame)
    {
        source.setAlpha(0.f);

        activity.moveCard(activity.mCardViewImage, target, targetFrame);
    }
}
