/*
 * Runs SessionLookupImpl.lookup on a background task named "sessionLookup" and posts the outcome
 * to the delegate with Core.post. A failure is reported with the first error's code and the full
 * error list.
 */
package be.lorvonix.yelo.yeloappcommon;

import java.util.ArrayList;

/** Looks up the stored session on a worker thread; the delegate hears it on the main thread. */
final class SessionLookupExecutorImpl extends SessionLookupExecutor {
    private final SessionLookupDelegate delegate;
    private volatile boolean cancelled;

    SessionLookupExecutorImpl(SessionLookupDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute() {
        Core.background("sessionLookup", new Runnable() {
            @Override
            public void run() {
                ArrayList<Error> errors = null;
                try {
                    // false: a failed token refresh raises no refresh-failed notification here.
                    SessionLookupImpl.lookup(false);
                } catch (Core.Failure f) {
                    errors = f.errors;
                }
                // A final copy is needed so the posted runnable can read the result.
                final ArrayList<Error> failure = errors;
                Core.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cancelling only mutes this callback; the lookup still updates the
                        // session settings.
                        if (cancelled || delegate == null) return;
                        if (failure == null) {
                            delegate.onSessionLookupSuccess(SessionLookupExecutorImpl.this);
                        } else {
                            delegate.onSessionLookupFailed(SessionLookupExecutorImpl.this, failure.get(0).getCode(), failure);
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
