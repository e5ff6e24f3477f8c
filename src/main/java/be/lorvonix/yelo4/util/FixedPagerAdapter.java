package be.lorvonix.yelo4.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * A FragmentPagerAdapter whose page count can be fixed, overriding the total count.
 */

public abstract class FixedPagerAdapter extends FragmentPagerAdapter {

    /**
     * A fixed page count of negative values will result in the default behavior.
     */
    private int mPageCount = -1;

    /**
     * @param fragmentManager child fragment manager
     */
    public FixedPagerAdapter(FragmentManager fragmentManager) {
        // Pages are created through getItem and are reused by fragment tag.
        super(fragmentManager);
    }

    /**
     * @return the calculated tag for the page at the position.
     * Use this to manually access fragments from the {@link FragmentManager} of the hosting activity.
     */
    public static String getFragmentTag(int viewPagerId, int position) {
        // Only valid while getItemId returns the position. FragmentPagerAdapter builds its tags
        // from the item id.
        return "android:switcher:" + viewPagerId + ":" + position;
    }

    /**
     * @return A fixed count if set using {@link #setFixedPageCount(int)}, or the total count as a fallback.
     * @see #setFixedPageCount(int)
     */
    @Override
    public int getCount() {
        // A fixed count of 0 gives an empty pager. Any negative value falls back to the total
        // count.
        return mPageCount < 0 ? getTotalCount() : mPageCount;
    }

    @Override
    public float getPageWidth(int position) {
        // Every page fills the full pager width.
        return 1f;
    }

    /**
     * Sets the explicitly defined page count value.
     *
     * @param pageCount the new value. The adapter will be notified of changes, but you need to recreate the pager contents.
     * @see #releaseFixedPageCount()
     */
    public void setFixedPageCount(int pageCount) {
        // Repeating the current value does not notify. Switching between two negative values still
        // notifies, even though both fall back.
        boolean changed = pageCount != this.mPageCount;
        this.mPageCount = pageCount;
        if (changed) {
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the fixed page count, so the total count returned by {@link #getTotalCount()} is used again.
     *
     * @see #setFixedPageCount(int)
     */
    public void releaseFixedPageCount() {
        setFixedPageCount(-1);
    }

    /**
     * @return the total count used if no fixed count was set.
     */
    public abstract int getTotalCount();

    @Override
    public abstract Fragment getItem(int position);
}
