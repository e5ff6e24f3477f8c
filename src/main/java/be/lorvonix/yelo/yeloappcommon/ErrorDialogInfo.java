package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
   Model class containing information for an ErrorDialog.
 */
@SuppressWarnings("unused")
public final class ErrorDialogInfo {
    
    /** ErrorID Info */
    @NonNull
    public final String mErrorId;

    /** The error title */
    @NonNull
    public final String mTitle;

    /** The error description */
    @Nullable
    public final String mSubtitle;

    /** The label for the error action */
    @Nullable
    public final String mActionLabel;

    /** The URL of the error action */
    @Nullable
    public final String mActionUrl;

    /** The label for the error's first additional action */
    @Nullable
    public final String mAdditionalAction1Label;

    /** The url of the error's first additional action */
    @Nullable
    public final String mAdditionalAction1Url;

    /** The label for the error's second additional action */
    @Nullable
    public final String mAdditionalAction2Label;

    /** The url of the error's second additional action */
    @Nullable
    public final String mAdditionalAction2Url;

    /**
     * Only errorId and title are required. Each action's label and URL are separate nullable
     * values, and nothing here ties a label to its URL, so either half of a pair can be present
     * without the other.
     */
    public ErrorDialogInfo(
            @NonNull String errorId,
            @NonNull String title,
            @Nullable String subtitle,
            @Nullable String actionLabel,
            @Nullable String actionUrl,
            @Nullable String additionalAction1Label,
            @Nullable String additionalAction1Url,
            @Nullable String additionalAction2Label,
            @Nullable String additionalAction2Url) {
        // Fields are assigned without checks. A null passed for errorId or title despite the
        // annotation is stored, and shows up only when getErrorId or getTitle is used.
        this.mErrorId = errorId;
        this.mTitle = title;
        this.mSubtitle = subtitle;
        this.mActionLabel = actionLabel;
        this.mActionUrl = actionUrl;
        this.mAdditionalAction1Label = additionalAction1Label;
        this.mAdditionalAction1Url = additionalAction1Url;
        this.mAdditionalAction2Label = additionalAction2Label;
        this.mAdditionalAction2Url = additionalAction2Url;
    }

    /** The label for the error action */
    @Nullable
    @SuppressWarnings("unused")
    public String getActionLabel() {
        return mActionLabel;
    }

    /** The URL of the error action */
    @Nullable
    public String getActionUrl() {
        return mActionUrl;
    }

    /** The label for the error's first additional action */
    @Nullable
    public String getAdditionalAction1Label() {
        return mAdditionalAction1Label;
    }

    /** The url of the error's first additional action */
    @Nullable
    public String getAdditionalAction1Url() {
        return mAdditionalAction1Url;
    }

    /** The label for the error's second additional action */
    @Nullable
    public String getAdditionalAction2Label() {
        return mAdditionalAction2Label;
    }

    /** The url of the error's second additional action */
    @Nullable
    public String getAdditionalAction2Url() {
        return mAdditionalAction2Url;
    }

    /** ErrorID Info */
    @NonNull
    public String getErrorId() {
        return mErrorId;
    }

    /** The error description */
    @SuppressWarnings("unused")
    @Nullable
    public String getSubtitle() {
        return mSubtitle;
    }

    /** The error title */
    @NonNull
    public String getTitle() {
        return mTitle;
    }

    /**
     * Includes every field in constructor order, with null labels and URLs printed as "null".
     */
    @Override
    public String toString() {
        return "ErrorDialogInfo{" +
                "mErrorId=" + mErrorId +
                ",mTitle=" + mTitle +
                ",mSubtitle=" + mSubtitle +
                ",mActionLabel=" + mActionLabel +
                ",mActionUrl=" + mActionUrl +
                ",mAdditionalAction1Label=" + mAdditionalAction1Label +
                ",mAdditionalAction1Url=" + mAdditionalAction1Url +
                ",mAdditionalAction2Label=" + mAdditionalAction2Label +
                ",mAdditionalAction2Url=" + mAdditionalAction2Url +
        "}";
    }

}
