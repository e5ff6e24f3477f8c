/*
 * Immutable description of what to do with mapped content: action type, favourite action, start
 * offset and auto-play flag, each nullable. The boxed Integer and Boolean let absence differ from
 * 0 or false, though UrlMapperImpl always fills the auto-play flag with true or false.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

/** The action a mapped URL asks for. */
public final class UrlMappingAction {

    @Nullable
    public final ActionActionType mActionType;

    @Nullable
    public final ActionFavoriteAction mFavoriteAction;

    /**
     * Null when the backend gave no offset. Unboxing a null straight into an int throws
     * NullPointerException, so callers check it first.
     */
    @Nullable
    public final Integer mStartOffset;

    @Nullable
    public final Boolean mAutoPlay;

    public UrlMappingAction(
            @Nullable ActionActionType actionType,
            @Nullable ActionFavoriteAction favoriteAction,
            @Nullable Integer startOffset,
            @Nullable Boolean autoPlay) {
        this.mActionType = actionType;
        this.mFavoriteAction = favoriteAction;
        this.mStartOffset = startOffset;
        this.mAutoPlay = autoPlay;
    }

    @Nullable
    public ActionActionType getActionType() {
        return mActionType;
    }

    @Nullable
    public ActionFavoriteAction getFavoriteAction() {
        return mFavoriteAction;
    }

    @Nullable
    public Integer getStartOffset() {
        return mStartOffset;
    }

    @Nullable
    public Boolean getAutoPlay() {
        return mAutoPlay;
    }

    @Override
    public String toString() {
        return "UrlMappingAction{" +
                "mActionType=" + mActionType +
                ",mFavoriteAction=" + mFavoriteAction +
                ",mStartOffset=" + mStartOffset +
                ",mAutoPlay=" + mAutoPlay +
        "}";
    }
}
