/*
 * Immutable result of resolving a deep link. UrlMapperImpl builds it from the backend's urlmapping
 * answer and keeps it as the last mapping. Only the content scope is marked non-null; the resolved
 * URL, content id, content reference, series crid and action may each be absent.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The result of mapping a URL: the content it points at and the action to take. */
public final class UrlMapping {

    @Nullable
    public final String mResolvedUrl;

    @NonNull
    public final PathContentScope mContentScope;

    @Nullable
    public final String mContentId;

    @Nullable
    public final String mContentReference;

    @Nullable
    public final String mSeriesCrid;

    @Nullable
    public final UrlMappingAction mAction;

    /**
     * The parameters are resolvedUrl, contentScope, contentId, contentReference, seriesCrid, then
     * action. Four of them are Strings, so swapping two arguments still compiles and silently
     * misplaces values.
     */
    public UrlMapping(
            @Nullable String resolvedUrl,
            @NonNull PathContentScope contentScope,
            @Nullable String contentId,
            @Nullable String contentReference,
            @Nullable String seriesCrid,
            @Nullable UrlMappingAction action) {
        this.mResolvedUrl = resolvedUrl;
        this.mContentScope = contentScope;
        this.mContentId = contentId;
        this.mContentReference = contentReference;
        this.mSeriesCrid = seriesCrid;
        this.mAction = action;
    }

    @Nullable
    public String getResolvedUrl() {
        return mResolvedUrl;
    }

    @NonNull
    public PathContentScope getContentScope() {
        return mContentScope;
    }

    @Nullable
    public String getContentId() {
        return mContentId;
    }

    @Nullable
    public String getContentReference() {
        return mContentReference;
    }

    @Nullable
    public String getSeriesCrid() {
        return mSeriesCrid;
    }

    @Nullable
    public UrlMappingAction getAction() {
        return mAction;
    }

    @Override
    public String toString() {
        // Prints every field. An absent action shows as null, and a present one prints through
        // UrlMappingAction.toString.
        return "UrlMapping{" +
                "mResolvedUrl=" + mResolvedUrl +
                ",mContentScope=" + mContentScope +
                ",mContentId=" + mContentId +
                ",mContentReference=" + mContentReference +
                ",mSeriesCrid=" + mSeriesCrid +
                ",mAction=" + mAction +
        "}";
    }
}
