/*
 * Shows a row of channel tags as a nested list and checks the one that matches the selected tag.
 * The holder creates the inner adapter over the given list. The selection itself lives in the
 * Listener, which the adapter reads on every bind and informs on every click.
 */
package be.lorvonix.yelo4.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ChannelTag;

import java.util.List;
import java.util.Objects;

public class TagsViewHolder extends RecyclerView.ViewHolder {

    private final Listener mListener;
    private final List<ChannelTag> mTags;

    public TagsViewHolder(@NonNull View itemView,
                          List<ChannelTag> tags,
                          Listener listener) {
        super(itemView);
        // The list is kept by reference and read on every count and bind, so changes to it need
        // the adapter to be notified.
        mTags = tags;
        mListener = listener;
        RecyclerView recyclerView = itemView.findViewById(R.id.recycler_view);
        TagsAdapter adapter = new TagsAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    public interface Listener {

        void onTagSelected(@Nullable String tag);

        @Nullable
        String getSelectedTag();

    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    public class TagsAdapter extends RecyclerView.Adapter<TagViewHolder> {

        private TagsAdapter() {}

        @Override
        public int getItemCount() {
            return mTags.size();
        }

        @Override
        public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
            ChannelTag tag = mTags.get(position);
            // With nothing selected, a click selects this tag. With another tag selected, the
            // click first refreshes that tag's row, found as the first tag equal to it, and then
            // selects this one. Clicking the already selected tag clears the selection to null.
            holder.itemView.setOnClickListener(v -> {
                String selectedTag = mListener.getSelectedTag();
                if (selectedTag == null) {
                    selectedTag = tag.getTag();
                    notifyItemChanged(position);
                } else if (!selectedTag.equals(tag.getTag())) {
                    int i = 0;
                    for (ChannelTag channelTag: mTags) {
                        if (channelTag.getTag().equals(selectedTag)) {
                            notifyItemChanged(i);
                            break;
                        }
                        i++;
                    }
                    selectedTag = tag.getTag();
                    notifyItemChanged(position);
                } else {
                    selectedTag = null;
                    notifyItemChanged(position);
                }
                // Rows refreshed above rebind from getSelectedTag. The listener therefore has to
                // store the value passed here before the check marks can change.
                mListener.onTagSelected(selectedTag);
            });
            // The root of the channel_tag layout must be a CheckedTextView, or this cast fails.
            CheckedTextView checkedTextView = (CheckedTextView) holder.itemView;
            checkedTextView.setText(tag.getLabel());
            checkedTextView.setChecked(Objects.equals(tag.getTag(), mListener.getSelectedTag()));
        }

        @NonNull
        @Override
        public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = ViewInflater.inflate(parent, R.layout.channel_tag, parent, false);
            return new TagViewHolder(view);
        }

    }

}
