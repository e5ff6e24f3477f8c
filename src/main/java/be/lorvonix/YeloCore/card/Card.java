/*
 * Base class for tiles in a card grid. Each card has a current Size, a set of sizes it may switch
 * to, an optional image tile, a location tag and a bit field of editing, selected and swipeable
 * flags. Static helpers turn a Size into the rows and columns it spans, and subclasses supply the
 * adapter that renders the card and the Intent it opens.
 */
package be.lorvonix.YeloCore.card;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import be.lorvonix.YeloCore.device.DeviceService;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.card.CardAdapter;
import be.lorvonix.yelo4.image.ImageTile;
import be.lorvonix.yelo4.main.ApplicationContextProvider;

import java.util.ArrayList;

public abstract class Card {
    /**
     * Distinct bit values so the flags combine with OR in mCardFlags.
     */
    public static final int EDITING = 1;
    public static final int SELECTED = 2;
    public static final int SWIPEABLE = 8;

    private static final String TAG = Card.class.getSimpleName();

    private int mCardFlags;
    private ImageTile mImageTile;
    private Location mCardLocation = Location.UNSPECIFIED;
    private Size mCardSize;
    /**
     * Sizes that setCardSize accepts; it always holds the size given at construction and never a
     * duplicate.
     */
    private final ArrayList<Size> mAvailableSizes = new ArrayList<>();

    public enum Location {
        IDK,
        UPSELLIDK,
        SEARCH,
        RECORDINGS,
        UNSPECIFIED
    }

    /**
     * Columns spanned, the second number in the name: CARD1x2 spans 2 and CARD2x3 spans 3, while
     * CARD2xFULL uses the discovery_column_count integer resource. A null size throws
     * NullPointerException at the switch.
     */
    public static int getColCount(Size size) {
        int result = 0;
        switch (size) {
            case CARD1x2:
                result = 2;
                break;
            case CARD2x1:
                result = 1;
                break;
            case CARD2x2:
                result = 2;
                break;
            case CARD1x1:
                result = 1;
                break;
            case CARD4x2:
                result = 2;
                break;
            case CARD2x4:
                result = 4;
                break;
            case CARD2x3:
                result = 3;
                break;
            case CARD2xFULL:
                result = ApplicationContextProvider.getContext().getResources().getInteger(R.integer.discovery_column_count);
                break;
        }
        return result;
    }
    public int getColCount() {return getColCount(mCardSize);}

    /**
     * Rows spanned, the first number in the name: CARD4x2 spans 4 rows, and CARD2xFULL always
     * spans 2.
     */
    public static int getRowCount(Size size) {
        int result = 0;
        switch (size) {
            case CARD1x2:
                result = 1;
                break;
            case CARD2x1:
                result = 2;
                break;
            case CARD2x2:
                result = 2;
                break;
            case CARD1x1:
                result = 1;
                break;
            case CARD4x2:
                result = 4;
                break;
            case CARD2x4:
                result = 2;
                break;
            case CARD2x3:
                result = 2;
                break;
            case CARD2xFULL:
                result = 2;
                break;
        }
        return result;
    }
    public int getRowCount() {return getRowCount(mCardSize);}

    public Card(ImageTile imageTile, Size size) {
        mImageTile = imageTile;
        mCardSize = size;

        // Seeds the allowed sizes so the initial size stays selectable through setCardSize.
        mAvailableSizes.add(size);
    }

    public Card(Size size) {
        mCardSize = size;
        mAvailableSizes.add(size);
    }

    /**
     * Duplicates are skipped, so adding a size twice is harmless.
     */
    public void addAvailableSize(Size size) {
        if (mAvailableSizes.contains(size))
            return;

        mAvailableSizes.add(size);
    }

    public abstract CardAdapter getAdapter();
    @Nullable
    public abstract Intent getIntent(Context context);

    public String getActionTitle() {return getActionTitle(false);}
    /**
     * The base result is "Card tapped" or "Card double tapped"; the no-argument form passes false.
     */
    public String getActionTitle(boolean doubleTap) {
        StringBuilder sb = new StringBuilder();
        sb.append("Card ");
        sb.append(doubleTap ? "double tapped" : "tapped");

        return sb.toString();
    }

    public String getActionUrl() {return getActionUrl(false);}
    /**
     * The base result is "/card/tap" or "/card/double-tap".
     */
    public String getActionUrl(boolean doubleTap) {
        StringBuilder sb = new StringBuilder();
        sb.append("/card/");
        sb.append(doubleTap ? "double-tap" : "tap");

        return sb.toString();
    }

    public Size getCardSize() {return mCardSize;}
    public int getFlags() {return mCardFlags;}
    @Nullable public ImageTile getImageTile() {return mImageTile;}
    public Location getLocation() {return mCardLocation;}
    public boolean isEditing() {return (getFlags() & EDITING) != 0;}
    public boolean isSelected() {return (getFlags() & SELECTED) != 0;}
    /**
     * Needs both the SWIPEABLE flag and at least one digibox from DeviceService, and the device
     * list is queried on every call.
     */
    public boolean isSwipeable() {
        boolean hasSwipe = false;

        // TODO: not ideal that we're calling the Digibox service.
        if (!DeviceService.getAllDigiboxes(true, false).isEmpty()) {
            hasSwipe = true;
        }

        return ((getFlags() & SWIPEABLE) != 0) && hasSwipe;
    }

    public void setCardSize(Size size) {
        if (mCardSize == size)
            return;

        // A size not registered through the constructor or addAvailableSize is silently ignored,
        // keeping the current size.
        if (!mAvailableSizes.contains(size))
            return;

        mCardSize = size;
    }

    public void setEditing(boolean editing) {setFlags(editing ? EDITING : 0, EDITING);}
    /**
     * Replaces only the bits in flagMask with those from flags; with flags 3 (EDITING|SELECTED),
     * setFlags(0, EDITING) gives (3 & ~1) | 0 = 2, clearing editing but keeping selected.
     */
    public void setFlags(int flags, int flagMask) {mCardFlags = (mCardFlags & ~flagMask) | (flags & flagMask);}
    public void setImageTile(ImageTile imageTile) {mImageTile = imageTile;}
    public void setLocation(Location location) {mCardLocation = location;}
    public void setSelected(boolean selected) {setFlags(selected ? SELECTED : 0, SELECTED);}
    public void setSwipeable(boolean swipeable) {setFlags(swipeable ? SWIPEABLE : 0, SWIPEABLE);}
}
