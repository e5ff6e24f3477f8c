/*
 * Fills a "why watch" panel with a recommendation text and the author's picture, name and note
 * from a DetailAssetDataSource. The constructors inflate detail_whywatch, set the localized
 * heading and bind the views. initData then shows or hides each part on its own, depending only on
 * whether the matching value is null, so empty but non-null values still count as present.
 */
package be.lorvonix.yelo4.detailpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class DetailWhyWatch extends LinearLayout {

    private TextView mWhyWatchText;
    private ImageView mAuthorPicture;
    private TextView mAuthor;
    private TextView mAuthorNote;

    public DetailWhyWatch(Context context) {
        super(context);
        init(null, 0);
    }

    public DetailWhyWatch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public DetailWhyWatch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.detail_whywatch, this);
        final TextView title = findViewById(R.id.detail_whywatch_title_text);
        if (title != null) {
            title.setText(Glossary.localizedString("default_asset_why_watch"));
        }


        mWhyWatchText = findViewById(R.id.detail_whywatch);
        mAuthorPicture = findViewById(R.id.detail_whywatch_author_picture);
        mAuthor = findViewById(R.id.detail_whywatch_author);
        mAuthorNote = findViewById(R.id.detail_whywatch_author_note);
    }

    public void initData(DetailAssetDataSource detailAssetDataSource) {
        if (detailAssetDataSource == null) return;

        // The author image value is passed to Glide unchanged and fitted inside the view; the
        // picture container, not the image view itself, is what gets shown or hidden.
        if (detailAssetDataSource.whyWatchAuthorImage() != null) {
            Glide.with(mAuthorPicture)
                    .load(detailAssetDataSource.whyWatchAuthorImage())
                    .apply(new RequestOptions().fitCenter())
                    .into(mAuthorPicture);
            findViewById(R.id.detail_whywatch_author_picture_container).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.detail_whywatch_author_picture_container).setVisibility(GONE);
        }

        // A null text hides the whole detail_whywatch_layout, yet the author name and note below
        // are still set, so they appear again when a later call supplies a text.
        if (detailAssetDataSource.whyWatchText() != null) {
            mWhyWatchText.setText(detailAssetDataSource.whyWatchText());
            mWhyWatchText.setVisibility(VISIBLE);
            findViewById(R.id.detail_whywatch_layout).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.detail_whywatch_layout).setVisibility(GONE);
        }

        // Name and note are toggled separately, so a name without a note shows only the name.
        if (detailAssetDataSource.whyWatchAuthorName() != null) {
            mAuthor.setText(detailAssetDataSource.whyWatchAuthorName());
            mAuthor.setVisibility(VISIBLE);
        } else {
            mAuthor.setVisibility(GONE);
        }

        if (detailAssetDataSource.whyWatchAuthorDescription() != null) {
            mAuthorNote.setText(detailAssetDataSource.whyWatchAuthorDescription());
            mAuthorNote.setVisibility(VISIBLE);
        } else {
            mAuthorNote.setVisibility(GONE);
        }
    }
}
