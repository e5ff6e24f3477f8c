/*
 * VideoView that can move itself between its regular parent and a full screen container, and that
 * keeps a single playback position in user preferences across instances. init attaches a
 * FullScreenMediaController that calls back into this view to toggle, and reads the starting full
 * screen flag from the host activity's intent extras. start and displayFirstFrame wait for
 * preparation by replacing the prepared listener, each version of which sets mPrepared.
 * storeProgress writes the position; startPlayback seeks to it once and then clears it. The
 * context must be an Activity, because init and onFullScreenClicked cast it.
 */
package be.lorvonix.yelo4.boot;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.main.UserPreferences;

public class FullScreenVideoView extends VideoView implements FullScreenMediaController.OnFullScreenListener {

    /**
     * Captured on entering full screen so the view can be put back with its original layout when
     * leaving.
     */
    private FrameLayout.LayoutParams mRegularParams;
    private ViewGroup mRegularParent;
    /**
     * The background view's own parent before it was moved, used to return it.
     */
    private ViewGroup mBgRegularParent;


    private ViewGroup mFullscreenParent;
    private Context mContext;
    private View mProgressBar;
    private View mFullscreenBackground;
    private static final String KEY_VIDEO_FULLSCREEN = "video_fullscreen";
    /**
     * Starts false, or the "video_fullscreen" extra when the intent has extras.
     */
    private boolean mFullscreen;

    /**
     * setOnPreparedListener replaces the previous listener, so every replacement sets this flag
     * itself.
     */
    private boolean mPrepared;

    public FullScreenVideoView(Context context) {
        super(context);
        init(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        FullScreenMediaController mediaController = new FullScreenMediaController(context);
        // Registered before anchoring, because anchoring builds the toggle button, which queries
        // isFullScreen.
        mediaController.setOnFullScreenListener(this);
        mediaController.setAnchorView(this);
        this.setMediaController(mediaController);

        this.setOnPreparedListener((mp) -> {
            mPrepared = true;
        });

        // getExtras is null when the intent carries no extras, and the flag then stays false.
        Bundle extras = ((Activity) context).getIntent().getExtras();
        if (extras != null) {
            mFullscreen = extras.getBoolean(KEY_VIDEO_FULLSCREEN);
        }
    }

    public void clearProgress() {
        UserPreferences.clearIntroVideoPos();
    }

    public void displayFirstFrame(){
        // The position is captured now, so a later storeProgress does not change where this seek
        // lands.
        final int pos = getProgress();
        if(!mPrepared){
            this.setOnPreparedListener((mp) -> {
                mPrepared = true;
                this.seekTo(pos);
            });
        }else {
            this.seekTo(pos);
        }
    }

    public int getProgress() {
        // Returns 0 when no position is stored.
        return UserPreferences.getIntroVideoPos(0);
    }

    @Override
    public boolean isFullScreen() {
        return mFullscreen;
    }

    @Override
    public void onFullScreenClicked() {
        // The current position is saved before any re-parenting or finish.
        storeProgress();

        if (!mFullscreen) {
            // Entering full screen needs a full screen container; without one the flag stays false
            // and nothing moves.
            if (mFullscreenParent != null) {
                mFullscreen = true;
                mRegularParent = (ViewGroup) getParent();
                mRegularParams = (FrameLayout.LayoutParams) getLayoutParams();
            }
        } else {
            // On phones, leaving full screen finishes the host activity. On other devices the flag
            // is only cleared when all three saved references exist; otherwise the view stays full
            // screen.
            if (this.getResources().getBoolean(R.bool.isPhone)) {
                mFullscreen = false;
                ((Activity) mContext).finish();
            } else {
                if (mFullscreenParent != null && mRegularParent != null && mRegularParams != null) {
                    mFullscreen = false;
                }
            }
        }

        if (mFullscreenBackground != null) {
            if (mFullscreen && mFullscreenParent != null && mRegularParent != null) {
                mBgRegularParent = (ViewGroup) mFullscreenBackground.getParent();

                // removeView is called on the video's regular parent, so the background has to be
                // a child of that same parent.
                mRegularParent.removeView(mFullscreenBackground);
                FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                bgParams.setMargins(0, 0, 0, 0);
                mFullscreenBackground.setVisibility(VISIBLE);
                mFullscreenParent.addView(mFullscreenBackground, bgParams);

            } else if (!mFullscreen && mFullscreenParent != null && mRegularParent != null) {
                mFullscreenParent.removeView(mFullscreenBackground);
                // Returns the background to the parent it had before entering full screen and
                // hides it again.
                mBgRegularParent.addView(mFullscreenBackground);
                mFullscreenBackground.setVisibility(View.GONE);
            }
        }

        if (mFullscreen) {
            if (mFullscreenParent != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 0, 0);
                params.gravity = Gravity.CENTER;

                // The background was added to the container first, so the video, added after it,
                // is drawn on top.
                mRegularParent.removeView(this);
                mFullscreenParent.addView(this, params);
            }
        } else {
            if (mFullscreenParent != null && mRegularParent != null && mRegularParams != null) {
                mFullscreenParent.removeView(this);
                // Re-added with the layout params saved on entry.
                mRegularParent.addView(this, mRegularParams);
            }
        }

    }

    public void resetProgress() {
        // Stores the position after seeking to the start.
        seekTo(0);
        storeProgress();
    }

    public void setFullScreen(boolean isFullScreen) {
        mFullscreen = isFullScreen;
    }

    public void setFullscreenBackground(View view) {
        mFullscreenBackground = view;
    }

    public void setFullscreenParent(ViewGroup parent) {
        mFullscreenParent = parent;
    }

    public void setProgressBar(View view) {
        mProgressBar = view;
        if(mProgressBar != null) {
            // Shown when set; startPlayback hides it once playback actually begins.
            mProgressBar.setVisibility(VISIBLE);
        }
    }

    @Override
    public void start() {
        // Before preparation, playback is deferred through the prepared listener, which replaces
        // any listener set earlier, including one from displayFirstFrame.
        if(!mPrepared) {
            this.setOnPreparedListener((mp) -> {
                mPrepared = true;
                startPlayback();
            });
        } else {
            startPlayback();
        }
    }

    private void startPlayback() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        // Read before starting. For example, a stored 12000 ms starts playback, seeks to 12000 and
        // then clears the stored value, so the next start begins at 0 unless storeProgress runs
        // again.
        int videoProgress = getProgress();
        super.start();
        if (videoProgress > 0) {
            seekTo(videoProgress);
            clearProgress();
        }
    }

    public void storeProgress() {
        // getCurrentPosition is in milliseconds, the same unit seekTo takes.
        UserPreferences.setIntroVideoPos(getCurrentPosition());
    }

}
