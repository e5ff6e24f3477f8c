package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 *  The WatchlistEditor delegate defines the methods called when an editor process is finished.
 */
public abstract class WatchlistEditorDelegate {
    /**
     *  Triggered when the submitted requests are finished.
     *  Passes the WatchlistEditor and the encountered errors.
     */
    public abstract void onWatchlistEditFinished(@Nullable WatchlistEditor editor, @Nullable ArrayList<Error> errors);
}
