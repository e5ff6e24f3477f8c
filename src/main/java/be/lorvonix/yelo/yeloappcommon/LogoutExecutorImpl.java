/*
 * execute runs the whole logout on a background task: a DELETE of v1/session, the clearing through
 * UserSessionImpl.clearSession, the notification, and finally the delegate call posted through
 * Core.post. cancel only sets a flag checked in that posted step, so it suppresses the delegate
 * call but not the logout itself.
 */
package be.lorvonix.yelo.yeloappcommon;

import java.util.ArrayList;

/**
 * Logs out: ends the session at the backend, then clears the stored tokens and session even when
 * the backend could not be told, and notifies "NotifyLogoutFinished".
 */
final class LogoutExecutorImpl extends LogoutExecutor {
    private final LogoutDelegate delegate;
    /**
     * Volatile so a cancel from any thread is seen by the posted runnable that reads it.
     */
    private volatile boolean cancelled;

    LogoutExecutorImpl(LogoutDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute() {
        Core.background("logout", new Runnable() {
            @Override
            public void run() {
                ArrayList<Error> errors = null;
                try {
                    Core.deleteBlocking(YeloBackend.getApiBaseUrl() + "v1/session");
                } catch (Core.Failure f) {
                    errors = f.errors;
                }
                // Runs whether or not the DELETE failed, so a failed backend call still leaves the
                // device logged out locally.
                UserSessionImpl.clearSession();
                YeloApi.instance().getNotificationCenter().notify(UserSession.NOTIFYLOGOUTFINISHED, null);
                // Copied to a final local because the anonymous runnable can only capture final
                // variables.
                final ArrayList<Error> failure = errors;
                Core.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled || delegate == null) return;
                        if (failure == null) {
                            delegate.onLogoutSuccess(LogoutExecutorImpl.this);
                        } else {
                            // The first error's code is passed alongside the full list.
                            delegate.onLogoutFailure(LogoutExecutorImpl.this, failure.get(0).getCode(), failure);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
