/*
 * Shows a trailer still and a trailer button on a detail page and hands trailer clicks to a
 * DetailButtonsDelegate. Every constructor inflates detail_trailer and binds the still image.
 * initData then either hides the trailer layout when the source has no trailer, or loads the
 * still, sets the localized label and wires the button.
 */
package be.lorvonix.yelo4.detailpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.image.ImageTile;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class DetailTrailer extends RelativeLayout {

    private ImageView mTrailerStill;
    private DetailButtonsDelegate mButtonsDelegate;

    public DetailTrailer(Context context) {
        super(context);
        init(null, 0);
    }

    public DetailTrailer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public DetailTrailer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {

        inflate(getContext(), R.layout.detail_trailer, this);
        mTrailerStill = findViewById(R.id.detail_poster_still_trailer);
    }

    /**
     * The delegate used is the one stored by the latest initData call; the clicked view is
     * ignored.
     */
    private void onTrailerClicked(DetailAssetDataSource detailAssetDataSource, View view) {
        mButtonsDelegate.onTrailerButtonClicked(detailAssetDataSource);
    }

    /**
     * If detail_trailer_layout is missing, this returns before storing the delegate, so no click
     * listener is set either.
     */
    public void initData(DetailAssetDataSource detailAssetDataSource, DetailButtonsDelegate delegate) {
        if (detailAssetDataSource == null) return;
        View trailerLayout = findViewById(R.id.detail_trailer_layout);
        if (trailerLayout == null) return;

        mButtonsDelegate = delegate;

        if (!detailAssetDataSource.hasTrailer()) {
            trailerLayout.setVisibility(GONE);
        } else {
            trailerLayout.setVisibility(VISIBLE);

            ImageTile trailerStill = detailAssetDataSource.still();
            if (trailerStill != null) {
                // Glide loads the still with a cross-fade and center crop; when there is no still,
                // the view keeps any earlier image.
                Glide.with(mTrailerStill)
                        .load(trailerStill.getUrl())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(new RequestOptions().centerCrop())
                        .into(mTrailerStill);
            }

            TextView trailerLabel = findViewById(R.id.detail_poster_button_trailer_label);
            if (trailerLabel != null) {
                trailerLabel.setText(Glossary.localizedString("default_action_trailer"));
            }

            // The listener captures this call's data source, so each initData call replaces it and
            // clicks report the latest asset.
            findViewById(R.id.detail_poster_button_trailer).setOnClickListener(
                    clickedView -> onTrailerClicked(detailAssetDataSource, clickedView));
        }
    }


}
