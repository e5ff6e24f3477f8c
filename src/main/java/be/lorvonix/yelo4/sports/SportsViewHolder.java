/*
 * Binds one live sports card: the channel logo, artwork, start time, title, subtitle and
 * recording-state icon; a click opens the broadcast. During bind, subtitle data is read only from
 * Epg caches. When series info or broadcast details are missing, a background job fetches them; if
 * something comes back, it asks the adapter to rebind that position, which reads the caches again.
 * Recording state is looked up afresh on every bind.
 */
package be.lorvonix.yelo4.sports;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.yelo.yeloappcommon.RecordingsHandler;
import be.lorvonix.yelo.yeloappcommon.SeriesInfo;
import be.lorvonix.yelo4.detailpage.data.BroadcastHelper;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.util.IntentResolver;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.Objects;

public class SportsViewHolder extends RecyclerView.ViewHolder {
    @NonNull
    private final ImageView background;
    @NonNull
    private final ImageView recordingImage;
    @NonNull
    private final ImageView channelLogo;
    @NonNull
    private final TextView time;
    @NonNull
    private final TextView title;
    @NonNull
    private final TextView subtitle;

    public SportsViewHolder(@NonNull View itemView) {
        super(itemView);
        channelLogo = itemView.findViewById(R.id.sports_card_channel_logo);
        time = itemView.findViewById(R.id.sports_card_time);
        title = itemView.findViewById(R.id.sports_card_title);
        subtitle = itemView.findViewById(R.id.sports_card_subtitle);
        background = itemView.findViewById(R.id.sports_card_background);
        recordingImage = itemView.findViewById(R.id.sports_card_recording_icon);
    }

    private void onCardClicked(EpgBroadcast broadcast, View view) {
        Context context = itemView.getContext();
        context.startActivity(IntentResolver.getIntentForEpgBroadcast(broadcast, context));
    }

    private void loadDetails(EpgBroadcast broadcast, SportsAdapter adapter) {
        // The position is captured when the job is queued, not when it finishes.
        int position = getAdapterPosition();
        DataJobQueue.getInstance().addJob(new JobContext() {
            private EpgBroadcast b;

            @Override
            public boolean jobRun() {
                // The fetched broadcast itself is not stored; only whether it is non-null matters,
                // because the rebind reads details through getBroadcastFromCridImiFromCache.
                b = Epg.getBroadcastFromCridImi(broadcast.getCrid(), broadcast.getImiid());
                return true;
            }

            @Override
            public void onJobSuccess() {
                // Without this check, a null result would rebind, miss again and queue another
                // loadDetails, possibly without end.
                if (b != null) {
                    // only refresh the card if we actually got something back
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public boolean equals(JobContext jobContext) {
                return false;
            }
        });
    }

    public void bind(EpgBroadcast broadcast, RequestManager glide, SportsAdapter adapter) {
        // Cleared first because holders are recycled; otherwise a card with no known channel would
        // keep the previous card's logo.
        channelLogo.setImageDrawable(null);
        if (broadcast.getChannelid() != null) {
            EpgChannel channel = Epg.getChannel(broadcast.getChannelid());
            if (channel != null) {
                String logoUrl = new RecipeImageTile(channel.getSquarelogo(), RecipeImageTile.UseCase.ChannelLogo).getUrl();
                glide.load(logoUrl).transition(DrawableTransitionOptions.withCrossFade()).into(channelLogo);
            }
        }
        EpgBroadcast broadcastDetail = Epg.getBroadcastFromCridImiFromCache(broadcast.getCrid(), broadcast.getImiid());
        // The poster is preferred and the landscape backdrop used otherwise; the same fallback
        // drawable shows while loading and on error.
        String bgUrl = !TextUtils.isEmpty(broadcast.getPoster()) ? broadcast.getPoster() : broadcast.getEpgbacklandscape();
        glide.load(new RecipeImageTile(bgUrl, RecipeImageTile.UseCase.Card).getUrl()).placeholder(R.drawable.watchtv_fallback).error(R.drawable.watchtv_fallback).into(background);
        time.setText(Epg.getShowtime(broadcast));
        if (!TextUtils.isEmpty(broadcast.getHeadertitle())) {
            title.setText(broadcast.getHeadertitle());
        } else {
            title.setText(broadcast.getTitle());
        }
        // Reset for recycled holders; it stays empty when no source applies.
        subtitle.setText("");
        if (!TextUtils.isEmpty(broadcast.getSeriescrid())) {
            SeriesInfo seriesInfo = Epg.getSeriesInfoFromCache(broadcast.getSeriescrid());
            if (seriesInfo != null) {
                // Subtitle order: the series title if it differs from the card title, else the
                // cached short synopsis if it differs, else a details fetch; e.g. a title
                // differing from the series title shows the series title.
                if (!title.getText().toString().equals(seriesInfo.getTitle())) {
                    subtitle.setText(seriesInfo.getTitle());
                } else if (broadcastDetail != null) {
                    if (!TextUtils.isEmpty(broadcastDetail.getShortsynopsis()) && !title.getText().toString().equals(broadcastDetail.getShortsynopsis())) {
                        subtitle.setText(broadcastDetail.getShortsynopsis());
                    }
                } else {
                    loadDetails(broadcast, adapter);
                }
            } else {
                // No cached series info: it is fetched in the background and the card rebinds only
                // on success. An exception is swallowed, which leaves info null and causes no
                // rebind.
                int position = getAdapterPosition();
                DataJobQueue.getInstance().addJob(new JobContext() {
                    public SeriesInfo info;

                    @Override
                    public boolean jobRun() {
                        try {
                            info = Epg.getSeriesInfo(broadcast.getSeriescrid());
                        } catch (Exception e) {

                        }
                        return true;
                    }

                    @Override
                    public void onJobSuccess() {
                        if (info != null) {
                            // only refresh if we actually get something back
                            adapter.notifyItemChanged(position);
                        }
                    }

                    @Override
                    public boolean equals(JobContext jobContext) {
                        return false;
                    }
                });
            }
        } else if (broadcastDetail != null) {
            if (!TextUtils.isEmpty(broadcastDetail.getShortsynopsis()) && !title.getText().toString().equals(broadcastDetail.getShortsynopsis())) {
                subtitle.setText(broadcastDetail.getShortsynopsis());
            }
        } else {
            loadDetails(broadcast, adapter);
        }
        RecordingsHandler recordings = Recordings.createRecordingsHandler();
        // Recordings are matched first by event crid and then by imiid, taking the first match;
        // with no match, getStateIcon receives null.
        ArrayList<Recording> recordingsForEventCrid = recordings.recordingsForEventCrid(broadcast.getCrid());
        Recording recording = null;
        if (!recordingsForEventCrid.isEmpty()) {
            for (Recording r : recordingsForEventCrid) {
                if (Objects.equals(r.getEventImiid(), broadcast.getImiid())) {
                    recording = r;
                    break;
                }
            }
        }
        int recordingDrawable = BroadcastHelper.getStateIcon(recording, broadcast);
        // A drawable id of 0 means no icon; hiding the view stops a recycled holder from showing
        // the previous card's icon.
        if (recordingDrawable != 0) {
            recordingImage.setImageResource(recordingDrawable);
            recordingImage.setVisibility(View.VISIBLE);
        } else {
            recordingImage.setVisibility(View.GONE);
        }

        // Replaced on every bind so a click opens the broadcast currently bound to this holder.
        itemView.setOnClickListener(view -> onCardClicked(broadcast, view));
    }
}
