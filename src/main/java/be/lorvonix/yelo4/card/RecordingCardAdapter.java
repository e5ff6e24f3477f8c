/*
 * Fills recording cards in card lists with a layout that depends on device and card location, the
 * event title, a description line, a status icon, a live progress bar and a poster image. The host
 * calls buildView once to inflate a holder, then adaptView each time that holder is bound to a
 * card. Because holders are recycled, setImage stores an ImageTag on the holder's view and checks
 * it in every delayed callback, so a late image result never lands on a card it no longer shows.
 * Poster URLs come from the static GetRecordingImageURLJob.posters map when present, otherwise
 * from a queued job.
 */
package be.lorvonix.yelo4.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.YeloCore.recordings.GetRecordingImageURLJob;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingRecordingState;
import be.lorvonix.yelo4.customviews.CustomProgressBar;
import be.lorvonix.yelo4.epg.EPGDateUtil;
import be.lorvonix.yelo4.image.ImageTile;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.util.RecordingImageHelper;

import com.bumptech.glide.Glide;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class RecordingCardAdapter extends CardAdapter {
    /**
     * Passed to RecordingImageHelper for each status icon; set through setHidePlannedRecordings
     * before cards are bound.
     */
    private boolean mHidePlannedRecordings;

    @Override
    public CardViewHolder buildView(Card card, Context context) {
        int layoutID;
        // Only phones showing a card in the IDK or SEARCH location get the discovery layout;
        // tablets and every other location use the My TV layout.
        if (ApplicationContextProvider.getContext().getResources().getBoolean(R.bool.isPhone) && (card.getLocation() == Card.Location.IDK || card.getLocation() == Card.Location.SEARCH)) {
            layoutID = R.layout.card_epg_discovery;
        } else {
            layoutID = R.layout.card_recording_my_tv;
        }
        // Inflated with no parent, so the host list attaches the view later.
        ViewGroup v = (ViewGroup) LayoutInflater.from(ApplicationContextProvider.getContext()).inflate(layoutID, null);
        return new EPGCardViewHolder(v, null, true);
    }

    @Override
    public View adaptView(Card card, CardViewHolder pH) {
        final EPGCardViewHolder holder = (EPGCardViewHolder) pH;
        final RecordingCard recordingCard = (RecordingCard) card;
        final Recording recording = recordingCard.getRecording();

        // With no recording there is nothing to bind, and the caller receives null instead of a
        // view.
        if (recording == null) {
            return null;
        }

        boolean isPhone = ApplicationContextProvider.getContext().getResources().getBoolean(R.bool.isPhone);

        setTitle(holder.title, recording);
        setDescription(holder.description, recording, recordingCard);
        setMultipleStatus(holder, recording);
        setRecordingStatus(holder.statusIcon, recording, isPhone);
        setProgress(holder.progressBar, recording);
        setImage(holder, recordingCard, recording);

        // The selection checkbox is present in some layouts only and is shown only while the card
        // is in editing mode.
        View checkbox = holder.itemView.findViewById(R.id.card_recording_selected);
        if (checkbox != null) {
            checkbox.setVisibility(recordingCard.isEditing() ? View.VISIBLE : View.GONE);
        }

        return holder.itemView;
    }

    private void setProgress(CustomProgressBar progress, Recording recording) {
        if (progress == null) {
            return;
        }

        // Only the in-progress and in-progress-incomplete states show the bar; every other state,
        // including in-progress-error, hides it.
        if (recording.getRecordingState() != RecordingRecordingState.TN_PROGRESS && recording.getRecordingState() != RecordingRecordingState.TN_PROGRESS_INCOMPLETE) {
            progress.setVisibility(View.GONE);
            return;
        }

        // One tick is one percent of the scheduled recording length; a recording from 10:00 to
        // 12:00 gives 7,200,000 / 100 = 72,000 ms per tick.
        long millisInTick = (recording.getRecordingEndTime().getTime() - recording.getRecordingStartTime().getTime()) / 100;


        progress.setVisibility(View.VISIBLE);

        Date effectiveStartDate;

        // The printed event start is preferred because the recording may begin before the event
        // itself, and the bar measures from when the event starts.
        if (recording.getEventPrintedStartTime() != null) {
            effectiveStartDate = recording.getEventPrintedStartTime();
        } else {
            effectiveStartDate = recording.getRecordingStartTime();
        }

        // With a printed start of 10:05 and now 11:00, 3,300,000 / 72,000 gives 45 by integer
        // division; the floor of 3 keeps a sliver visible right after the start.
        progress.setProgress((int) Math.max(3L, (System.currentTimeMillis() - effectiveStartDate.getTime()) / millisInTick));

        // Leaves the gap between recording start and printed start as empty space: a five-minute
        // gap is 300,000 / 72,000 = 4 percent.
        int percentageOffset = (int) ((effectiveStartDate.getTime() - recording.getRecordingStartTime().getTime()) / millisInTick);

        progress.setStartOffset(percentageOffset);
    }

    private void setTitle(TextView textView, Recording recording) {
        if (textView != null) textView.setText(recording.getEventTitle());
    }

    private void setDescription(TextView textView, Recording recording, RecordingCard recordingCard) {
        if (textView == null) {
            return;
        }
        // Only while editing, and only for recordings that are not planned and not running,
        // erroring or incomplete, is the length shown in minutes; a 90-minute recording gives 90
        // in the default_minutes text.
        if (recordingCard.isEditing() && !recordingCard.mPlanned && !recording.getRecordingState().equals(RecordingRecordingState.TN_PROGRESS) && !recording.getRecordingState().equals(RecordingRecordingState.TN_PROGRESS_ERROR) && !recording.getRecordingState().equals(RecordingRecordingState.TN_PROGRESS_INCOMPLETE)) {
            textView.setText(AndroidGlossary.getString(R.string.default_minutes, TimeUnit.MILLISECONDS.toMinutes(recording.getRecordingEndTime().getTime() - recording.getRecordingStartTime().getTime())));
        } else {
            textView.setText(EPGDateUtil.getDateString(recording, true));
        }
    }

    private void setMultipleStatus(EPGCardViewHolder holder, Recording recording) {
        if (holder.multipleLayout == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the space reserved, so the layout does not shift.
        holder.multipleLayout.setVisibility(View.INVISIBLE);
    }

    protected void annotateForAutomatedTest(RecordingCard recordingCard, View view) {
        if (recordingCard.getRecording() != null) {
            // Tags the poster with the recording id so UI tests can find the card.
            view.setContentDescription("recording-id:" + recordingCard.getRecording().getRecordingId());
        }
    }

    private void setImage(EPGCardViewHolder holder, RecordingCard recordingCard, Recording recording) {
        //get images
        ImageTag tag = new ImageTag(recording.getEventPvrId());
        ImageTag currentTag = null;
        if (holder.itemView.getTag(R.id.eventid) != null) {
            currentTag = (ImageTag) holder.itemView.getTag(R.id.eventid);
        }

        // Rebinding the same event normally does nothing, which keeps a loaded poster from
        // flickering. It carries on only when the poster exists but is still empty, so the
        // fallback listener can still fire.
        if (tag.equals(currentTag)) {
            if (holder.poster != null && holder.poster.getDrawable() == null) {
                // Don't exit early if there is no drawable, then the onFallback listener will never be called.
            } else {
                return;
            }
        }

        // mark this view as for this title
        holder.itemView.setTag(R.id.eventid, tag);

        final RecipeImageTile imageTile = (RecipeImageTile) recordingCard.getImageTile();

        annotateForAutomatedTest(recordingCard, holder.poster);

        if (holder.poster != null && imageTile != null) {
            // Cancels any Glide load still running for this reused view before a new one starts.
            Glide.with(holder.poster).clear(holder.poster);

            // the holder is re-used by the recycler view
            // so first stop the earlier started background itemjobs
            // and de-register the runnable for the imageview post
            // and reset the image
            if (currentTag != null) {
                if (currentTag.imageUrlJob != null) {
                    currentTag.imageUrlJob.terminate();
                }
                if (currentTag.setImageRunnable != null) {
                    holder.poster.removeCallbacks(currentTag.setImageRunnable);
                }
                // The old image is kept when the same event is rebound, and dropped with the
                // channel styling when the event changed.
                if (!currentTag.equals(tag)) {
                    holder.poster.setImageDrawable(null);
                    resetChannelPadding(holder.poster);
                }
            }
            imageTile.clearFallbackUrls();
            // The channel image becomes the only fallback when no poster can be loaded.
            imageTile.addFallbackUrl(recordingCard.getChannelUrl(), RecipeImageTile.UseCase.None);

            imageTile.setFallbackListener(new ImageTile.FallbackListener() {
                @Override
                public void onFallback(String url) {
                    boolean matchesCard = holder.itemView.getTag(R.id.eventid) != null && holder.itemView.getTag(R.id.eventid).equals(tag);
                    if (!matchesCard) {
                        return;
                    }

                    // Channel images are logos, so they are shown inset and whole instead of
                    // cropped.
                    setChannelPadding(holder.poster);
                }
            });

            tag.setImageRunnable = () -> {
                boolean matchesCard = holder.itemView.getTag(R.id.eventid) != null && holder.itemView.getTag(R.id.eventid).equals(tag);
                if (!matchesCard) {
                    return;
                }

                // Runs on the UI thread through post; it reads the tile URL when it runs, not when
                // it was built.
                Glide.with(holder.poster).load(imageTile.getUrl()).into(holder.poster);
            };

            // A poster URL already in the shared map, keyed by recording id, is used at once;
            // otherwise a background job fetches it and then does the same steps.
            if (GetRecordingImageURLJob.posters.get(recording.getRecordingId()) == null) {
                tag.imageUrlJob = new GetRecordingImageURLJob(recording) {
                    @Override
                    public void onImageUpdated() {
                        //check if this holder is still for the same card
                        boolean matchesCard = holder.itemView.getTag(R.id.eventid) != null && holder.itemView.getTag(R.id.eventid).equals(tag);
                        if (!matchesCard) {
                            return;
                        }

                        imageTile.setUrl(GetRecordingImageURLJob.posters.get(recording.getRecordingId()), RecipeImageTile.UseCase.Card);
                        holder.poster.post(tag.setImageRunnable);
                    }
                };
                // The job is kept in the tag so the next bind of this holder can terminate it.
                DataJobQueue.getInstance().addJob(tag.imageUrlJob);
            } else {
                imageTile.setUrl(GetRecordingImageURLJob.posters.get(recording.getRecordingId()), RecipeImageTile.UseCase.Card);
                holder.poster.post(tag.setImageRunnable);
            }
        }
    }

    /** The event a holder shows, with the image job and the image post still running for it. */
    private static class ImageTag extends ImageInfoTag {
        JobContext imageUrlJob;
        Runnable setImageRunnable;

        ImageTag(String pvrId) {
            super(pvrId);
        }
    }

    private void setChannelPadding(ImageView imageView) {
        // Pads left and right only, using the card_channel_padding dimension.
        int channelPadding = imageView.getResources().getDimensionPixelSize(R.dimen.card_channel_padding);
        imageView.setPadding(channelPadding, 0, channelPadding, 0);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    private void resetChannelPadding(ImageView imageView) {
        // Restores the full-bleed cropped look that real posters use.
        imageView.setPadding(0, 0, 0, 0);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    private void setRecordingStatus(ImageView statusImage, final Recording recording, boolean isPhone) {
        RecordingImageHelper.setImage(recording, statusImage, mHidePlannedRecordings);
    }

    public void setHidePlannedRecordings(boolean mHidePlannedRecordings) {
        this.mHidePlannedRecordings = mHidePlannedRecordings;
    }
}
