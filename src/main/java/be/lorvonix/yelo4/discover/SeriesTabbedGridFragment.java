/*
 * Shows one filterable grid tab per subcategory of a VOD category identified by id. onCreate
 * resolves the category from saved state or from the arguments, and onSaveInstanceState stores the
 * id so a recreated fragment resolves it again.
 */
package be.lorvonix.yelo4.discover;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.lorvonix.yelo.yeloappcommon.VodCategory;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo4.card.VodCardGridFragmentBuilder;
import be.lorvonix.yelo4.main.YeloFragment;
import be.lorvonix.yelo4.util.YeloDrawerSectionBuilder;

import java.util.ArrayList;

public class SeriesTabbedGridFragment extends TabbedGridFragment {
    public static final String ARG_CATEGORY = "category";
    private VodCategory mVodCategory;

    /**
     * Each subcategory becomes a VodCardGridFragmentBuilder flagged HASFILTER; a null category
     * gives no tabs.
     */
    public ArrayList<YeloDrawerSectionBuilder> createVodTabBuilders() {
        ArrayList<YeloDrawerSectionBuilder> result = new ArrayList<>();
        if (mVodCategory != null) {
            for (VodCategory c : mVodCategory.getSubCategories()) {
                VodCardGridFragmentBuilder b = new VodCardGridFragmentBuilder(mVodCategory, c);
                b.addFlags(YeloFragment.HASFILTER);
                result.add(b);
            }
        }
        return result;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the arguments. Both use the key category, the same key
        // the builder writes.
        if (savedInstanceState != null && savedInstanceState.containsKey("category")) {
            mVodCategory = VodService.getVODCategoryById(savedInstanceState.getLong("category"));
        } else if (getArguments() != null && getArguments().containsKey("category")) {
            mVodCategory = VodService.getVODCategoryById(getArguments().getLong("category"));
        }

        mCardGridBuilders.clear();
        mCardGridBuilders.addAll(createVodTabBuilders());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Skipped when no category was resolved, so a later recreation falls back to the
        // arguments.
        if (mVodCategory != null)
            outState.putLong("category", mVodCategory.getId());
        super.onSaveInstanceState(outState);
    }
}
