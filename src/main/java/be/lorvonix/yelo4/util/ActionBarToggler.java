package be.lorvonix.yelo4.util;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * An Action bar helper class to help
 * hide/show the action bar along
 * with other views.
 */
public class ActionBarToggler {

    private  View mSyncView;
    private  int mAnimDuration = 200; //milliseconds

    private   AppCompatActivity mActivity;
     // Prevent them moving too quickly / too much
    private   int mActionBarMovementDt = 500; //milliseconds
    private  boolean mCancelCurrentAnim;



    //Last time the action bar was auto-shown or auto-hidden
    private  static long sLastActionBarMovement = System.currentTimeMillis();

    /**
     * Activities that are not AppCompat leave mActivity null, which makes hide and show do
     * nothing.
     */
    private ActionBarToggler(Activity activity) {
        mActivity = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity) : null;
    }

    /**
     * Each call builds a new toggler. Only the last-movement time is static, so the throttle is
     * shared across all instances.
     */
    public static ActionBarToggler with(Activity activity) {
      return new ActionBarToggler(activity);
    }

    public ActionBarToggler setDuration(int duration) {
        mAnimDuration = duration;
        return this;
    }

    public ActionBarToggler notUntil(int notUntil) {
        mActionBarMovementDt = notUntil;
        return this;
    }

    public ActionBarToggler alongWith(View syncView) {
        mSyncView = syncView;
        return this;
    }

    public ActionBarToggler cancelCurrentAnim(boolean bool) {
        mCancelCurrentAnim = bool;
        return this;
    }

    /**
     * Main method to hide the custom ActionBar
     *
     */
    public void hide() {

        ActionBar actionBar = mActivity != null
                ? mActivity.getSupportActionBar()
                : null;

        // Acts only when visibility would change, so redundant calls do not reset the throttle
        // window.
        if (actionBar != null && actionBar.isShowing()) {
            long now = System.currentTimeMillis();


            // There is a certain threshold this action bar can be moved/called again
            if(now - sLastActionBarMovement > mActionBarMovementDt){

                // Just a couple transitions to make it a little more elegant
                translateView(-actionBar.getHeight(), mAnimDuration);
                // The sync view starts sliding up by the bar height just before the bar hides, so
                // both move together.
                actionBar.hide();
                // Updated only when the bar actually moved. Its initial value is the class-load
                // time, so moves right after loading are skipped.
                ActionBarToggler.sLastActionBarMovement = now;
            }

        }

    }

    /**
     * Main method to show the custom ActionBar
     *
     */
    public void show() {

        ActionBar actionBar = mActivity != null
                ? mActivity.getSupportActionBar()
                : null;

        if (actionBar != null && !actionBar.isShowing()) {
            long now = System.currentTimeMillis();

            // There is a certain threshold this action bar can be moved
            if(now -sLastActionBarMovement > mActionBarMovementDt) {

                // Just a couple transitions to make it a little more elegant
                translateView(0, mAnimDuration);
                actionBar.show();
                ActionBarToggler.sLastActionBarMovement = now;
            }
        }

    }

    private void translateView(int y, int animDuration) {

        // Without a sync view, only the action bar itself moves.
        if (mSyncView == null) { return; }

        // Clearing the animation lets the null check below start the translation.
        if(mCancelCurrentAnim) {
            if(mSyncView.getAnimation() != null) {
              mSyncView.getAnimation().cancel();
              mSyncView.setAnimation(null);
            }
        }

        //In case there is another animation running on it, we don't want to
        //interfere with that.
        if (mSyncView.getAnimation() == null) {
            mSyncView
                    .animate()
                    .translationY(y)
                    .setDuration(animDuration)
                    .setListener(null);

        }

    }

}
