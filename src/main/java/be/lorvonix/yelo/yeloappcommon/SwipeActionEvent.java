package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

/** Chainable client event for content swiped to a set-top box; submit queues it. */
public abstract class SwipeActionEvent {
    public abstract boolean submit();

    @Nullable
    public abstract SwipeActionEvent contentId(@Nullable String value);

    @Nullable
    public abstract SwipeActionEvent contentTitle(@Nullable String value);

    @Nullable
    public abstract SwipeActionEvent channelName(@Nullable String value);

    @Nullable
    public abstract SwipeActionEvent channelShortName(@Nullable String value);

    @Nullable
    public abstract SwipeActionEvent stbMAC(@Nullable String value);

    /** The position in seconds. */
    @Nullable
    public abstract SwipeActionEvent playbackOffset(int value);
}
