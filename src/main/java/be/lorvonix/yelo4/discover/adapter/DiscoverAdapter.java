/*
 * Feeds the discover screen's vertical list from a list of DiscoverItem held by reference, so
 * later changes show only after the usual notify calls. Each position's layout resource id serves
 * as its view type, which RecyclerView hands back to onCreateViewHolder to inflate the layout and
 * pick a holder; binding passes the item to that holder's bind.
 */
package be.lorvonix.yelo4.discover.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.card.ViewInflater;
import be.lorvonix.yelo4.discover.adapter.viewholder.DiscoverBaseViewHolder;
import be.lorvonix.yelo4.discover.adapter.viewholder.DiscoverRowViewHolder;
import be.lorvonix.yelo4.discover.adapter.viewholder.DiscoverSpotlightBannerViewHolder;

import java.util.List;

public class DiscoverAdapter extends RecyclerView.Adapter<DiscoverBaseViewHolder> {

    private final List<DiscoverItem> mDiscoverItems;

    public DiscoverAdapter(List<DiscoverItem> discoverItems) {
        mDiscoverItems = discoverItems;
    }

    @Override
    public int getItemCount() {
        return mDiscoverItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the layout id itself removes any separate type-to-layout table: HEADER yields
        // the banner layout and VOD_CATEGORY the row layout.
        return mDiscoverItems.get(position).getViewType().layoutResourceId;
    }

    @Override
    public void onBindViewHolder(@NonNull DiscoverBaseViewHolder holder, int position) {
        DiscoverItem discoverItem = mDiscoverItems.get(position);
        holder.bind(discoverItem);
    }

    @NonNull
    @Override
    public DiscoverBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int layoutResourceId) {
        View view = ViewInflater.inflate(parent, layoutResourceId, parent, false);
        // Only the banner layout gets the banner holder; any other layout id falls through to the
        // row holder.
        if (layoutResourceId == R.layout.layout_row_discover_spotlight_banner) {
            return new DiscoverSpotlightBannerViewHolder(view);
        } else {
            return new DiscoverRowViewHolder(view);
        }
    }
}
