/*
 * Serves both as a YeloAlertDialog click listener and as a Sentry ScopeCallback, holding an
 * observer, a plan and a kind code set by whichever of five constructors built it. onClick picks a
 * handler by kind, casts the two fields back to that constructor's parameter types and passes them
 * on with the dialog and button index. run ignores kind and always forwards the fields with the
 * given Scope to ActivityLifecycleIntegration.a.
 */
package be.lorvonix.yelo4.discover;

import android.content.DialogInterface;
import android.content.Intent;

import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.player.PlayerUIActivity;
import be.lorvonix.yelo4.settings.SettingsDetailFragment;

import io.sentry.ITransaction;
import io.sentry.Scope;
import io.sentry.ScopeCallback;
import io.sentry.android.core.ActivityLifecycleIntegration;

public final class CallbackDispatcher implements YeloAlertDialog.OnClickListener, ScopeCallback
{
    public final Object observer;
    public final Object plan;
    /**
     * Kinds are assigned out of declaration order: YeloActivity gets 1, DiscoverFragment 0,
     * ActivityLifecycleIntegration 4, PlayerUIActivity 2 and SettingsDetailFragment 3.
     */
    public final int kind;
    
    public CallbackDispatcher(final YeloActivity observer, final Intent plan) {
        super();
        this.kind = 1;
        this.observer = observer;
        this.plan = plan;
    }
    
    public CallbackDispatcher(final DiscoverFragment observer, final String plan) {
        super();
        this.kind = 0;
        this.observer = observer;
        this.plan = plan;
    }
    
    public CallbackDispatcher(final ActivityLifecycleIntegration observer, final ITransaction plan) {
        super();
        this.kind = 4;
        this.observer = observer;
        this.plan = plan;
    }
    
    public CallbackDispatcher(final PlayerUIActivity observer, final Vod plan) {
        super();
        this.kind = 2;
        this.observer = observer;
        this.plan = plan;
    }
    
    public CallbackDispatcher(final SettingsDetailFragment observer, final be.lorvonix.yelo4.customviews.YeloAlertDialog.OnClickListener plan) {
        super();
        this.kind = 3;
        this.observer = observer;
        this.plan = plan;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        switch (this.kind) {
            // Kind 3 arrives here because only 0 to 2 have their own case. Its plan, a second
            // dialog listener, is handed on together with the fragment.
            default: {
                SettingsDetailFragment.access$onStreamingQualityOptionSelected((SettingsDetailFragment)this.observer, (YeloAlertDialog.OnClickListener)this.plan, dialogInterface, n);
                return;
            }
            case 2: {
                PlayerUIActivity.access$playNextVodManually((PlayerUIActivity)this.observer, (Vod)this.plan, dialogInterface, n);
                return;
            }
            case 1: {
                YeloActivity.startIntentAndDismiss((YeloActivity)this.observer, (Intent)this.plan, dialogInterface, n);
                return;
            }
            case 0: {
                DiscoverFragment.access$openSupportUrl((DiscoverFragment)this.observer, (String)this.plan, dialogInterface, n);
                return;
            }
        }
    }
    
    @Override
    public void run(final Scope scope) {
        ActivityLifecycleIntegration.a((ActivityLifecycleIntegration)this.observer, (ITransaction)this.plan, scope);
    }
}
