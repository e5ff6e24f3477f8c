/*
 * Shows which airing of a programme is selected on a detail page: a plain text label when there is
 * one broadcast, or a spinner of all broadcasts when there are several. initData chooses the mode
 * and wires the spinner. A user pick goes to onBroadcastClicked, which starts a GetDetailImiSCJob
 * for that broadcast and reports the choice to the PickerDelegate when the job updates or fails.
 * The parent ScrollView's offset is saved when the spinner opens and restored when it closes, and
 * the pending job is held in mDetailJob so that later picks and detaching can terminate it.
 */
package be.lorvonix.yelo4.detailpage;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.lorvonix.YeloCore.epg.GetDetailImiSCJob;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo4.detailpage.data.DetailAsset;
import be.lorvonix.yelo4.detailpage.data.DetailBroadcastAsset;
import be.lorvonix.yelo4.image.ImageTile;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class DetailBroadcastPicker extends LinearLayout
{
    /**
     * Receives the chosen index and asset, after the detail job has refreshed the asset's show, or
     * with the show unchanged when the job failed.
     */
    public interface PickerDelegate
    {
        void onBroadcastSelected(int index, @NonNull DetailBroadcastAsset asset);
    }

    /**
     * Integer.MIN_VALUE marks that no offset is saved; restoreScrollYAfterClosingPicker does
     * nothing while the field holds it.
     */
    private int mScrollYBeforeOpeningPicker = Integer.MIN_VALUE;

    private DetailBroadcastPickerSpinner mBroadcastPicker;
    private TextView mBroadcastSingleItem;

    /**
     * Only the latest job counts: its callbacks compare themselves against this field and return
     * when they have been replaced.
     */
    private @Nullable GetDetailImiSCJob mDetailJob;

    public DetailBroadcastPicker(Context context)
    {
        super(context);
        init();
    }

    public DetailBroadcastPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public DetailBroadcastPicker(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Walks up the ancestors starting from the direct parent and returns the nearest ScrollView,
     * or null when the chain ends without one.
     */
    private @Nullable ScrollView getParentScrollView()
    {
        ViewParent tmp = this;

        while (tmp.getParent() != null)
        {
            tmp = tmp.getParent();
            if (tmp instanceof ScrollView)
            {
                return (ScrollView) tmp;
            }
        }

        return null;
    }

    private void init()
    {
        // Inflates into this view itself, so the spinner and single-item label lookups below
        // search its children.
        LinearLayout.inflate(getContext(), R.layout.detail_broadcastpicker, this);

        mBroadcastPicker = findViewById(R.id.detail_broadcastpicker_spinner);
        mBroadcastSingleItem = findViewById(R.id.detail_broadcastpicker_single);
    }

    private void keepScrollYBeforeOpeningPicker()
    {
        // Without a ScrollView ancestor the sentinel stays in place, so the matching close does
        // not scroll.
        @Nullable ScrollView parentScrollView = getParentScrollView();
        if (parentScrollView == null)
            return;
        mScrollYBeforeOpeningPicker = parentScrollView.getScrollY();
    }

    private void onBroadcastClicked(final int index, final DetailAsset data, final PickerDelegate delegate)
    {
        if (data == null) return;
        ArrayList<DetailBroadcastAsset> broadcastAssets = data.broadcastAssets();
        // Picks are ignored unless there are at least two broadcasts and the index falls within
        // the list, which matches the spinner mode of initData.
        if (broadcastAssets != null && broadcastAssets.size() > 1 && index < broadcastAssets.size())
        {
            final DetailBroadcastAsset broadcast = broadcastAssets.get(index);

            if (mDetailJob != null) mDetailJob.terminate();

            // The job fetches details by the selected show's crid and imii. The previous job is
            // terminated first, and any late callbacks from it are dropped by the identity check.
            mDetailJob = new GetDetailImiSCJob(broadcast.show().getCrid(), broadcast.show().getImiid())
            {
                @Override
                public void onDetailUpdated(EpgBroadcast detail)
                {
                    // skip when a later pick replaced this job
                    if (mDetailJob != this)
                    {
                        return;
                    }
                    // skip when the view has no context or its activity is closing
                    if (DetailBroadcastPicker.this.getContext() == null)
                    {
                        return;
                    }
                    // Only an Activity context can be checked for finishing or destroyed; other
                    // contexts pass straight through.
                    if (DetailBroadcastPicker.this.getContext() instanceof Activity)
                    {
                        if ( ((Activity) DetailBroadcastPicker.this.getContext()).isFinishing() || ((Activity) DetailBroadcastPicker.this.getContext()).isDestroyed())
                        {
                            return;
                        }
                    }

                    // The fetched detail replaces the asset's show in place, so the delegate and
                    // later label formatting see the fresh data.
                    broadcast.setShow(detail);

                    if (delegate != null)
                        delegate.onBroadcastSelected(index, broadcast);
                }

                @Override
                public void onJobFailed()
                {
                    // On failure the selection is still reported, with the asset's show left as it
                    // was, unless a newer pick has replaced this job.
                    if (mDetailJob != this)
                        return;
                    if (delegate != null)
                        delegate.onBroadcastSelected(index, broadcast);
                }
            };
            // Kept so that detaching the view can terminate it. A later click terminates the
            // previous job before replacing the reference.
            DataJobQueue.getInstance().addJob(mDetailJob);
        }
    }

    private void restoreScrollYAfterClosingPicker()
    {
        // Nothing was saved when the spinner opened, for instance because there was no ScrollView
        // ancestor.
        if (mScrollYBeforeOpeningPicker == Integer.MIN_VALUE)
            return;
        @Nullable ScrollView parentScrollView = getParentScrollView();
        if (parentScrollView == null)
            return;
        parentScrollView.smoothScrollTo(0, mScrollYBeforeOpeningPicker);
        // Resetting the sentinel makes each saved offset restore at most once.
        mScrollYBeforeOpeningPicker = Integer.MIN_VALUE;
    }

    @Nullable
    public DetailBroadcastPickerSpinner getSpinner() {
        return mBroadcastPicker;
    }

    /**
     * Nothing is changed, visibility included, when data is null, the broadcast list is null or
     * empty, or no broadcast is selected.
     */
    public void initData(final @Nullable DetailAsset data, boolean onEpisodeCard, boolean showChannelLogos, final PickerDelegate delegate)
    {
        if (data == null) return;

        ArrayList<DetailBroadcastAsset> broadcastAssets = data.broadcastAssets();
        if (broadcastAssets != null && broadcastAssets.size() > 0 && data.selectedBroadcast() != null)
        {
            // With one broadcast the static label is shown and the spinner hidden; the label uses
            // the same header formatting as the spinner's closed view.
            if (broadcastAssets.size() == 1)
            {
                DetailBroadcastAsset broadcastAsset = broadcastAssets.get(0);
                setVisibility(VISIBLE);
                mBroadcastSingleItem.setVisibility(VISIBLE);

                String startDateLabel = DetailBroadcastPickerAdapter.getHeaderDateLabel(broadcastAsset, onEpisodeCard);

                if (showChannelLogos)
                {
                    ImageView logoImageView = findViewById(R.id.detail_broadcastpicker_single_channel);
                    // The logo view is made visible whenever logos are requested, even when the
                    // asset has no logo to load.
                    logoImageView.setVisibility(VISIBLE);

                    final ImageTile channelLogo = broadcastAsset.channelLogo();
                    if (channelLogo != null)
                    {
                        Glide
                            .with(logoImageView)
                            .load(channelLogo.getUrl())
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .apply(new RequestOptions().centerInside())
                            .into(logoImageView);
                        // The "on" word is appended only when a logo is actually loaded and a label
                        // exists, so the label reads as the date followed by the logo.
                        if (startDateLabel != null)
                            startDateLabel += " " + Glossary.localizedString("default_on");
                    }
                }

                if (onEpisodeCard)
                {
                    // Episode cards take their text size, in pixels, from a dedicated dimension.
                    mBroadcastSingleItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.detail_series_episodecard_picker_textsize));
                }

                mBroadcastPicker.setVisibility(GONE);
                mBroadcastSingleItem.setText(startDateLabel);

            }
            else {
                mBroadcastPicker.setVisibility(VISIBLE);
                mBroadcastSingleItem.setVisibility(GONE);
                setVisibility(VISIBLE);

                // Resource id 0 is passed because the adapter inflates its own layouts in getView
                // and getDropDownView.
                DetailBroadcastPickerAdapter adapter = new DetailBroadcastPickerAdapter(getContext(),
                        0,
                        data.broadcastAssets(),
                        onEpisodeCard,
                        showChannelLogos);

                mBroadcastPicker.setAdapter(adapter);

                // Saving on open and restoring on close returns the page to where it was after the
                // dropdown is dismissed.
                mBroadcastPicker.setSpinnerEventsListener(new DetailBroadcastPickerSpinner.OnSpinnerEventsListener()
                {
                    @Override
                    public void onSpinnerOpened()
                    {
                        keepScrollYBeforeOpeningPicker();
                    }

                    @Override
                    public void onSpinnerClosed()
                    {
                        restoreScrollYAfterClosingPicker();
                    }
                });

                mBroadcastPicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                	// the first selection event is skipped
                	public boolean mSkipFirstClick = true;
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
                    {
                    	// The flag is cleared after the first callback whatever position it
                    	// carries, so only later selections reach onBroadcastClicked and start a
                    	// detail job.
                    	if (!mSkipFirstClick)
                    		onBroadcastClicked(position, data, delegate);
                    	mSkipFirstClick = false;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView)
                    {

                    }
                });

                // Sets the initially shown broadcast without animation.
                mBroadcastPicker.setSelection(data.selectedBroadcastAssetIndex(), false);
            }
        }
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Ends the pending detail job, if any, when the view leaves the window.
        if (mDetailJob != null) mDetailJob.terminate();
    }
}
