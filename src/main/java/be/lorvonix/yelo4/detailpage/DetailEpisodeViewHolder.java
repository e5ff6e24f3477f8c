/*
 * Caches the child views of one episode row in a RecyclerView list, so binding code can fill an
 * episode without searching the view tree again. The constructor looks up every view once by id in
 * the inflated row. The fields stay public for the binding code, and each one is null if the row
 * layout lacks that id.
 */
package be.lorvonix.yelo4.detailpage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.yelo.R;

class DetailEpisodeViewHolder extends RecyclerView.ViewHolder {
    public ImageView poster;
    public ImageView channel;
    public DetailProgressBar progressbar;
    public TextView episodeNumber;
    public TextView title;
    public TextView duration;
    public ImageView recording_icon;
    public ImageView viewstate;
    public TextView synopsis;

    public DetailBroadcastPicker broadcastPicker;
    public FrameLayout recordbuttonLayout;
    public TextView recordbutton;
    public ProgressBar recordbuttonspinner;
    public DetailEntitlement entitlement;
    /**
     * Only epgExtras is final, so it cannot be swapped after construction, while the other fields
     * can be reassigned by the binding code.
     */
    public final View epgExtras;
    public ImageView watchbutton;

    /**
     * The row passed in must contain these ids with matching view classes; an id bound to a view
     * of another class fails with ClassCastException on assignment.
     */
    public DetailEpisodeViewHolder(View view) {
        super(view);

        poster = view.findViewById(R.id.detail_episode_poster);
        channel = view.findViewById(R.id.detail_episode_channel);
        progressbar =  view.findViewById(R.id.detail_progressbar_container);
        episodeNumber = view.findViewById(R.id.detail_episode_number);
        title = view.findViewById(R.id.discover_detail_title);
        duration = view.findViewById(R.id.detail_asset_duration);
        recording_icon = view.findViewById(R.id.detail_episode_recording_icon);
        viewstate = view.findViewById(R.id.detail_episode_viewedstate_icon);
        synopsis = view.findViewById(R.id.detail_episode_synopsis);

        broadcastPicker = view.findViewById(R.id.detail_episode_broadcastpicker);
        recordbuttonLayout = view.findViewById(R.id.detail_episode_button_record_layout);
        recordbutton = view.findViewById(R.id.detail_episode_button_record);
        recordbuttonspinner = view.findViewById(R.id.detail_episode_button_record_busy);
        entitlement = view.findViewById(R.id.detail_episode_entitlement);
        epgExtras = view.findViewById(R.id.detail_episode_epg_extras);
        watchbutton = view.findViewById(R.id.discover_asset_buttons_watch_1);
    }
}
