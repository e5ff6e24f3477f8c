package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;

/** Receives the thumbnail of a recording card once it is known. */
public abstract class RecordingCardDetailsDelegate {
    public abstract void onUpdatedThumbnailURL(@NonNull String thumbnailURL);
}
