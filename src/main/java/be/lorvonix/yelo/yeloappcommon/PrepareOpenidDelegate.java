/*
 * Callback pair for the preparation result: both receive the executor and a URI, and the failure
 * callback also receives a nullable list of errors.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public abstract class PrepareOpenidDelegate {
    public abstract void onPrepareSuccess(@Nullable PrepareOpenidExecutor executor, @NonNull String uri);

    public abstract void onPrepareFailure(@Nullable PrepareOpenidExecutor executor, @NonNull String uri, @Nullable ArrayList<Error> errors);
}
