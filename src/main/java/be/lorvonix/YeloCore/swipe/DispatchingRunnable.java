/*
 * Pairs one target object with a kind code in a Runnable, so a call on that target can be posted
 * now and run later. Each constructor takes one target type and fixes its kind. run() switches on
 * the kind, casts target back to that type and calls the matching method. Both fields are final
 * and set together, so the cast in run() always matches the constructor that was used.
 */
package be.lorvonix.YeloCore.swipe;

import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import be.lorvonix.yelo.yeloappcommon.AndroidDevice;
import be.lorvonix.yelo.yeloappcommon.Task;
import be.lorvonix.yelo4.article.ArticlePhoneActivity;
import be.lorvonix.yelo4.article.ArticleTextBlockView;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.player.utils.PlayerHelper;
import be.lorvonix.yelo4.recordings.MyTVRecordingsFragment;
import be.lorvonix.yelo4.sports.SportsFragment;

import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.spherical.SphericalSurfaceView;

import io.sentry.IHub;
import io.sentry.ShutdownHookIntegration;

public final class DispatchingRunnable implements Runnable {
    /**
     * Codes 0 to 14, each set by exactly one constructor; run() depends on it to choose the cast
     * for target.
     */
    public final int kind;

    /**
     * Stored as Object and cast back in run(), so its real type must match the kind set beside it.
     */
    public final Object target;

    public DispatchingRunnable(DrawerLayout toDispatchTo) {
        this.target = toDispatchTo;
        this.kind = 6;
    }



    /**
     * Java picks the most specific constructor by static type. A TextView gives kind 0 and a
     * DrawerLayout kind 6, but either one passed through a variable typed View gives kind 3 and
     * goes to slideInFromLeft.
     */
    public DispatchingRunnable(View toDispatchTo) {
        this.target = toDispatchTo;
        kind = 3;
    }

    public DispatchingRunnable(TextView toDispatchTo) {
        this.target = toDispatchTo;
        this.kind = 0;
    }


    public DispatchingRunnable(AndroidDevice anEvent) {
        this.target = anEvent;
        this.kind = 1;
    }

    public DispatchingRunnable(Task delayed) {
        this.target = delayed;
        kind = 2;
    }

    public DispatchingRunnable(ArticlePhoneActivity articlePhoneActivity) {
        this.target = articlePhoneActivity;
        kind = 4;
    }

    public DispatchingRunnable(ArticleTextBlockView articleTextBlockView) {
        this.target = articleTextBlockView;
        kind = 5;
    }

    public DispatchingRunnable(YeloActivity yeloActivity) {
        this.target = yeloActivity;
        kind = 7;
    }

    public DispatchingRunnable(MyTVRecordingsFragment event) {
        this.target = event;
        kind = 9;
    }

    public DispatchingRunnable(SportsFragment sportsFragment) {
        this.target = sportsFragment;
        kind = 10;
    }

    public DispatchingRunnable(AdsLoader adsLoader) {
        this.target = adsLoader;
        kind = 11;
    }

    public DispatchingRunnable(DefaultTimeBar defaultTimeBar) {
        this.target = defaultTimeBar;
        kind = 12;
    }

    public DispatchingRunnable(SphericalSurfaceView sphericalSurfaceView) {
        this.target = sphericalSurfaceView;
        kind = 13;
    }

    public DispatchingRunnable(IHub iHub) {
        this.target = iHub;
        kind = 14;
    }

    /**
     * A String target gives kind 8 and is handed to PlayerHelper.handlePending when run.
     */
    public DispatchingRunnable(String test) {
        this.target = test;
        kind = 8;
    }






    @Override
    public final void run() {
        // Kinds 6, 7 and 11 call an instance method on the target; every other kind passes the
        // target to a static method.
        switch (kind) {
            case 0:
                // Kind 0 switches the swipe toast to its longer text; showLongerToastText returns
                // without a change once the toast has been cleared.
                be.lorvonix.YeloCore.swipe.SwipeSendManager.showLongerToastText((android.widget.TextView) target);
                break;



            case 1:
                be.lorvonix.yelo.yeloappcommon.AndroidDevice.fetchAdvertisingId((be.lorvonix.yelo.yeloappcommon.AndroidDevice) target);
                break;

            case 2:
                be.lorvonix.yelo.yeloappcommon.AndroidEventLoop.runTask((be.lorvonix.yelo.yeloappcommon.Task) target);
                break;

            case 3:
                be.lorvonix.yelo4.article.ArticleActivity.slideInFromLeft((android.view.View) target);
                break;
            case 4:
                be.lorvonix.yelo4.article.ArticlePhoneActivity.attachScrollListeners((be.lorvonix.yelo4.article.ArticlePhoneActivity) target);
                break;
            case 5:
                be.lorvonix.yelo4.article.ArticleTextBlockView.postSplitInColumns((be.lorvonix.yelo4.article.ArticleTextBlockView) target);
                break;
            case 6:
                ((DrawerLayout) target).closeDrawers();
                break;
            case 7:
                ((YeloActivity)target).setStatusbarHeight();
                break;
            case 8:
                PlayerHelper.handlePending((String) target);
                break;
            case 9:
                MyTVRecordingsFragment.refreshScreen((MyTVRecordingsFragment)target);
                break;
            case 10:
                SportsFragment.startLoadingShows((SportsFragment)target);
                break;
            case 11:
                ((AdsLoader)target).stop();
                break;
            case 12:
                DefaultTimeBar.a((DefaultTimeBar)target);
                break;
            case 13:
                SphericalSurfaceView.a((SphericalSurfaceView)target);
                break;
            // Only the IHub constructor sets kind 14, the one code with no case of its own, so
            // this branch always casts target to IHub.
            default:
                ShutdownHookIntegration.a((IHub) target);
                break;

        }
    }

}
