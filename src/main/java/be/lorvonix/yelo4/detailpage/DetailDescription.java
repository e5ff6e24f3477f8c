/*
 * Custom LinearLayout that inflates its own layout and fills a synopsis line plus a meta row
 * (genre, sub-genre, duration, dubbed language and a kijkwijzer view) from a
 * DetailAssetDataSource. Every constructor calls init, which inflates and looks up the child
 * views, so initData works on any constructed instance. Each field in the meta branch gets its
 * text and visibility set on every call, and separators are shown from flags recording which
 * fields were filled.
 */
package be.lorvonix.yelo4.detailpage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;

import java.util.Locale;

/**
 * Shows the synopsis and meta info of a detail page asset.
 */
public class DetailDescription extends LinearLayout {
    private static final String TAG = "DetailDescription";

    private TextView mSummary;
    private TextView mAssetType;

    private TextView mMetaGenre, mMetaDuration, mMetaLanguage;
    private ViewGroup mKijkwijzer;

    public DetailDescription(Context context) {
        super(context);
        init(null, 0);
    }

    public DetailDescription(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public DetailDescription(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // The layout must be inflated into this view before the lookups, because the ids live in
        // the inflated layout; attrs and defStyle are not read.
        inflate(getContext(), R.layout.detail_description, this);

        mSummary = findViewById(R.id.discover_asset_desc);
        mAssetType = findViewById(R.id.detail_meta_type);

        mMetaGenre = findViewById(R.id.discover_asset_cover_title_meta_1);
        mMetaDuration = findViewById(R.id.discover_asset_cover_title_meta_2);

        mMetaLanguage = findViewById(R.id.discover_asset_meta_audio);
        mKijkwijzer = findViewById(R.id.detail_kijkwijzer);
    }

    public void initData(final DetailAssetDataSource data) {
        // A null data source leaves the views as they were.
        if (data == null) return;

        final String desc = data.synopsis();
        if (!TextUtils.isEmpty(desc)) {
            // The synopsis is trimmed before display; null or empty text hides the summary view.
            mSummary.setText(desc.trim());
            mSummary.setVisibility(VISIBLE);
        } else {
            mSummary.setVisibility(GONE);
        }

        // hide the meta info for a series whose featured asset has a bookmark
        if (data.isSeries() && data.featuredAsset() != null && data.featuredAsset().hasBookmark()) {
            findViewById(R.id.meta_layout).setVisibility(GONE);
        } else {
            findViewById(R.id.meta_layout).setVisibility(VISIBLE);

            // These flags track which fields were shown and drive the separators at the end.
            boolean setGenre = false;
            boolean setLanguage = false;
            boolean setDuration = false;

            final String genre = data.genre();
            if (!TextUtils.isEmpty(genre)) {
                mAssetType.setText(genre);
                mAssetType.setVisibility(VISIBLE);
                setGenre = true;
            } else {
                mAssetType.setVisibility(GONE);
            }

            final String subGenre = data.subGenre();
            if (!TextUtils.isEmpty(subGenre)) {
                // The sub-genre's first letter is uppercased, e.g. drama becomes Drama, shown
                // after a dash when a genre precedes it and on its own otherwise; a shown
                // sub-genre also sets setGenre.
                final String capitalizedGenre = subGenre.substring(0, 1).toUpperCase() + subGenre.substring(1);

                if (setGenre) {
                    mMetaGenre.setText(String.format(Locale.getDefault(), " - %s", capitalizedGenre));
                } else {
                    mMetaGenre.setText(String.format(Locale.getDefault(), "%s", capitalizedGenre));
                }
                mMetaGenre.setVisibility(VISIBLE);
                setGenre = true;
            } else {
                mMetaGenre.setVisibility(GONE);
            }

            // Broadcast series never show a duration, so their duration separator stays hidden
            // too.
            if (data.isBroadcastSeries()) {
                mMetaDuration.setVisibility(GONE);
            } else {
                final String duration = data.durationString();
                if (!TextUtils.isEmpty(duration)) {
                    mMetaDuration.setVisibility(VISIBLE);
                    mMetaDuration.setText(duration);
                    setDuration = true;
                } else {
                    mMetaDuration.setVisibility(GONE);
                }
            }

            final String lang = data.dubbedStringVersion();
            if (!TextUtils.isEmpty(lang)) {
                mMetaLanguage.setText(lang);
                mMetaLanguage.setVisibility(VISIBLE);
                setLanguage = true;
            } else {
                mMetaLanguage.setVisibility(GONE);
            }

            final AssetKijkwijzer kijkwijzer = data.kijwijzer();
            if (kijkwijzer != null) {
                // The kijkwijzer object fills the container itself before the container is made
                // visible.
                kijkwijzer.applyKijkwijzer(mKijkwijzer);
                mKijkwijzer.setVisibility(VISIBLE);
            } else {
                mKijkwijzer.setVisibility(GONE);
            }

            // Each separator follows its field's flag; the kijkwijzer has none, and setDuration
            // stays false for broadcast series or empty durations.
            findViewById(R.id.detail_meta_separator_1).setVisibility(setGenre ? VISIBLE : GONE);
            findViewById(R.id.detail_meta_separator_2).setVisibility(setDuration ? VISIBLE : GONE);
            findViewById(R.id.detail_meta_separator_3).setVisibility(setLanguage ? VISIBLE : GONE);
        }
    }
}
