/*
 * Binds a RecordingCard to a recording card view. bind clears the texts and progress bar, tags the
 * item view with the recording's event PVR id, and loads the poster through Glide, once at once
 * and again whenever RecordingCardDetails reports a new thumbnail. It then fills the title, the
 * subtitle and a 0 to 100 progress bar, and hands the count overlay to setMultipleStatus and the
 * status icon to RecordingImageHelper. Last, it starts a background thread that fills the Epg
 * caches for the recording's series or broadcast, and builds the content description from the
 * texts it just set. Optional views are null-checked before use, so the holder also works with
 * layouts that lack them.
 */
package be.lorvonix.yelo4.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingCardDetails;
import be.lorvonix.yelo.yeloappcommon.RecordingCardDetailsDelegate;
import be.lorvonix.yelo4.customviews.CustomProgressBar;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.util.RecordingImageHelper;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.Objects;

public class MyTvRecordingViewHolder extends RecyclerView.ViewHolder {

    private final TextView title;
    private final TextView description;

    private final TextView counter;
    private final View multipleLayout;
    private final View searchLayout;
    private final View recordedCountContainer;
    private final TextView recordedCounter;
    private final View plannedCountContainer;
    private final TextView plannedCounter;
    private final View checkbox;
    private final ImageView statusIcon;
    private final CustomProgressBar progressBar;
    private final ImageView poster;

    /**
     * Copied from bind's argument before setRecordingStatus reads it, so it reflects the current
     * bind only.
     */
    private boolean mHidePlannedRecordings;

    public MyTvRecordingViewHolder(View v) {
        super(v);
        title = v.findViewById(R.id.card_recording_title);
        description = v.findViewById(R.id.card_recording_description);
        counter = v.findViewById(R.id.card_recording_multiple);
        multipleLayout = v.findViewById(R.id.card_recording_multiple_layout);
        searchLayout = v.findViewById(R.id.card_recording_multiple_layout_search);
        recordedCountContainer = v.findViewById(R.id.recordings_recorded_count_container);
        recordedCounter = v.findViewById(R.id.recordings_recorded_count);
        plannedCountContainer = v.findViewById(R.id.recordings_planned_count_container);
        plannedCounter = v.findViewById(R.id.recordings_planned_count);
        statusIcon = v.findViewById(R.id.card_recording_statusicon);
        progressBar = v.findViewById(R.id.card_recording_progress);
        poster = v.findViewById(R.id.card_recording_poster);
        checkbox = v.findViewById(R.id.card_recording_selected);
    }

    /**
     * Caps what a counter displays: 5 gives "5", 99 gives "99", and any count of 100 or more gives
     * "+99". Negative counts come through as their plain number.
     */
    @NonNull
    private String getFormattedCountString(int count) {
        String countText = String.valueOf(count);
        if (count >= 100) {
            countText = "+99";
        }
        return countText;
    }

    /*
     * Set the multiple status of the card. If the count of the card is more than 1, the
     * amount of recordings is shown on the poster. If the recording card
     * is a search result, there will also be another view displayed to indicate how many of
     * the recording are already recorded and how many are planned.
     */
    private void setMultipleStatus(RecordingCard recordingCard) {
        // A layout without the count overlay skips the whole method, including the search
        // counters.
        if (multipleLayout == null) return;

        // A single recording or a non-search card gets no recorded/planned breakdown. INVISIBLE
        // keeps the view's space in the layout, unlike GONE.
        if (recordingCard.getCount() == 1 || !recordingCard.isSearch()) {
            if (searchLayout != null) {
                searchLayout.setVisibility(View.INVISIBLE);
            }
        }

        // Example: count 1 takes the else branch and hides the overlay, while count 150 shows it
        // with the text "+99".
        if (recordingCard.getCount() > 1) {
            multipleLayout.setVisibility(View.VISIBLE);
            if (counter != null) {
                // The colour is looked up through the application-level context from
                // ApplicationContextProvider, not through the item view's context.
                counter.setTextColor(ContextCompat.getColor(ApplicationContextProvider.getContext(), R.color.recordedcounter));
                counter.setText(getFormattedCountString(recordingCard.getCount()));

            }
            if (recordingCard.isSearch() && searchLayout != null) {
                searchLayout.setVisibility(View.VISIBLE);

                if (this.recordedCountContainer != null && this.recordedCounter != null) {
                    // GONE removes a zero counter from the layout, so a card with 3 recorded and 0
                    // planned shows only the recorded counter.
                    this.recordedCountContainer.setVisibility(recordingCard.getRecordedCount() > 0 ? View.VISIBLE : View.GONE);
                    this.recordedCounter.setText(getFormattedCountString(recordingCard.getRecordedCount()));
                }
                if (this.plannedCountContainer != null && this.plannedCounter != null) {
                    this.plannedCountContainer.setVisibility(recordingCard.getPlannedCount() > 0 ? View.VISIBLE : View.GONE);
                    this.plannedCounter.setText(getFormattedCountString(recordingCard.getPlannedCount()));
                }

                // Measures with an unspecified size and lays the search layout out again at its
                // current right and bottom edges. The view then grows leftward and upward to fit
                // the counters just changed, without waiting for the next layout pass.
                searchLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                searchLayout.layout(searchLayout.getRight() - searchLayout.getMeasuredWidth() ,
                        searchLayout.getBottom() - searchLayout.getMeasuredHeight(),
                        searchLayout.getRight(),
                        searchLayout.getBottom());
            }

        } else {
            // Count 0 or 1 hides the count overlay.
            multipleLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Whether planned recordings get an icon depends on mHidePlannedRecordings, set at the start
     * of bind.
     */
    private void setRecordingStatus(Recording recording) {
        RecordingImageHelper.setImage(recording, statusIcon, mHidePlannedRecordings);
    }

    /**
     * A card without a recording keeps its cleared texts and hidden progress bar and returns
     * early. The poster, tag, status icon, checkbox and content description are then left as the
     * previous binding set them.
     */
    public void bind(RecordingCard recordingCard, boolean hidePlannedRecordings, RequestManager glide) {
        mHidePlannedRecordings = hidePlannedRecordings;

        // Reset
        title.setText("");
        description.setText("");
        progressBar.setVisibility(View.GONE);
        final Recording rec = recordingCard.getRecording();
        if (rec == null) return;
        // Each bind creates a new tag from the event PVR id. The thumbnail callback compares the
        // view's tag against it to learn whether this holder still shows the same recording.
        final ImageInfoTag currentTag = new ImageInfoTag(rec.getEventPvrId());
        itemView.setTag(R.id.eventid, currentTag);
        RecordingCardDetails cardDetail = RecordingCardDetails.create(rec, new RecordingCardDetailsDelegate() {
            @Override
            public void onUpdatedThumbnailURL(@NonNull String thumbnailUrl) {
                // The callback may arrive after the holder was rebound. The load happens only if
                // the item view's tag still equals the tag made in this bind, so a late thumbnail
                // never lands on another card's poster.
                boolean stillSet = itemView.getTag(R.id.eventid) != null && itemView.getTag(R.id.eventid).equals(currentTag);
                if (!stillSet) return;
                glide.load(new RecipeImageTile(thumbnailUrl, RecipeImageTile.UseCase.Card).getUrl())
                        .placeholder(R.drawable.tvshow_fallback)
                        .error(R.drawable.tvshow_fallback)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(poster);
            }
        });

        // A known thumbnail is loaded at once. The fallback drawable shows while it loads and on
        // error.
        if (cardDetail.getThumbenailURL() != null) {
            glide.load(new RecipeImageTile(cardDetail.getThumbenailURL(), RecipeImageTile.UseCase.Card).getUrl())
                    .placeholder(R.drawable.tvshow_fallback)
                    .error(R.drawable.tvshow_fallback)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(poster);
        } else {
            // Clearing cancels any pending Glide request for this poster, so an earlier card's
            // image cannot replace the fallback set next.
            glide.clear(poster);
            poster.setImageResource(R.drawable.tvshow_fallback);
        }

        // Set main title
        title.setText(Objects.toString(cardDetail.getTitle(), ""));

        // Set subtitle
        description.setText(Objects.toString(cardDetail.getSubTitleInEditMode(recordingCard.isEditing()), ""));

        // The progress bar is shown only when details allow it and both the minimum and maximum
        // dates exist.
        if (cardDetail.progressViewCanBeShown() && cardDetail.getProgressMaxValue() != null && cardDetail.getProgressMinValue() != null) {
            // Set the progress of the recording. The progress of the recording card is shown
            // on a scale of 0 to 100. 0 being the start of the recording and 100 the end of the recording.
            progressBar.setVisibility(View.VISIBLE);

            // Convert the progress value to the 0 to 100 scale.
            final long progressMax = cardDetail.getProgressMaxValue().getTime();
            final long progressMin = cardDetail.getProgressMinValue().getTime();

            // Integer milliseconds per percent. Example: a recording from 20:00 to 21:00 spans
            // 3,600,000 ms, which gives a factor of 36,000. At 20:30 the elapsed 1,800,000 ms
            // divided by it gives 50.
            final long toHundredScaleFactor = (progressMax - progressMin) / 100;

            long progressValue = System.currentTimeMillis() - cardDetail.getProgressMinValue().getTime();
            final long toHundredProgressValue = progressValue/toHundredScaleFactor;

            // Progress is floored at 3, so a value before the start, which is negative, becomes 3.
            // No upper cap is applied, so values past the maximum go through unchanged.
            progressBar.setProgress((int)Math.max(3 ,toHundredProgressValue));

            if (cardDetail.getProgressStartValue() != null) {
                // The start offset uses the same scale. In the hour example, a start 15 minutes
                // after the minimum gives 900,000 / 36,000 = 25, and negative offsets clamp to 0.
                progressValue = cardDetail.getProgressStartValue().getTime() - cardDetail.getProgressMinValue().getTime();
                final long toHundredOffsetValue = progressValue/toHundredScaleFactor;
                progressBar.setStartOffset((int)Math.max(0 ,toHundredOffsetValue));
            }
        }

        // Set recording status
        setMultipleStatus(recordingCard);
        setRecordingStatus(rec);

        // The selection checkbox is visible only while the card is in editing mode.
        if (checkbox != null) {
            if (recordingCard.isEditing()) {
                checkbox.setVisibility(View.VISIBLE);
            } else {
                checkbox.setVisibility(View.GONE);
            }
        }

        // cache episode- and showinfo
        new Thread() {
            @Override
            public void run() {
                super.run();
                String eventSeriesCrid = rec.getEventSeriesCrid();
                if (!TextUtils.isEmpty(eventSeriesCrid)) {
                    if (Epg.getSeriesInfoFromCache(eventSeriesCrid) == null) {
                        try {
                            Epg.getSeriesInfo(eventSeriesCrid);
                        } catch (Exception e) {
                        }
                    }
                } else if (!TextUtils.isEmpty(rec.getEventCrid()) && !TextUtils.isEmpty(rec.getEventImiid())) {
                    if (Epg.getBroadcastFromCridImiFromCache(rec.getEventCrid(), rec.getEventImiid()) == null) {
                        try {
                            Epg.getBroadcastFromCridImi(rec.getEventCrid(), rec.getEventImiid());
                        } catch (Exception e) {
                        }
                    }
                } else if (!TextUtils.isEmpty(rec.getEventPvrId())) {
                    if (rec.getEventPrintedStartTime() != null) {
                        try {
                            Epg.getBroadcastDetailsForPvrId(rec.getEventPvrId(), rec.getEventPrintedStartTime());
                        } catch (Exception e) {
                        }
                    }
                }

            }
        }.start();

        // Built from the texts just set, e.g. "News. 20:00". An empty subtitle leaves a trailing
        // ". ".
        itemView.setContentDescription(title.getText()+". "+description.getText());
    }
}
