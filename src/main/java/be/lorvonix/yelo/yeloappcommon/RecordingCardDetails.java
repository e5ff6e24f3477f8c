/*
 * A read-only view of what a recording card displays: a title, a subtitle that depends on edit
 * mode, an optional thumbnail URL and the three dates a progress bar needs. create builds the core
 * implementation for one Recording.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

/**
 * What a recording card shows. The thumbnail may be found later; it then reaches the delegate.
 */
public abstract class RecordingCardDetails {

    @Nullable
    public abstract String getTitle();

    @Nullable
    public abstract String getSubTitleInEditMode(boolean editMode);

    @Nullable
    public abstract String getThumbenailURL();

    public abstract boolean progressViewCanBeShown();

    @Nullable
    public abstract Date getProgressMinValue();

    @Nullable
    public abstract Date getProgressMaxValue();

    @Nullable
    public abstract Date getProgressStartValue();

    /**
     * Hands off to RecordingCardDetailsImpl.create; the delegate may be null.
     */
    @NonNull
    public static RecordingCardDetails create(@NonNull Recording recording, @Nullable RecordingCardDetailsDelegate delegate) {
        return RecordingCardDetailsImpl.create(recording, delegate);
    }
}
