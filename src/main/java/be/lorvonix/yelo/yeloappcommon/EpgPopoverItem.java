package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;

/** Contains the details of an EPG popover item */
@SuppressWarnings("unused")
public final class EpgPopoverItem {
    
    @NonNull
    public final String mLabel;

    @NonNull
    public final EpgPopoverAction mAction;

    public EpgPopoverItem(
            @NonNull String label,
            @NonNull EpgPopoverAction action) {
        this.mLabel = label;
        this.mAction = action;
    }

    /** The action type of this item */
    @NonNull
    @SuppressWarnings("unused")
    public EpgPopoverAction getAction() {
        return mAction;
    }

    /** The title of the item */
    @NonNull
    @SuppressWarnings("unused")
    public String getLabel() {
        return mLabel;
    }

    @Override
    public String toString() {
        return "EpgPopoverItem{" +
                "mLabel=" + mLabel +
                ",mAction=" + mAction +
        "}";
    }

}
