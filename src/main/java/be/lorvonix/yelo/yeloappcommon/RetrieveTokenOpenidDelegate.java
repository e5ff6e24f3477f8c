/*
 * Callback pair for token retrieval: a success call with no arguments, or a failure call with a
 * token, code, refresh token, message and optional errors.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public abstract class RetrieveTokenOpenidDelegate {

    public RetrieveTokenOpenidDelegate() {
    }

    public abstract void onRetrieveTokenSuccess();

    public abstract void onRetrieveTokenFailure(@NonNull String token, @NonNull String code, @NonNull String refreshToken, @NonNull String message, @Nullable ArrayList<Error> errors);

}
