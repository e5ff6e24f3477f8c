package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Maps a URL (a deep link) to the content it points at. The last mapping is kept until it is
 * cleared.
 */
public abstract class UrlMapper {

    /** Nothing happens until the executor's execute() is called. */
    @NonNull
    public static UrlMapperExecutor create(@NonNull String url, @Nullable MapUrlDelegate delegate) {
        return UrlMapperImpl.create(url, delegate);
    }

    @Nullable
    public static UrlMapping getLastUrlMapping() {
        return UrlMapperImpl.getLastUrlMapping();
    }

    public static boolean lastUrlMappingStillValid() {
        return UrlMapperImpl.lastUrlMappingStillValid();
    }

    public static void clearLastUrlMapping() {
        UrlMapperImpl.clearLastUrlMapping();
    }
}
