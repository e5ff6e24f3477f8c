/*
 * Defers one of several actions to a later run: each constructor stores its target and a fixed
 * kind code. run switches on that code, casts the target back to the constructor's type and calls
 * the matching static method. Any kind other than 0 to 5 falls to the default branch, which treats
 * the target as a View.
 */
package be.lorvonix.yelo4.boot;

import android.app.Activity;
import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

public final class BootRunnable implements Runnable {
    public final Object target;
    /**
     * Set only by the constructors: 0 LoginFragment$3, 1 Activity, 2 LoginFragment$4, 3 progress
     * bar, 4 IntroFragment, 5 LoginFragment, 6 View. The casts in run depend on this pairing.
     */
    public final int kind;

    public BootRunnable(Activity activity) {
        this.target = activity;
        this.kind = 1;
    }

    public BootRunnable(LoginFragment$3 login) {
        this.target = login;
        this.kind = 0;
    }

    public BootRunnable(LoginFragment$4 notifySyncLooper) {
        this.target = notifySyncLooper;
        this.kind = 2;
    }

    public BootRunnable(ContentLoadingProgressBar contentLoadingProgressBar) {
        this.target = contentLoadingProgressBar;
        this.kind = 3;
    }

    public BootRunnable(IntroFragment introFragment) {
        this.target = introFragment;
        this.kind = 4;
    }

    public BootRunnable(LoginFragment loginFragment) {
        this.target = loginFragment;
        this.kind = 5;
    }

    public BootRunnable(View root) {
        this.target = root;
        this.kind = 6;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                LoginFragment$3.showLoginFailure((LoginFragment$3) target);
                return;
            case 1:
                LoginFragment$3.goToPreviousPage((Activity) target);
                return;
            case 2:
                LoginFragment$4.completeLogin((LoginFragment$4) target);
                return;
            case 3:
                ((ContentLoadingProgressBar) target).show();
                return;
            case 4:
                IntroFragment.clearStatusBarColor((IntroFragment) target);
                return;
            case 5:
                LoginFragment.runPrepareOpenid((LoginFragment) target);
                return;
            default:
                LoginOverlayActivity.showView((View) target);
        }
    }
}
