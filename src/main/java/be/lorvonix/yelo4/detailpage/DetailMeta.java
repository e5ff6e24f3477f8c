/*
 * Renders the credits and language block of a detail page: clickable lists of directors and cast,
 * a list of anchors, and single-value rows for audio and subtitle language. init inflates the
 * layout, caches each row's title, container and row view, and fills the titles from the glossary.
 * initData then binds an asset, sending list values through initListForRow and single values
 * through setValue. Every row hides itself when it has nothing to show, and clicks on a director
 * or cast name report that name to the listener passed to initData.
 */
package be.lorvonix.yelo4.detailpage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;

import java.util.List;

public class DetailMeta extends LinearLayout {
    public TextView mDirectorTitle;
    public LinearLayout mDirectorList;
    public TableRow mDirectorRow;

    public TextView mCastTitle;
    public LinearLayout mCastList;
    public TableRow mCastRow;

    public TextView mAnchorTitle;
    public LinearLayout mAnchorsList;
    public TableRow mAnchorsRow;

    public TextView mSubtitleTitle;
    public TextView mSubtitleLanguageValue;
    public TableRow mSubtitleRow;

    public TextView mAudioTitle;
    public TextView mAudioLanguageValue;
    public TableRow mAudioRow;

    /**
     * Callback that receives the text of the clicked list entry, for example one director name.
     */
    public interface onDetailClickedListener {
        void onRowClicked(String value);
    }

    /**
     * Read when the director and cast rows are built; the anchors row never uses it.
     */
    @Nullable
    private onDetailClickedListener mListener;

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.detail_meta, this, true);

        mDirectorTitle = (TextView) findViewById(R.id.detail_meta_director_title);
        mDirectorList = (LinearLayout) findViewById(R.id.directors_list);
        mDirectorRow = (TableRow) findViewById(R.id.detail_meta_director_row);

        mCastTitle = (TextView) findViewById(R.id.detail_meta_cast_title);
        mCastList = (LinearLayout) findViewById(R.id.cast_list);
        mCastRow = (TableRow) findViewById(R.id.detail_meta_cast_row);

        mAnchorTitle = (TextView) findViewById(R.id.detail_meta_anchor_title);
        mAnchorsList = (LinearLayout) findViewById(R.id.anchors_list);
        mAnchorsRow = (TableRow) findViewById(R.id.detail_meta_anchor_row);

        mSubtitleTitle = (TextView) findViewById(R.id.detail_meta_subtitle_title);
        mSubtitleLanguageValue = (TextView) findViewById(R.id.discover_asset_meta_subtitle);
        mSubtitleRow = (TableRow) findViewById(R.id.detail_meta_subtitle_row);

        mAudioTitle = (TextView) findViewById(R.id.detail_meta_audiolanguage_title);
        mAudioLanguageValue = (TextView) findViewById(R.id.discover_asset_meta_audio);
        mAudioRow = (TableRow) findViewById(R.id.detail_meta_audiolanguage_row);

        mDirectorTitle.setText(Glossary.localizedString("default_asset_directed_sub_title"));
        mCastTitle.setText(Glossary.localizedString("default_asset_cast_sub_title"));
        mAnchorTitle.setText(Glossary.localizedString("default_asset_anchor_sub_title"));
        mSubtitleTitle.setText(Glossary.localizedString("default_asset_subtitles_sub_title"));
        mAudioTitle.setText(Glossary.localizedString("default_asset_audio_sub_title"));
    }

    public DetailMeta(Context context) {
        super(context);
        init();
    }

    public DetailMeta(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailMeta(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Rebuilds one list row: it clears old entries, inflates one item per non-empty string and
     * attaches a click handler. A null or empty list hides the row before anything is cleared, so
     * the old items stay in the hidden container.
     */
    private void initListForRow(TableRow row, LinearLayout listLayout, @Nullable List<String> items, onDetailClickedListener detailClickedListener) {
        if (items == null || items.isEmpty()) {
            row.setVisibility(View.GONE);
            return;
        }

        // Clearing first keeps a second bind from appending to the entries left by the first.
        listLayout.removeAllViews();

        // Tracks whether any entry was added, so a list such as ["", null] hides the row just like
        // an empty list.
        boolean hasVisibleItems = false;
        for (String current : items) {
            if (!TextUtils.isEmpty(current)) {
                hasVisibleItems = true;

                LayoutInflater inflater = LayoutInflater.from(listLayout.getContext());

                ViewGroup itemLayout = (ViewGroup) inflater.inflate(R.layout.detail_meta_list_item, listLayout, false);

                TextView label = itemLayout.findViewById(R.id.label);
                label.setText(current);

                // The lambda captures the listener passed in at bind time, so a later change of
                // mListener does not reach items already built; a null listener makes clicks do
                // nothing.
                itemLayout.setOnClickListener(v -> {
                    if (detailClickedListener != null) {
                        detailClickedListener.onRowClicked(current);
                    }
                });

                listLayout.addView(itemLayout);
            }
        }

        row.setVisibility(hasVisibleItems ? View.VISIBLE : View.GONE);
    }

    private void initDirectorRow(DetailAssetDataSource asset) {
        initListForRow(mDirectorRow, mDirectorList, asset.directors(), mListener);
    }

    private void initCastRow(DetailAssetDataSource asset) {
        initListForRow(mCastRow, mCastList, asset.actors(), mListener);
    }

    /**
     * Anchors get a null listener, so their entries ignore clicks.
     */
    private void initAnchorsRow(DetailAssetDataSource asset) {
        initListForRow(mAnchorsRow, mAnchorsList, asset.anchors(), null);
    }

    /**
     * Shows the row with the value, or hides it when the value is null or empty; in that case the
     * previous text stays in the hidden view.
     */
    private void setValue(TableRow row, TextView valueView, @Nullable String value) {
        if (TextUtils.isEmpty(value)) {
            row.setVisibility(View.GONE);
        } else {
            row.setVisibility(View.VISIBLE);
            valueView.setText(value);
        }
    }

    private void initLanguageRow(DetailAssetDataSource asset) {
        setValue(mAudioRow, mAudioLanguageValue, asset.audioLanguage());
    }

    private void initSubtitleRow(DetailAssetDataSource asset) {
        setValue(mSubtitleRow, mSubtitleLanguageValue, asset.subtitleLanguage());
    }

    public void setDetailClickListener(onDetailClickedListener detailClickListener) {
        mListener = detailClickListener;
    }

    /**
     * A null asset returns before anything changes. The listener is stored first because the
     * director and cast rows read mListener while they are being built.
     */
    public void initData(@Nullable DetailAssetDataSource asset, onDetailClickedListener listener) {
        if (asset == null) {
            return;
        }

        setDetailClickListener(listener);

        initDirectorRow(asset);
        initCastRow(asset);
        initAnchorsRow(asset);
        initLanguageRow(asset);
        initSubtitleRow(asset);
    }
}
