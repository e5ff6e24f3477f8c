/*
 * Builds the navigation drawer menu together with a parallel list of sections, then switches
 * between one fragment per section, each tagged with its title. The constructor loads the top VOD
 * categories and calls setupMenu, which appends discover, one entry per category after the first,
 * the TV guide, watch TV, my list and search. When initial, every section's fragment is added once
 * and all but the first are hidden, so selectSection later only toggles visibility.
 * setOpenSectionId and setOpenSectionTitle store a pending target and extra parameter, which
 * openSection resolves and handleExtraParameter consumes on the shown fragment.
 */
package be.lorvonix.yelo4.drawer;

import android.content.res.Resources;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo.yeloappcommon.VodCategory;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo4.article.ArticleUiActions;
import be.lorvonix.yelo4.discover.DiscoverFragment;
import be.lorvonix.yelo4.discover.MyListTabbedGridFragmentBuilder;
import be.lorvonix.yelo4.discover.SeriesTabbedGridFragmentBuilder;
import be.lorvonix.yelo4.discover.TabbedGridFragment;
import be.lorvonix.yelo4.discover.TabbedGridFragmentBuilder;
import be.lorvonix.yelo4.epg.EPGPhoneFragmentBuilder;
import be.lorvonix.yelo4.epg.EPGPhoneMainFragment;
import be.lorvonix.yelo4.epg.EPGTabletFragment;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.main.YeloMainActivity;
import be.lorvonix.yelo4.sports.SportsTabbedGridFragmentBuilder;
import be.lorvonix.yelo4.watchtv.WatchTVFragment;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NavigationDrawerAdapter {

    /**
     * Values for the extra parameter type given to setOpenSectionTitle; each picks how
     * handleExtraParameter applies mExtraParam to the fragment that was just shown.
     */
    public static final String EXTRA_PARAM_MYTV = "EXTRA_PARAM_MYTV";
    public static final String EXTRA_PARAM_TVGUIDE = "EXTRA_PARAM_TVGUIDE";
    public static final String EXTRA_PARAM_WATCHTV = "EXTRA_PARAM_WATCHTV";

    /**
     * menuItems and menuIds stay index-aligned: position i holds the section and the generated
     * menu item id of the same entry.
     */
    private final ArrayList<DrawerSection> menuItems;
    public final List<Integer> menuIds;
    private final NavigationView mNavigationView;
    /**
     * Pending deep-link data; clearOpenSectionData resets the id and title only after openSection
     * succeeds, so a target that matches nothing stays stored.
     */
    private String mExtraParam;
    private String mExtraParamType;
    private Long mOpenSectionId;
    private String mOpenSectionTitle;
    private final YeloMainActivity mActivity;
    @NonNull
    private final ArrayList<VodCategory> mCategories;
    /**
     * Last section selected or restored; openSection casts its builder to
     * TabbedGridFragmentBuilder when it opens a sub-category.
     */
    private DrawerSection mCurrentSection;

    public NavigationDrawerAdapter(final YeloMainActivity activity, final NavigationView navigationView, final boolean initial) {
        menuItems = new ArrayList<>();
        menuIds = new ArrayList<>();
        mActivity = activity;
        mNavigationView = navigationView;
        mCategories = VodService.getTopCategories(null);
        setupMenu(initial);
    }

    /**
     * Category i is inserted at position i of both lists, directly after discover at 0; inserting
     * by index works only because no later entries exist yet when setupMenu calls this.
     */
    private void addCategories(final ArrayList<VodCategory> categories, final Menu menu) {
        if (categories == null) return;
        // the first category is skipped
        for (int i = 1; i < categories.size(); i++) {
            VodCategory cat = categories.get(i);
            TabbedGridFragmentBuilder builder;
            // Sports categories are recognised by URL suffix, e.g. a fullurl ending in /sports
            // gets a sports builder, while every other category gets a series builder.
            if (cat.getFullurl().endsWith("/sport") || cat.getFullurl().endsWith("/sports")) {
                // setupMenu runs from the constructor before any open-section setter, so
                // mOpenSectionId is still null here and each builder starts on tab 0; openSection
                // moves it later through setDefaultSelectedTabIndex.
                builder = new SportsTabbedGridFragmentBuilder(cat, getSelectedSubCategoryIndex(cat.getSubCategories()));
            } else {
                builder = new SeriesTabbedGridFragmentBuilder(cat, getSelectedSubCategoryIndex(cat.getSubCategories()));
            }
            menuItems.add(i, new DrawerSection(cat.getName(), true, builder));
            int id = View.generateViewId();
            menuIds.add(i, id);
            final MenuItem item = menu.add(Menu.FIRST, id, Menu.NONE, cat.getName());
            item.setCheckable(true);
            MenuItemCompat.setContentDescription(item, item.getTitle());
        }
    }

    private void clearOpenSectionData() {
        mOpenSectionId = null;
        mOpenSectionTitle = null;
    }

    private void closeDrawerDelayed() {
        closeDrawerDelayed(0);
    }

    /**
     * Posts closeDrawers to the drawer layout's queue so the drawer closes on a later pass of the
     * main loop; requireNonNull throws NullPointerException if the activity has no drawer_layout.
     */
    private void closeDrawerDelayed(int delay) {
        DrawerLayout layout = mActivity.findViewById(R.id.drawer_layout);
        Objects.requireNonNull(layout).postDelayed(layout::closeDrawers, delay);
    }

    /**
     * Scans the sub-categories of every top category and returns the parent id of the first whose
     * id matches, or null when none does.
     */
    private Long findParentSectionId(Long id) {
        for (int i = 0; i < mCategories.size(); i++) {
            for (int j = 0; j < mCategories.get(i).getSubCategories().size(); j++) {
                if (mCategories.get(i).getSubCategories().get(j).getId() == id) {
                    return mCategories.get(i).getSubCategories().get(j).getParentid();
                }
            }
        }
        return null;
    }

    /**
     * Linear search over the section titles; returns the first matching position or -1, so
     * duplicate titles resolve to the earliest entry.
     */
    private int getSectionIndex(String title) {
        for (int i = 0; i < menuItems.size(); i++) {
            String menuTitle = menuItems.get(i).getTitle();
            if (menuTitle != null && menuTitle.equals(title)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the position among top categories, or -1. Because discover holds menu position 0 and
     * category i holds position i, this result is used directly as a menu position, and a match on
     * the first category selects discover.
     */
    private int getSectionIndexForId(final Long id) {
        for (int i = 0; i < mCategories.size(); i++) {
            VodCategory cat = mCategories.get(i);
            if (cat.getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Position of mOpenSectionId among the given sub-categories, falling back to 0 when no target
     * is set, the list is null or nothing matches; e.g. a target equal to the third sub-category's
     * id gives 2.
     */
    private int getSelectedSubCategoryIndex(final ArrayList<VodCategory> subCategories) {
        if (mOpenSectionId != null && subCategories != null) {
            for (int i = 0; i < subCategories.size(); i++) {
                if (subCategories.get(i).getId() == mOpenSectionId) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Does nothing and keeps the extras pending when no type is set or no fragment was found;
     * otherwise applies the parameter and then clears both fields.
     */
    private void handleExtraParameter(final Fragment f) {
        if (mExtraParamType == null) return;
        if (f == null) return;
        switch (mExtraParamType) {
            case EXTRA_PARAM_MYTV: {
                if (f instanceof TabbedGridFragment) {
                    int index = 0;
                    // A null parameter selects tab 0, but a non-numeric one makes parseInt throw
                    // NumberFormatException, which this branch does not catch.
                    if (mExtraParam != null) index = Integer.parseInt(mExtraParam);
                    ((TabbedGridFragment) f).selectTab(index);
                }
                break;
            }
            case EXTRA_PARAM_TVGUIDE: {
                try {
                    // Which method runs depends on whether setupMenu built the phone or the tablet
                    // guide; a null parameter makes parseInt throw NumberFormatException, which is
                    // caught, so nothing happens.
                    if (f instanceof EPGTabletFragment) {
                        ((EPGTabletFragment) f).scrollToChannel(Integer.parseInt(mExtraParam));
                    } else if (f instanceof EPGPhoneMainFragment) {
                        ((EPGPhoneMainFragment) f).openDetail(Integer.parseInt(mExtraParam));
                    }
                } catch (NumberFormatException nfe) {
                    // DO nothing
                }
                break;
            }
            case EXTRA_PARAM_WATCHTV: {
                try {
                    if (f instanceof WatchTVFragment) {
                        if (mExtraParam != null) {
                            ((WatchTVFragment) f).openCard(Integer.parseInt(mExtraParam));
                        }
                    }
                } catch (NumberFormatException nfe) {
                    // DO nothing
                }
                break;
            }
            default:
                break;
        }
        // Cleared after any type, known or not, so a parameter is used for at most one selection.
        mExtraParam = null;
        mExtraParamType = null;
    }

    /**
     * Prefers a pending id over a pending title. A top-level id opens its section directly. An id
     * that is not a top category is looked up as a sub-category: its parent section is opened and
     * the matching tab is set both on the builder and on the fragment that already exists.
     */
    private void openSection() {
        // Open the section for the given id or title
        if (mOpenSectionId != null) {
            int index = getSectionIndexForId(mOpenSectionId);
            if (index >= 0) {
                // Only a category without a parent id is opened here; otherwise the target stays
                // pending.
                if (mCategories.get(index).getParentid() == null) {
                    selectSection(index, true);
                    // Set NavigationView to the corresponding index
                    mNavigationView.setCheckedItem(menuIds.get(index));
                    clearOpenSectionData();
                }
            } else {
                // Check if it's a sub category, if so, open tab on the correct sub category
                Long parentId = findParentSectionId(mOpenSectionId);
                if (parentId != null) {
                    index = getSectionIndexForId(parentId);
                    // A parent at position 0, which is shown as discover, is not opened here.
                    if (index > 0) {
                        selectSection(index, true);
                        // Set NavigationView to the corresponding index
                        mNavigationView.setCheckedItem(menuIds.get(index));
                        // Has to run before clearOpenSectionData because it reads mOpenSectionId;
                        // the cast below holds because selectSection has just set mCurrentSection
                        // to a category section, whose builder is a sports or series
                        // TabbedGridFragmentBuilder.
                        int thisIndex = getSelectedSubCategoryIndex(mCategories.get(index).getSubCategories());
                        ((TabbedGridFragmentBuilder) mCurrentSection.getBuilder())
                                .setDefaultSelectedTabIndex(thisIndex);
                        // The section's fragment was made at start, so its tab is selected too.
                        Fragment sectionFragment = mActivity.getSupportFragmentManager().findFragmentByTag(mCurrentSection.getTitle());
                        if (sectionFragment instanceof TabbedGridFragment) {
                            ((TabbedGridFragment) sectionFragment).selectTab(thisIndex);
                        }
                        clearOpenSectionData();
                    }
                }
            }
        } else if (mOpenSectionTitle != null) {
            int index = getSectionIndex(mOpenSectionTitle);
            if (index >= 0) {
                // selectSection passes the shown fragment to handleExtraParameter, which uses the
                // title's extra parameter, so the clearing below has to come after this call.
                selectSection(index, true);
                // Set NavigationView to the corresponding index
                mNavigationView.setCheckedItem(menuIds.get(index));
                // Clear the extra param
                mExtraParamType = null;
                mExtraParam = null;
                clearOpenSectionData();
            }
        }
    }

    /**
     * Entries are appended in a fixed order that index lookups rely on: discover at 0, categories
     * from 1, then guide, watch TV, my list and search. Each entry adds a section and a fresh view
     * id in the same step so both lists stay aligned.
     */
    private void setupMenu(final boolean initial) {
        final Menu menu = mNavigationView.getMenu();
        // setup menu items
        // discover
        final String discoverTitle = Glossary.localizedString("default_genre_highlights");
        menuItems.add(new DrawerSection(discoverTitle, true, new DiscoverFragment.Builder(discoverTitle),
                R.drawable.ic_discover));
        int id = View.generateViewId();
        menuIds.add(id);
        final MenuItem itemDiscover = menu.add(Menu.FIRST, id, Menu.NONE, discoverTitle);
        itemDiscover.setIcon(R.drawable.ic_discover);
        itemDiscover.setCheckable(true);
        MenuItemCompat.setContentDescription(itemDiscover, itemDiscover.getTitle());
        if (initial) {
            // only highlights is checked by default;
            itemDiscover.setChecked(true);
        }

        // categories
        addCategories(mCategories, menu);

        // tvguide
        final Resources resources = ApplicationContextProvider.getContext().getResources();
        final String guideTitle = Glossary.localizedString("default_tvguide_title");
        // The isPhone resource picks the builder, which in turn decides whether
        // handleExtraParameter finds an EPGPhoneMainFragment or an EPGTabletFragment.
        boolean isPhone = resources.getBoolean(R.bool.isPhone);
        menuItems.add(new DrawerSection(guideTitle, false, isPhone ? new EPGPhoneFragmentBuilder(guideTitle) : new EPGTabletFragment.Builder(guideTitle),
                R.drawable.ic_tvguide));
        id = View.generateViewId();
        menuIds.add(id);
        final MenuItem itemTvGuide = menu.add(Menu.FIRST, id, Menu.NONE, guideTitle);
        itemTvGuide.setIcon(R.drawable.ic_tvguide);
        itemTvGuide.setCheckable(true);
        MenuItemCompat.setContentDescription(itemTvGuide, itemTvGuide.getTitle());


        // Watch TV
        final String watchTvTitle = Glossary.localizedString("default_watchtv_title");
        menuItems.add(new DrawerSection(watchTvTitle, false, new WatchTVFragment.Builder(watchTvTitle),
                R.drawable.ic_watchtv));
        id = View.generateViewId();
        menuIds.add(id);
        final MenuItem itemWatchTv = menu.add(Menu.FIRST, id, Menu.NONE, watchTvTitle);
        itemWatchTv.setIcon(R.drawable.ic_watchtv);
        itemWatchTv.setCheckable(true);
        MenuItemCompat.setContentDescription(itemWatchTv, itemWatchTv.getTitle());

        // my list
        final String myDiscoverTitle = Glossary.localizedString("default_mylist_title");
        final TabbedGridFragmentBuilder builder = new MyListTabbedGridFragmentBuilder(myDiscoverTitle);
        builder.setOffscreenPageLimit(2);
        menuItems.add(new DrawerSection(myDiscoverTitle, false, builder, R.drawable.ic_mytv));
        id = View.generateViewId();
        menuIds.add(id);
        final MenuItem itemMyDiscover = menu.add(Menu.FIRST + 1, id, Menu.NONE, myDiscoverTitle);
        itemMyDiscover.setIcon(R.drawable.ic_mytv);
        itemMyDiscover.setCheckable(true);
        MenuItemCompat.setContentDescription(itemMyDiscover, itemMyDiscover.getTitle());

        // search
        final String searchTitle = Glossary.localizedString("default_action_search");
        // With a null builder the search entry gets no fragment; selecting it through
        // selectSection would hide every visible section fragment and show none.
        menuItems.add(new DrawerSection(searchTitle, false, null, R.drawable.ic_search));
        id = View.generateViewId();
        menuIds.add(id);
        final MenuItem itemSearch = menu.add(Menu.FIRST + 2, id, Menu.NONE, searchTitle);
        itemSearch.setIcon(R.drawable.ic_search);
        itemSearch.setCheckable(false);
        MenuItemCompat.setContentDescription(itemSearch, itemSearch.getTitle());

        // add fragments to the activity
        if (initial) {
            int index = 0;
            FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
            // Add each menu item to the Activity
            for (final DrawerSection item : menuItems) {
                Fragment f = item.createFragment();
                if (f == null) continue;
                // Add Fragment to Activity for each menu item
                ft.add(R.id.content_frame, f, item.getTitle());
                // Hide all except the first one;
                if (index > 0)
                    ft.hide(f);
                index++;
            }
            // commit schedules the transaction rather than running it at once.
            ft.commit();
        }
    }

    public int getCount() {
        return menuItems.size();
    }

    /**
     * The four fixed sections map to fixed analytics paths by comparison with their localized
     * titles; any other section gets a path from its lowercased title, e.g. a title "Films" gives
     * "/main-menu/films" and the label "Main Menu Films".
     */
    public void logSelection(final int position) {
        final DrawerSection section = menuItems.get(position);
        if (section == null)
            return;
        String hoverText;
        String hoverEventLabel;
        if (section.getTitle().equals(Glossary.localizedString("default_genre_highlights"))) {
            hoverText = "/main-menu/discover";
            hoverEventLabel = "Main Menu Discover";
        } else if (section.getTitle().equals(Glossary.localizedString("default_tvguide_title"))) {
            hoverText = "/main-menu/tv-guide";
            hoverEventLabel = "Main Menu TV-Guide";
        } else if (section.getTitle().equals(Glossary.localizedString("default_watchtv_title"))) {
            hoverText = "/main-menu/watch-tv";
            hoverEventLabel = "Main Menu Watch TV";
        } else if (section.getTitle().equals(Glossary.localizedString("default_mylist_title"))) {
            hoverText = "/main-menu/my-list";
            hoverEventLabel = "Main Menu MyList";
        } else {
            hoverText = "/main-menu/" + section.getTitle().toLowerCase();
            hoverEventLabel = "Main Menu " + section.getTitle();
        }
        ArticleUiActions.submitUiAction(UiActionUiControlType.TN_BUTTON, hoverText, hoverEventLabel);
    }

    /**
     * Recovers mCurrentSection from the item the NavigationView reports as checked, without
     * changing fragment visibility.
     */
    public void restore() {
        // Restore the current section from the checked menu item
        if (mNavigationView != null) {
            final MenuItem item = mNavigationView.getCheckedItem();
            if (item != null) {
                // The checked item has to be one of this adapter's ids; otherwise indexOf gives -1
                // and get throws IndexOutOfBoundsException.
                final int index = menuIds.indexOf(item.getItemId());
                final DrawerSection section = menuItems.get(index);
                mCurrentSection = section;
            }
        }
    }

    /**
     * Selects by menu position: the target's fragment is shown if hidden and all other visible
     * section fragments are hidden, in one transaction.
     */
    public void selectSection(final int index, boolean closeDrawer) {
        final DrawerSection section = menuItems.get(index);
        if (section == null) return;

        FragmentManager fm = mActivity.getSupportFragmentManager();
        mCurrentSection = section;
        final Fragment fragment = fm.findFragmentByTag(section.getTitle());
        // Visible fragments are collected before the transaction starts, so the hide loop works
        // from the state as it was before this selection.
        ArrayList<Fragment> visibleFragments = new ArrayList<>();
        for (DrawerSection item : menuItems) {
            Fragment f = fm.findFragmentByTag(item.getTitle());
            if (f != null && f.isVisible()) {
                visibleFragments.add(f);
            }
        }

        // Handle fragment
        FragmentTransaction ft = fm.beginTransaction();
        if (fragment != null && !fragment.isVisible()) {
            ft.show(fragment);
        }

        // Hide any other Fragment and Show the one we want
        if (!visibleFragments.isEmpty()) {
            for (Fragment f : visibleFragments) {
                // The target is skipped here so that it is never both shown and hidden in the same
                // transaction.
                if (f != fragment) {
                    ft.hide(f);
                }
            }
        }
        ft.commit();

        // Receives the fragment object itself, even though the commit above may not have run yet.
        handleExtraParameter(fragment);

        // Close drawer
        if (closeDrawer) {
            closeDrawerDelayed();
        }
    }

    /**
     * Id-based opening uses no extra parameter, so any stored one is dropped; an id that matches
     * nothing stays in mOpenSectionId.
     */
    public void setOpenSectionId(Long id) {
        mExtraParamType = null;
        mExtraParam = null;
        mOpenSectionId = id;
        openSection();
    }

    /**
     * A previously stored id that is still pending takes precedence in openSection, so this title
     * is then ignored; the type has to be one of the EXTRA_PARAM constants to have any effect.
     */
    public void setOpenSectionTitle(final String title, final String extraParamType, final String extraParam) {
        mExtraParamType = extraParamType;
        mExtraParam = extraParam;
        mOpenSectionTitle = title;
        openSection();
    }

}
