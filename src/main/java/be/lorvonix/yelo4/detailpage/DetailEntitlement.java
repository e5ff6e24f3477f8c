/*
 * Shows a one-line entitlement label on an asset's detail page. The label tells the user whether a
 * paid asset is covered by their subscription, can be bought through a package, or has a price,
 * with optional until-date and set-top-box-only suffixes. The layout holds a single TextView, and
 * each initData overload walks the same decision tree over a DetailAsset or a
 * DetailAssetDataSource. It builds an HTML string from glossary texts and the suffix helpers, then
 * renders it with Html.fromHtml or passes it with a logo to TextViewWithImageLoader. Free assets
 * always leave the view hidden.
 */
package be.lorvonix.yelo4.detailpage;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo4.detailpage.data.DetailAsset;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.util.TextViewWithImageLoader;

public class DetailEntitlement extends LinearLayout {
    private static final String TAG = "DetailEntitlement";
    private TextView mEntitlement;

    /**
     * Inflates the layout into this view and caches the label; every constructor calls it right
     * after super, so mEntitlement is set before either initData can use it.
     */
    private void init() {
        LinearLayout.inflate(getContext(), R.layout.detail_entitlement, this);
        mEntitlement = (TextView) findViewById(R.id.detail_entitlement);
    }

    public DetailEntitlement(Context context) {
        super(context);
        init();
    }

    public DetailEntitlement(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(); 
    }

    public DetailEntitlement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds the expiration suffix: a leading space plus the localized until-text inside a white
     * font tag, or an empty string when there is no date, so callers can concatenate it
     * unconditionally.
     */
    private String availableUntilString(DetailAssetDataSource asset) {
        String availableUntil = asset.expirationDateString();
        if (availableUntil != null) {
            return " <font color=\"#ffffff\">" + AndroidGlossary.getString("default_until", availableUntil) + "</font>";
        }
        return "";
    }

    /**
     * Same pattern as availableUntilString for the set-top-box-only restriction; yields an empty
     * string when the asset is not restricted.
     */
    private String onlyOnStbString(DetailAssetDataSource asset) {
        if (asset.onlyOnStb()) {
            return " <font color=\"#ffffff\">" + Glossary.localizedString("default_vod_rights_on_stb_short") + "</font>";
        }
        return "";
    }

    /**
     * Binds from a DetailAsset; a null asset returns at once and leaves whatever label and
     * visibility the view already had.
     */
    public void initData(DetailAsset asset) {
        if (asset == null) {
            return;
        }

        // True only when a selected broadcast with a show exists and Epg reports that show as
        // future; every step is null-checked, so missing data counts as not future.
        final boolean isFutureBroadcast = asset.selectedBroadcast() != null && asset.selectedBroadcast().show() != null && Epg.isFuture(asset.selectedBroadcast().show());

        boolean shouldBeVisible = false;

        // Decision order: free assets stay hidden; a watchable recording shows only the STB-only
        // note; otherwise the entitled, subscribable and priced cases are tried in that order, and
        // any branch with nothing to show resets shouldBeVisible. Example: a paid asset with a
        // watchable recording that plays everywhere ends hidden.
        if (!asset.isFree()) {
            shouldBeVisible = true;
            if (asset.hasWatchableRecording()) {
                if (asset.onlyOnStb()) {

                    mEntitlement.setVisibility(VISIBLE);

                    // Calls the static boolean overload, so the label holds only the STB-only note
                    // with its leading space.
                    String resultHtml = onlyOnStbString(asset.onlyOnStb());

                    mEntitlement.setText(Html.fromHtml(resultHtml));

                } else {
                    shouldBeVisible = false;
                }
            } else {
                if (asset.isUserEntitled()) {
                    // Check if the user is entitled and if there is a segment logo
                    String segmentLogo = asset.entitledSegmentLogo();
                    // The subscribed-package label is suppressed for future broadcasts, so an
                    // entitled user sees no label for a show that has not aired yet.
                    if (!isFutureBroadcast && !TextUtils.isEmpty(segmentLogo)) {
                        // User is entitled and there is a segment, so we display a label :
                        // Subscribed package <logo>
                        mEntitlement.setVisibility(VISIBLE);
                        
                        // The HTML carries an img tag whose src is %1$, while segmentLogo goes to
                        // the loader as a separate argument instead of being written into the
                        // string.
                        String resultHtml = Glossary.localizedString("default_subscribed_package")
                                + " <img src=\"%1$\">"
                                + availableUntilString(asset.expirationDateString())
                                + onlyOnStbString(asset.onlyOnStb());

                        // The last argument sizes the logo to three quarters of the label's line
                        // height, truncated to int: a 40 px line gives 30 px.
                        TextViewWithImageLoader.load(resultHtml, segmentLogo, mEntitlement, -1, (int) (mEntitlement.getLineHeight() * 0.75));

                    } else {
                        shouldBeVisible = false;
                    }

                } else if (asset.isSubscribable()) {
                    // User is not entitled to this asset.
                    // Check if there is an upsell segment logo.
                    String segmentLogo = asset.upsellSegmentLogo();
                    if (!TextUtils.isEmpty(segmentLogo)) {
                        // There is a segment logo associated to this asset so we display the following:
                        // Unsubscribed package <logo>
                        mEntitlement.setVisibility(VISIBLE);
                        
                        // Unlike the subscribed label, the upsell label gets no STB-only suffix,
                        // and future broadcasts do not suppress it.
                        String resultHtml = Glossary.localizedString("default_unsubscribed_package")
                                + " <img src=\"%1$\">"
                                + availableUntilString(asset.expirationDateString());

                        TextViewWithImageLoader.load(resultHtml, segmentLogo, mEntitlement, -1, (int) (mEntitlement.getLineHeight() * 0.75));

                    } else {
                        shouldBeVisible = false;
                    }

                } else if (!TextUtils.isEmpty(asset.priceString())) {
                    // There is no segment logo, so we display a label : from <price> <glossary_key>
                    mEntitlement.setVisibility(VISIBLE);

                    // Price fallback for assets that are neither entitled nor subscribable: the
                    // localized from-price text, then the until suffix, then the STB suffix,
                    // rendered as plain HTML with no image.
                    String resultHtml = AndroidGlossary.getString("default_fromprice", asset.priceString())
                            + availableUntilString(asset.expirationDateString())
                            + onlyOnStbString(asset.onlyOnStb());

                    mEntitlement.setText(Html.fromHtml(resultHtml));

                } else {
                    shouldBeVisible = false;
                }
            }
        }

        // The outer layout's visibility decides what the user sees; mEntitlement itself is made
        // visible only in the branches that fill it.
        setVisibility(shouldBeVisible ? VISIBLE : GONE);
    }

    /**
     * Same decision tree as the DetailAsset overload, but read from a data source. The
     * future-broadcast check applies only when the source reports a broadcast, and it reaches the
     * show through the featured asset.
     */
    public void initData(DetailAssetDataSource asset) {
        if (asset == null) {
            return;
        }

        final boolean isFutureBroadcast = asset.isBroadcast()
                && asset.featuredAsset() != null
                && asset.featuredAsset().selectedBroadcast() != null
                && asset.featuredAsset().selectedBroadcast().show() != null
                && Epg.isFuture(asset.featuredAsset().selectedBroadcast().show());

        boolean shouldBeVisible = false;
        if (!asset.isFree()) {
            shouldBeVisible = true;
            if (asset.hasWatchableRecording()) {
                if (asset.onlyOnStb()) {

                    String resultHtml = onlyOnStbString(asset);
                    mEntitlement.setText(Html.fromHtml(resultHtml));
                    mEntitlement.setVisibility(VISIBLE);

                } else {
                    shouldBeVisible = false;
                }
            } else {
                if (asset.isUserEntitled()) {
                    // Check if the user is entitled and if there is a segment logo
                    String segmentLogo = asset.entitledSegmentLogo();
                    if (!isFutureBroadcast && !TextUtils.isEmpty(segmentLogo)) {
                        // User is entitled and there is a segment, so we display a label :
                        // Subscribed package <logo>
                        mEntitlement.setVisibility(VISIBLE);

                        String resultHtml = Glossary.localizedString("default_subscribed_package")
                                + " <img src=\"%1$\">"
                                + availableUntilString(asset.expirationDateString())
                                + onlyOnStbString(asset);

                        TextViewWithImageLoader.load(resultHtml, segmentLogo, mEntitlement, -1, (int) (mEntitlement.getLineHeight() * 0.75));

                    } else {
                        shouldBeVisible = false;
                    }

                } else if (asset.isSubscribable()) {
                    // User is not entitled to this asset.
                    // Check if there is an upsell segment logo.
                    String segmentLogo = asset.upsellSegmentLogo();
                    if (!TextUtils.isEmpty(segmentLogo)) {
                        // There is a segment logo associated to this asset so we display the following:
                        // Unsubscribed package <logo>
                        mEntitlement.setVisibility(VISIBLE);

                        String resultHtml = Glossary.localizedString("default_unsubscribed_package")
                                + " <img src=\"%1$\">"
                                + availableUntilString(asset.expirationDateString());

                        TextViewWithImageLoader.load(resultHtml, segmentLogo, mEntitlement, -1, (int) (mEntitlement.getLineHeight() * 0.75));

                    } else {
                        shouldBeVisible = false;
                    }

                } else if (!TextUtils.isEmpty(asset.priceString())) {
                    // There is no segment logo, so we display a label : from <price> <glossary_key>
                    mEntitlement.setVisibility(VISIBLE);

                    String resultHtml = AndroidGlossary.getString("default_fromprice", asset.priceString())
                            + availableUntilString(asset)
                            + onlyOnStbString(asset);

                    mEntitlement.setText(Html.fromHtml(resultHtml));

                } else {
                    shouldBeVisible = false;
                    // This branch also hides the inner label, so a later bind that shows text
                    // depends on the branches above setting it visible again, which each of them
                    // does.
                    mEntitlement.setVisibility(GONE);
                }
            }
        }

        setVisibility(shouldBeVisible ? VISIBLE : GONE);
    }

    /**
     * Static variant that takes the raw date string; the DetailAsset overload uses it to build the
     * same until suffix as the private helper.
     */
    public static String availableUntilString(String dateString) {
        if (dateString != null) {
            return " <font color=\"#ffffff\">" + AndroidGlossary.getString("default_until", dateString) + "</font>";
        }
        return "";
    }

    /**
     * Static variant that takes a plain flag; it produces the same fragment as the private helper
     * and is used by the DetailAsset overload.
     */
    public static String onlyOnStbString(boolean isOnlyOnStb) {
        if (isOnlyOnStb) {
            return " <font color=\"#ffffff\">" + Glossary.localizedString("default_vod_rights_on_stb_short") + "</font>";
        }
        return "";
    }
}
