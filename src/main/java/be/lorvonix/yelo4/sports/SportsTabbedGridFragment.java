/*
 * Reuses the series tabbed grid but inserts the live sports tab at index 0, before every tab the
 * superclass builds.
 */
package be.lorvonix.yelo4.sports;

import be.lorvonix.yelo4.discover.SeriesTabbedGridFragment;
import be.lorvonix.yelo4.util.YeloDrawerSectionBuilder;

import java.util.ArrayList;

public class SportsTabbedGridFragment extends SeriesTabbedGridFragment {

    @Override
    public ArrayList<YeloDrawerSectionBuilder> createVodTabBuilders() {
        ArrayList<YeloDrawerSectionBuilder> result = super.createVodTabBuilders();
        result.add(0, new SportsFragmentBuilder());
        return result;
    }
}
