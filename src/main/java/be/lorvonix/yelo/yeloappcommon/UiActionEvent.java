package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

/** Chainable client event for a tap on a control; submit queues it. */
public abstract class UiActionEvent {
    public abstract boolean submit();

    @Nullable
    public abstract UiActionEvent uiControlTitle(@Nullable String value);
}
