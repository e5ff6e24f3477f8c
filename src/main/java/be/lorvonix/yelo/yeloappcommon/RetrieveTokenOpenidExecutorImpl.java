/*
 * Completes an OpenID sign-in on a background task named "retrieveToken". It checks the callback
 * state against the stored "openid/generatedState" setting, posts an authorization_code grant to
 * the SSM token endpoint, stores the returned tokens and then looks up the session. Every outcome
 * reaches the delegate through Core.post. cancel only sets a flag that those posted runnables
 * read, so work already under way still finishes and still stores the tokens.
 */
package be.lorvonix.yelo.yeloappcommon;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Finishes the OpenID sign-in: checks the callback's state against the one PrepareOpenid kept,
 * exchanges the code for tokens and opens the session. Failures give the first error's code,
 * no URI to open, and its detail as the text to show.
 */
final class RetrieveTokenOpenidExecutorImpl extends RetrieveTokenOpenidExecutor {
    private final String state;
    private final String code;
    private final RetrieveTokenOpenidDelegate delegate;
    /**
     * Volatile because cancel sets it on the caller's thread while the posted runnables read it.
     */
    private volatile boolean cancelled;

    RetrieveTokenOpenidExecutorImpl(String state, String code, RetrieveTokenOpenidDelegate delegate) {
        this.state = state;
        this.code = code;
        this.delegate = delegate;
    }

    @Override
    public void execute() {
        Core.background("retrieveToken", new Runnable() {
            @Override
            public void run() {
                Settings settings = YeloApi.instance().getSettings();
                String expected = settings.get("openid/generatedState");
                // A missing stored state, a mismatch, or a null or empty code all fail here before
                // any request is made.
                if (expected == null || !expected.equals(state) || code == null || code.isEmpty()) {
                    fail(Core.errors("InvalidState", "The sign-in answer does not belong to this sign-in."));
                    return;
                }
                // The stored state is removed once it matches, so replaying the same callback then
                // fails with InvalidState.
                settings.del("openid/generatedState");
                try {
                    JsonObject request = new JsonObject();
                    request.addProperty("grant_type", "authorization_code");
                    request.addProperty("code", code);
                    request.addProperty("redirect_uri", PrepareOpenidImpl.REDIRECT_URI);
                    SessionLookupImpl.storeTokens(Core.postJsonBlocking(
                            YeloBackend.getSSMBaseUrl() + "openid/token", request).getAsJsonObject());
                    // false: if the access token must be refreshed and that fails, no
                    // refresh-failed notification is sent; the failure reaches fail instead.
                    SessionLookupImpl.lookup(false);
                } catch (Core.Failure f) {
                    fail(f.errors);
                    return;
                }
                Core.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled && delegate != null) delegate.onRetrieveTokenSuccess();
                    }
                });
            }
        });
    }

    private void fail(final ArrayList<Error> errors) {
        Core.post(new Runnable() {
            @Override
            public void run() {
                Error first = errors.get(0);
                String detail = first.getDetail() == null ? "" : first.getDetail();
                if (!cancelled && delegate != null) {
                    // The first error's code is passed both first and fourth; a null detail was
                    // already turned into an empty string above.
                    delegate.onRetrieveTokenFailure(first.getCode(), "", detail, first.getCode(), errors);
                }
            }
        });
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
