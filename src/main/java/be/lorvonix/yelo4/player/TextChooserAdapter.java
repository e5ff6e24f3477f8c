/*
 * Turns a list of strings into single-choice rows, each a label with a radio button, and tracks
 * which row is selected. getView inflates a row or reuses a recycled one. It writes the row's
 * position onto the radio button and checks the button only when that position equals
 * selectedPosition. A click on a row reads the position back through the row's tag and its holder,
 * stores it, and redraws the list so only that row is checked. An item equal to "none", in any
 * letter case, is shown with a localized label instead of its raw text.
 */
package be.lorvonix.yelo4.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;

import java.util.ArrayList;
import java.util.List;

public class TextChooserAdapter
        extends ArrayAdapter<String>
        implements View.OnClickListener {

    private final Context context;
    /**
     * Public so callers can read the user's choice after clicks; a value that matches no position
     * leaves every radio button unchecked.
     */
    public int selectedPosition;

    public TextChooserAdapter(@NonNull Context context, List<String> items, int selectedPosition) {
        // A null list is replaced by an empty one, so the adapter shows zero rows.
        super(context, R.layout.cast_tracks_chooser_dialog_row_layout, items == null ? new ArrayList<>() : items);
        this.context = context;
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public final View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        View itemView;
        if (convertView == null) {
            itemView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.cast_tracks_chooser_dialog_row_layout, parent, false);

            holder = new ViewHolder(
                    itemView.findViewById(androidx.media.R.id.text),
                    itemView.findViewById(R.id.radio)
            );

            // The holder is kept on the row view because onClick receives that row and finds its
            // radio button through this tag.
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }

        // Rebound on every call, because a recycled row may now show a different position than the
        // one it was built for.
        holder.radioButton.setTag(position);
        holder.radioButton.setChecked(selectedPosition == position);

        itemView.setOnClickListener(this);

        String channelTitle = getItem(position);
        // The comparison ignores letter case, so "None" and "NONE" are both replaced by the
        // localized default label.
        if ("NONE".equals(channelTitle.toUpperCase())) {
            channelTitle = Glossary.localizedString("default_subtitles_none");
        }
        holder.textView.setText(channelTitle);

        return itemView;
    }

    @Override
    public final void onClick(View view) {
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        selectedPosition = (int) viewHolder.radioButton.getTag();
        // A full redraw is needed so the previously checked row is unchecked, since each row's
        // checked state comes only from selectedPosition.
        notifyDataSetChanged();
    }

    public static final class ViewHolder {

        public final TextView textView;
        public final RadioButton radioButton;

        private ViewHolder(TextView textView, RadioButton radioButton) {
            this.textView = textView;
            this.radioButton = radioButton;
        }
    }
}
