/*
 * Receives the outcome of a URL mapping. Both callbacks pass back the UrlMapperExecutor involved,
 * which may be null; success carries a required UrlMapping, and failure carries a message plus an
 * optional list of errors.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/** Interface for getting the result of a URL mapping. */
public abstract class MapUrlDelegate {
    public abstract void onMapUrlFailure(
                    @Nullable UrlMapperExecutor executor,
                    @NonNull String errorMessage,
                    @Nullable ArrayList<Error> eErrors);
    
    public abstract void onMapUrlSuccess(
                    @Nullable UrlMapperExecutor executor,
                    @NonNull UrlMapping urlMapping);
}
