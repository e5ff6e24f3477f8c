/*
 * Callback pair for a search: onComplete with non-null results, or onError with a message and an
 * optional Error.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class SearchTaskDelegate {

    public SearchTaskDelegate() {
    }

    public abstract void onComplete(@NonNull SearchResults result);

    public abstract void onError(@NonNull String error, @Nullable Error e);

}
