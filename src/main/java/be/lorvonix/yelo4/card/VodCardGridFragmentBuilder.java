/*
 * Creates a VodCardGridFragment for a main category and an optional sub-category, titled with the
 * sub-category name or null. build() stores the title, flags and category ids under the fragment's
 * argument keys. mCategory must be non-null because its id is always read.
 */
package be.lorvonix.yelo4.card;

import android.os.Bundle;

import be.lorvonix.yelo.yeloappcommon.VodCategory;
import be.lorvonix.yelo4.util.YeloDrawerSectionBuilder;

public class VodCardGridFragmentBuilder extends YeloDrawerSectionBuilder {

    private final VodCategory mCategory;
    private final VodCategory mSubCategory;
    private int mAddFlags;

    public VodCardGridFragmentBuilder(VodCategory category, VodCategory subCategory) {
        super(subCategory != null ? subCategory.getName() : null);
        mCategory = category;
        mSubCategory = subCategory;
    }

    /**
     * Each call replaces the stored flags instead of combining them.
     */
    public void addFlags(int flags) {
        mAddFlags = flags;
    }

    @Override
    public VodCardGridFragment build() {
        VodCardGridFragment fragment = new VodCardGridFragment();
        Bundle arguments = new Bundle();
        arguments.putString("title", getTitle());
        arguments.putInt("flags", mAddFlags);
        if (mSubCategory != null) {
            // Without a sub-category, the fragment's loadData does nothing, so the grid never
            // loads.
            arguments.putLong(VodCardGridFragment.ARG_SUBCATEGORY, mSubCategory.getId());
        }
        arguments.putLong(VodCardGridFragment.ARG_MAINCATEGORY, mCategory.getId());
        fragment.setArguments(arguments);
        return fragment;
    }
}
