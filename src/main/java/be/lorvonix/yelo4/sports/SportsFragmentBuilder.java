/*
 * A drawer section builder that titles its tab with the localized live sports string and returns a
 * new SportsFragment from each build call.
 */
package be.lorvonix.yelo4.sports;

import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo4.util.YeloDrawerSectionBuilder;

public class SportsFragmentBuilder extends YeloDrawerSectionBuilder {
    public SportsFragmentBuilder() {
        super(Glossary.localizedString("default_live_sports_tab_title"));
    }

    @Override
    public SportsFragment build() {
        return new SportsFragment();
    }
}
