/*
 * Shows a welcome or what's-new video page, using the logon data returned by getLogonData.
 * onCreateView inflates the layout and calls initView, which picks the video and fills in the
 * texts. On non-phone layouts initView also prepares the embedded FullScreenVideoView, which only
 * starts playing when onPageSelected is called. Phones instead open FullScreenPlayerActivity from
 * the play button. The host activity must implement OnWhatsNewDoneListener, which is told when the
 * user taps done or presses back.
 */
package be.lorvonix.yelo4.boot;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import be.lorvonix.YeloCore.boot.LogonData;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo4.main.UserSpecificPreferences;

public class WhatsNewFragment extends BootFragment implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Records which video initView chose, so the page-view path and the content description match
     * it.
     */
    public enum Type {
        WHATS_NEW,
        WELCOME
    }

    /**
     * Callback to the host activity; onAttach requires the host context to implement it.
     */
    public interface OnWhatsNewDoneListener {
        void onWhatsNewDone();
    }


    //region Member properties
    private OnWhatsNewDoneListener mOnWhatsNewListener;
    private FullScreenVideoView mVideoView;

    private Type mType;
    private LogonData.Video mVideo;
    //endregion

    //region Lifecycle

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mOnWhatsNewListener = (OnWhatsNewDoneListener)context;
        } catch (ClassCastException e) {
            // A host that lacks the listener fails at attach time, with the context's string form
            // as the exception message.
            throw new ClassCastException(context.toString());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.boot_whatsnew_fragment,container,false);
        final Button doneButton = view.findViewById(R.id.whatsnew_done);
        doneButton.setOnClickListener(view1 -> finishWithDone(view1));

        // Only phones wire the play button. On other layouts onPageSelected hides it and starts
        // playback itself.
        if (isPhone() ) {
            View whatsnewVideoPlayButton = view.findViewById(R.id.whatsnew_video_playbutton);
            whatsnewVideoPlayButton.setOnClickListener(v -> playVideo(v));
        }
        // The logon data may be null; initView then returns early and the layout keeps its
        // defaults.
        initView(view, getLogonData());
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            // mType is still null if initView returned early, in which case the what's-new path is
            // logged.
            ClientEvent.createPageView().pageContext(mType == Type.WELCOME ? "/welcome-video" : "/whats-new-video", getResources().getString(R.string.pv_startup_instructionvideo)).submit();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is always reported as consumed; the host only receives the done callback.
        done();
        return true;
    }

    @Override
    public void onPageSelected() {
        // initView assigns mVideoView only for non-phone layouts, so a phone layout always leaves
        // the method here.
        if(getActivity() == null || mVideoView == null || getView() == null) {
            return;
        }
        if(isPhone()) {
            if(mVideo != null && mVideo.title != null) {
                setToolbarTitle(mVideo.toptitle);
            }
        }
        if(!isPhone()) {
            View whatsnewVideoPlayButton = getView().findViewById(R.id.whatsnew_video_playbutton);
            if (whatsnewVideoPlayButton != null) {
                whatsnewVideoPlayButton.setVisibility(View.INVISIBLE);
            }

            // Avoid calling setVideoURI on empty URIs
            String videoUrl = mVideo.url;
            // The URL only needs a length above 1, so "a" is skipped but "ab" is loaded, whereas
            // the activity requires more than 2 characters.
            if (videoUrl != null && videoUrl.length() > 1) {
                mVideoView.setVideoURI(Uri.parse(mVideo.url));
                mVideoView.setProgressBar(getView().findViewById(R.id.whatsnew_video_progressframe));
                mVideoView.start();
            }
        }
    }
    //endregion


    //region Private methods

    /**
     * Initialize the view with the correct data.
     *
     * @param view The view to initialize
     * @param data The logonData to use for the initialization
     */
    private void initView(View view, LogonData data) {
        // A null view, a missing activity or missing data leaves mType, mVideo and mVideoView
        // unset.
        if(view == null || getActivity() == null || data == null) {
            return;
        }

        // first time we display video screen, it's welcome video
        boolean isWelcomeVideo = !UserSpecificPreferences.getSessionWelcomevideoshown(false) && data.getWelcome() != null;
        if (isWelcomeVideo) {
            mType = Type.WELCOME;
            mVideo = data.getWelcome();
        } else {
            mType = Type.WHATS_NEW;
            mVideo = data.getWhatsnew();
        }

        if(mVideo == null) {
            return;
        }

        if(mVideo.toptitle != null) {
            TextView headerView = view.findViewById(R.id.whatsnew_header);
            if (headerView != null) {
                headerView.setText(mVideo.toptitle);
            }
        }

        if(mVideo.title != null) {
            setToolbarTitle(mVideo.title);
            TextView titleView = view.findViewById(R.id.whatsnew_title);
            if (titleView != null) {
                titleView.setText(mVideo.title);
            }
        }

        if(mVideo.info != null) {
            TextView whatsnewTextView = view.findViewById(R.id.whatsnew_text);
            if (whatsnewTextView != null) {
                whatsnewTextView.setText(mVideo.info);
            }
        }

        if(mVideo.buttonlabel != null) {
            Button done = view.findViewById(R.id.whatsnew_done);
            done.setText(mVideo.buttonlabel);
        }

        if (!isPhone()) {
            mVideoView = view.findViewById(R.id.whatsnew_video);
            if (mVideoView != null) {
                mVideoView.setContentDescription(mType == Type.WELCOME ? "Welcome" : "Whatsnew");
                mVideoView.setOnCompletionListener(mp -> resetVideoProgress(mp));


                // The fullscreen parent is looked up in the host activity rather than in this
                // fragment's view, and is set only when the host has a login screen layout.
                if (getActivity().findViewById(R.id.loginscreen_layout) != null) {
                    mVideoView.setFullscreenParent((ViewGroup)getActivity().findViewById(R.id.loginscreen_layout));
                }

                if (view.findViewById(R.id.bg_blackvideo) != null) {
                    mVideoView.setFullscreenBackground(view.findViewById(R.id.bg_blackvideo));
                }
            }
        }
    }

    private boolean isPhone() {
        return getResources().getBoolean(R.bool.isPhone);
    }

    private void done() {
        if (mOnWhatsNewListener != null) mOnWhatsNewListener.onWhatsNewDone();
    }

    private void playVideo(View v) {
        if (mVideo != null) {
            // Null or empty URLs are ignored by startFullScreenPlayer.
            startFullScreenPlayer(mVideo.url);
        }
    }

    private void finishWithDone(View v) {
        done();
    }

    private void resetVideoProgress(MediaPlayer mp) {
        // Completion handler set in initView; it clears the view's stored progress.
        mVideoView.resetProgress();
    }

    private void setToolbarTitle(String title) {
        // Assumes the host is an AppCompatActivity, since any other host throws on this cast. Both
        // callers ensure getActivity is non-null first.
        AppCompatActivity activity = (AppCompatActivity)getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if(actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    private void startFullScreenPlayer(String url) {
        if(TextUtils.isEmpty(url)) {
            return;
        }
        Intent fullScreenIntent = new Intent(getActivity(), FullScreenPlayerActivity.class);
        fullScreenIntent.putExtra("videourl", url);
        startActivity(fullScreenIntent);
    }

    /**
     * Public so the host can pause the page too. Progress is stored before pausing, and nothing
     * happens on phones, where no embedded view is set.
     */
    public void pauseVideo() {
        if (mVideoView != null) {
            mVideoView.storeProgress();
            mVideoView.pause();
        }
    }

    //endregion

    //region AudioManager.OnAudioFocusChange Methods

    @Override
    public void onAudioFocusChange(int i) {
        // Only a permanent loss of focus pauses; other focus-change values leave playback running.
        if(i == AudioManager.AUDIOFOCUS_LOSS) {
            pauseVideo();
        }
    }
    //endregion
}
