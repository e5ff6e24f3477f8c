/*
 * Routes the result of a sent Cast message to the matching CastInitializer handler by an integer
 * tag: 0 goes to the login handler and any other value to the stream details handler, with the
 * result cast to Status.
 */
package be.lorvonix.yelo4.cast;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class ResultCallbackDispatcher implements ResultCallback {

    /**
     * Shared instances passed as send callbacks by CastInitializer.
     */
    public static final ResultCallbackDispatcher loginResultCallback = new ResultCallbackDispatcher(0);
    public static final ResultCallbackDispatcher streamDetailsResultCallback = new ResultCallbackDispatcher(1);

    public final int callbackType;

    public ResultCallbackDispatcher(final int callbackType) {
        this.callbackType = callbackType;
    }

    @Override
    public final void onResult(final Result result) {
        switch (callbackType) {
            case 0:
                CastInitializer.handleLoginResult((Status) result);
                break;
            default:
                CastInitializer.handleStreamDetailsResult((Status) result);
                break;
        }
    }
}
