package be.lorvonix.yelo4.discover;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.entitlements.PackageService;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Segment;
import be.lorvonix.yelo.yeloappcommon.Segments;
import be.lorvonix.yelo.yeloappcommon.VodCategory;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.util.TextViewWithImageLoader;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Lazy singleton with no state of its own; all filter settings live in UserPreferences.
 */
public final class DiscoverFilterHintManager {
    private static DiscoverFilterHintManager sInstance;
    private static final String TAG = "FilterHintManager";

    private DiscoverFilterHintManager() {
        // This class is a Singleton, nothing to do in here
    }

    public static DiscoverFilterHintManager getInstance() {
        if (sInstance == null) {
            sInstance = new DiscoverFilterHintManager();
        }
        return sInstance;
    }

    /**
     * Uses the highest-priority segment shared by the user's master segments and the category's
     * segments. Nothing is shown when there is none.
     */
    private void showFilterHint(HashSet<String> segmentnames, TextView tv) {
        HashSet<String> masterSegmentNamesCopy = new HashSet<String>(
                PackageService.getUserMasterSegments());
        Segment segment =
                Segments.highestPrioritySegmentFromIntersection(masterSegmentNamesCopy, segmentnames);
        showFilterHint(segment, tv);
    }

    /**
     * Turns the one-shot hint back on and stores the new count. This happens only while the hint
     * is off and the incremented count stays below the configured limit. For example, with a limit
     * of 3, the first two resets re-enable the hint, and later ones leave it off with the count at
     * 2.
     */
    private void showFilterHintAndIncreaseCounter() {
        int count = UserPreferences.getSessionShowFilterHintCount(0);
        if (!UserPreferences.getSessionShowFilterHint(false) && ++count < AndroidGlobalConfig.getFilterHintHideAfterNumberOfSelections()) {
            UserPreferences.setSessionShowFilterHint(true);
            UserPreferences.setSessionShowFilterHintCount(count);
        }
    }

    /**
     * Renders the contents of a compiled filterhint String (html formatting, logos, ...) NOT a template
     * into the supplied TextView. This method also makes the view visible
     * to ensure the hint is shown using its proper padding, margin etc.
     *
     * @param htmlFilterHint html text to render
     * @param tv             TextView to hold the text
     */
    private void showText(String htmlFilterHint, Segment segment, TextView tv) {

        // A null hint skips parsing and goes on to replaceLogoUrls as null. If parsing fails, the
        // raw HTML is kept.
        if (htmlFilterHint != null) {
            try {
                htmlFilterHint = Html.fromHtml(htmlFilterHint).toString();
            } catch (Exception e) { /*NOOP*/ }
        }

        ArrayList<String> logoList = new ArrayList<String>();
        String strWithTags = PackageService.replaceLogoUrls(htmlFilterHint, segment != null ? segment.getName() : null, logoList);
        // The image loader is used only when logos were found; plain text goes straight into the
        // view.
        if (logoList.size() > 0) {
            TextViewWithImageLoader.load(strWithTags, logoList, tv, -1, tv.getLineHeight());
        } else {
            tv.setText(strWithTags);
        }
        // Made visible even when the resulting text is empty.
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * This method will try to find a upsellText for the provided segments. If no upsalText is found,
     * we revert back to the general filter hint of the lowest priority segment
     *
     * @param segmentnames Segment names
     * @param tv           TextView to hold the text
     */
    private void showUpsellText(HashSet<String> segmentnames, TextView tv) {
        Segment segment = PackageService.getSegmentWithUpsellText(segmentnames);
        String upselltext;
        if (segment != null) {
            segment.getName();
            upselltext = segment.getUpsellText();
            showText(upselltext, segment, tv);
        } else {
            // Same fallback as the filter dialog. With no segments at all, nothing is written.
            segment = Segments.lowestPrioritySegmentFromSegmentNames(Segments.getAllSegmentNames());
            if (segment != null)
                segment.getName();
            showFilterHint(segment, tv);
        }
    }

    /**
     * Shows or hides the discoverfilter hintbox: when the user is entitled to this VOD category it will show the general
     * filter hint for the segment with the greatest importance, otherwise it shows the
     * filter upsell text
     *
     * @param view        view containing the hint box
     * @param vodCategory category being shown
     */
    public void build(View view, VodCategory vodCategory) {

        if (view == null) {
            return;
        }
        // Hide first, so every early return below leaves the box hidden.
        view.setVisibility(View.GONE);

        if (vodCategory == null) {
            return;
        }

        if (!showFilterHint(vodCategory))
            return;

        final TextView tv = (TextView) view.findViewById(R.id.discover_filterhint);

        if (tv == null)
            return;

        // True when the category is not among the user's entitlements. That case shows the upsell
        // text instead of the filter hint.
        final boolean finalIsSubscribed = !VodService.isVodCategoryPartOfUserEntitlements(vodCategory);

        // Posted through the view's message queue, so rendering runs on the UI thread after the
        // current pass.
        tv.post(() -> {
            if (finalIsSubscribed)
                showUpsellText(vodCategory.getSegments(), tv);
            else
                showFilterHint(vodCategory.getSegments(), tv);
        });
    }

    private static boolean showFilterHint(VodCategory category) {
        // Defaults to true when the session value was never written, so the hint shows until it is
        // switched off.
        return category != null && UserPreferences.getSessionShowFilterHint(true);
    }

    /**
     * Interpret the currently saved toggle settings to return the boolean that indicates either
     * 1) Display the SVOD content (there is greater priority y.p.o. TVOD content) OR
     * 2) Display the TVOD content (there is greater priority y.p.o. SVOD content)
     */
    public boolean getShowPackage() {
        // Without a user segment the toggle is off. Otherwise the saved session value is used,
        // with the segment's default passed as the fallback.
        Segment segment = Segments.segmentByName(Segments.getUserSegmentName());
        if (segment == null) return false;
        return UserPreferences.getSessionShowPackage(segment.getSvodToggleDefaultOn());
    }

    /**
     * Interpret the currently saved toggle settings to return the boolean that indicates either
     * 1) Display content purchasable user (there is greater priority y.p.o. already purchased content)
     * 2) Display content already purchased by user (there is greater priority y.p.o. purchasable content)
     */
    public boolean getShowPurchasable() {
        // Same rule as getShowPackage, using the TVOD default.
        Segment segment = Segments.segmentByName(Segments.getUserSegmentName());
        if (segment == null) return false;
        return UserPreferences.getSessionShowPurchasable(segment.getTvodToggleDefaultOn());
    }

    /**
     * When called: sets toggle settings equal to the defaults of the user's segment
     * For both the SVOD and TVOD setting its defaults.
     * NOTE: This call also toggles the 'show once' Filter Hint and increases the count value
     * that leads to automatic removal of this 'show once' hint, after a number of interactions
     * with the filter sheets.
     */
    public void resetFilterToggles() {
        // Defaults are written first; the hint counter then moves on.
        setDefaultSegmentFiltering();
        showFilterHintAndIncreaseCounter();
    }

    /**
     * Set the filter settings based on the toggle defaults of the user's segment
     */
    public void setDefaultSegmentFiltering() {
        Segment segment = Segments.segmentByName(Segments.getUserSegmentName());
        // Without a user segment, the saved settings stay unchanged.
        if (segment == null) return;
        getInstance().setFilterSettings(segment.getTvodToggleDefaultOn(), segment.getSvodToggleDefaultOn());
    }

    /**
     * Set the filter settings to equal those supplied, only when a user is logged in
     */
    public void setFilterSettings(boolean purchasable, boolean entitled) {
        // An empty session username means nobody is logged in, and nothing is saved.
        if (UserPreferences.getSessionUsername("").equals(""))
            return;

        UserPreferences.setSessionShowPurchasable(purchasable);
        UserPreferences.setSessionShowPackage(entitled);
    }

    /**
     * When called, prevents the 'show once' Filter Hint from being shown a second time
     */
    public void setOnFilterClicked() {
        UserPreferences.setSessionShowFilterHint(false);
    }

    /**
     * Render filterhint_text using glossary and segment properties (i.e. icons)
     *
     * @param tv TextView to write the text into
     */
    private void showFilterHint(Segment segment, TextView tv) {
        if (segment == null)
            return;

        String text = segment.getFilterHint();

        showText(text, segment, tv);
    }

}
