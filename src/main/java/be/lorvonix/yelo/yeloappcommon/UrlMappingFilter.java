/*
 * Immutable holder for a URL mapping filter's name, on/off state and value, each of which may be
 * null. The fields are public and final, and the getters just return them.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

public final class UrlMappingFilter {

    @Nullable
    public final String mFilterName;

    /**
     * This is a boxed Boolean, so the state has three cases: true, false, or null when no state is
     * set.
     */
    @Nullable
    public final Boolean mFilterState;

    @Nullable
    public final String mFilterValue;

    public UrlMappingFilter(@Nullable String filterName, @Nullable Boolean filterState, @Nullable String filterValue) {
        this.mFilterName = filterName;
        this.mFilterState = filterState;
        this.mFilterValue = filterValue;
    }

    @Nullable
    public String getFilterName() {
        return mFilterName;
    }

    @Nullable
    public Boolean getFilterState() {
        return mFilterState;
    }

    @Nullable
    public String getFilterValue() {
        return mFilterValue;
    }

    @Override
    public String toString() {
        // Null fields print as the text null.
        return "UrlMappingFilter{" +
                "mFilterName=" + mFilterName +
                ",mFilterState=" + mFilterState +
                ",mFilterValue=" + mFilterValue +
        "}";
    }

}
