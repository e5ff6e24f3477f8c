/*
 * Inflates a poster layout, loads the poster image with Glide and drives two watch-button views
 * owned by the caller: a cover variant and a poster variant. initData stores the delegate and both
 * button views. It must run with a non-null data source before updateButtons or updateWatchButton,
 * because those read the stored views. updateWatchButton picks opacity, accessibility text and
 * visibility from the data source's playback options, wires clicks to the delegate, and attaches a
 * double-tap detector to the poster. updateWatchButtonPosition cross-fades between the two button
 * variants according to where the cover button sits vertically on screen.
 */
package be.lorvonix.yelo4.detailpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.image.ImageTile;
import be.lorvonix.yelo4.main.ApplicationContextProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class DetailPoster extends RelativeLayout {
    /**
     * Length in milliseconds of every fade-in and fade-out used when swapping the two watch-button
     * variants.
     */
    private final int mFadeDuration = 500;
    private ImageView mPoster;
    /**
     * Both watch-button views come from the caller through initData and are not looked up in this
     * layout, so they stay null until initData has stored them.
     */
    private ImageView mWatchButtonPoster;
    private ImageView mWatchButtonCover;
    private DetailButtonsDelegate mButtonDelegate;

    public DetailPoster(Context context) {
        super(context);
        init(null, 0);
    }

    public DetailPoster(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public DetailPoster(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    //Init visual representation of detail poster
    private void init(AttributeSet attrs, int defStyle) {
        //Inflate detail poster buttons layout:
        inflate(getContext(), R.layout.detail_poster_buttons, this);

        //Set views
        //Poster
        mPoster = (ImageView) findViewById(R.id.discover_vod_poster);
    }

    //Load poster and update the watch button (should be called on main thread)
    public void initData(DetailAssetDataSource dataSource, ImageView watchButtonCover, ImageView watchButtonPoster, DetailButtonsDelegate buttonDelegate) {
        // On a null data source nothing is stored, not even the delegate or the button views, and
        // the poster is left unloaded.
        if (dataSource == null)
            return;

        mButtonDelegate = buttonDelegate;
        mWatchButtonCover = watchButtonCover;
        mWatchButtonPoster = watchButtonPoster;

        ImageTile poster = dataSource.poster();
        // Adult content never gets its poster requested, so mPoster keeps whatever the inflated
        // layout gave it.
        if(poster != null && !dataSource.isAdultContent()) {
            RequestOptions options = new RequestOptions().centerCrop();

            // The request is bound to this view's lifecycle, centerCrop fills the view and trims
            // the overflow, and the cross-fade blends in the loaded image.
            Glide.with(this).load(poster.getUrl())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(options).into(mPoster);
        }

        //Update watch now button:
        updateWatchButton(dataSource);
    }

    /**
     * Only reapplies the watch-button state, for example after the asset's playback options
     * change, and relies on initData having stored the button views.
     */
    public void updateButtons(DetailAssetDataSource dataSource){
        // Update watch now button:
        updateWatchButton(dataSource);
    }

    /**
     * Without a delegate a click on either watch button does nothing.
     */
    private void handleWatchButtonClick(DetailAssetDataSource dataSource, View sourceView) {
        //Click watch button
        if (mButtonDelegate != null)
            mButtonDelegate.onWatchButtonClicked(dataSource);

    }

    /**
     * Returns the detector's verdict, so the poster's touch listener consumes an event only when
     * the gesture detector reports that it handled it.
     */
    private static boolean handlePosterTouch(GestureDetector gestureDetector, View sourceView, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * There are three outcomes. OTT playback gives full opacity and the watch-now text. One or
     * more playable set-top boxes give 0.8 opacity and the watch-on-TV text. Otherwise both
     * buttons are set GONE and the listener and detector setup below is skipped, so listeners from
     * an earlier call stay attached.
     */
    public void updateWatchButton(DetailAssetDataSource dataSource) {
        // Watch icon update title accordingly
        boolean showWatchButton = false;
        if (dataSource.canPlayOtt()) {
            showWatchButton = true;
            mWatchButtonCover.setAlpha(1f);
            mWatchButtonPoster.setAlpha(1f);
            mWatchButtonCover.setContentDescription(Glossary.localizedString("default_epg_action_watch_now"));
            mWatchButtonPoster.setContentDescription(Glossary.localizedString("default_epg_action_watch_now"));
        } else {
            //will become 0.8 opacity
            ArrayList<Stb> playableStbList = dataSource.playableStbs();
            // A null list and an empty list both mean that no set-top box can play the asset.
            if (playableStbList != null && playableStbList.size() > 0) {
                showWatchButton = true;
                mWatchButtonCover.setAlpha(0.8f);
                mWatchButtonPoster.setAlpha(0.8f);
                mWatchButtonCover.setContentDescription(Glossary.localizedString("default_action_epg_watch_on_tv"));
                mWatchButtonPoster.setContentDescription(Glossary.localizedString("default_action_epg_watch_on_tv"));
            } else {
                mWatchButtonCover.setVisibility(GONE);
                mWatchButtonPoster.setVisibility(GONE);
            }
        }

        if (showWatchButton) {
            // The cover is forced visible only when the poster variant is not already showing, so
            // an earlier swap to the poster variant is kept and both variants never appear
            // together here.
            if (mWatchButtonPoster.getVisibility() != VISIBLE) {
                mWatchButtonCover.setVisibility(VISIBLE);
            }
            // The phone/tablet flag is read from the application context's resources; on phones
            // the position check does nothing.
            updateWatchButtonPosition(dataSource, ApplicationContextProvider.getContext().getResources().getBoolean(R.bool.isPhone));

            // One listener is shared by both variants, so the same data source reaches the
            // delegate whichever variant is tapped.
            View.OnClickListener clickListener = view -> handleWatchButtonClick(dataSource, view);
            mWatchButtonCover.setOnClickListener(clickListener);
            mWatchButtonPoster.setOnClickListener(clickListener);

            // Only double tap is allowed, and no watch-button delegate is set on this listener, so
            // a single tap on the poster does not start playback.
            DetailPosterGestureListener detailPosterGestureListener = new DetailPosterGestureListener(dataSource.featuredAsset(), mPoster, dataSource.background(),DetailPosterGestureListener.Gesture.DoubleTap);
            final GestureDetector detector = new GestureDetector(mPoster.getContext(), detailPosterGestureListener);

            //register event
            mPoster.setClickable(true);
            // Each call builds a new detector and replaces the previous touch listener, so only
            // the latest data source is used for poster gestures.
            mPoster.setOnTouchListener((view, event) -> handlePosterTouch(detector, view, event));
        }
    }

    /**
     * Works only on tablet layouts for assets that are neither series nor sport. If the cover's
     * top y on screen is negative, meaning it sits above the screen edge, the cover fades out and
     * the poster variant fades in. Once the poster variant is visible, a y greater than 0 swaps
     * them back. A y of exactly 0 changes nothing in either direction.
     */
    public void updateWatchButtonPosition(final DetailAssetDataSource dataSource, boolean isPhoneLayout) {
        if (!isPhoneLayout && !dataSource.isSeries() && !dataSource.isSportContent()) {
            if (mWatchButtonCover.getVisibility() == VISIBLE) {
                //Figure out if we are partly hidden behind the nav bar:
                int[] coverScreenPos = new int[2];
                mWatchButtonCover.getLocationOnScreen(coverScreenPos);
                // The second condition stops the swap from restarting while the poster variant is
                // already shown.
                if (coverScreenPos[1] < 0 && mWatchButtonPoster.getVisibility() != View.VISIBLE) {
                    // Hide cover watch buton, show poster variant:
                    AlphaAnimation fadeOut = new AlphaAnimation(1f,0f);
                    fadeOut.setDuration(mFadeDuration);
                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // GONE is applied only when the fade ends, so the fade-out stays
                            // visible for its full 500 ms instead of the view vanishing at once.
                            if (mWatchButtonCover != null) {
                                mWatchButtonCover.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    mWatchButtonCover.startAnimation(fadeOut);
                    // The poster variant must be VISIBLE before its fade-in starts, and both fades
                    // run at the same time.
                    mWatchButtonPoster.setVisibility(VISIBLE);

                    AlphaAnimation fadeIn = new AlphaAnimation(0f,1f);
                    fadeIn.setDuration(mFadeDuration);
                    mWatchButtonPoster.startAnimation(fadeIn);
                }
            } else if (mWatchButtonPoster.getVisibility() == VISIBLE) {
                //Figure out if we are partly hidden behind the nav bar:
                int[] coverScreenPos = new int[2];
                mWatchButtonCover.getLocationOnScreen(coverScreenPos);
                // The comparison is strict, so a cover top exactly at y 0 keeps the poster
                // variant.
                if (coverScreenPos[1] > 0) {
                    // Hide poster watch button, show cover variant:
                    AlphaAnimation fadeOut = new AlphaAnimation(1f,0f);
                    fadeOut.setDuration(mFadeDuration);
                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (mWatchButtonPoster != null) {
                                mWatchButtonPoster.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    mWatchButtonPoster.startAnimation(fadeOut);
                    mWatchButtonCover.setVisibility(VISIBLE);

                    AlphaAnimation fadeIn = new AlphaAnimation(0f,1f);
                    fadeIn.setDuration(mFadeDuration);
                    mWatchButtonCover.startAnimation(fadeIn);
                }
            }
        }
    }
}
