/*
 * Spinner adapter listing set-top boxes by the name StbHelper.nameOrMacAdress gives for each. The
 * location picks the layout of the closed spinner view. It also decides whether boxes can be
 * disabled: in SWIPE a box is selectable only if it has swipe capability and is not among the
 * disabled boxes, and the drop-down greys out the rest. In REMOTECONTROL every row is enabled. The
 * selected position is only stored and returned, starting at -1 until setSelectedPosition is
 * called.
 */
package be.lorvonix.yelo4.swipe;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.StbHelper;

import java.util.ArrayList;

public class SwipeSpinnerAdapter extends ArrayAdapter<Stb>
{
    public enum Location
    {
        SWIPE,
        REMOTECONTROL
    }

    /**
     * The four-argument constructor keeps this SWIPE default, so disabling rules apply unless
     * REMOTECONTROL is passed.
     */
    private Location mLocation = Location.SWIPE;
    private ArrayList<Stb> mBoxes;
    private ArrayList<Stb> mDisabledBoxes;

    private Context mContext;

    /**
     * -1 stands for no selection, and nothing in this class changes it except setSelectedPosition.
     */
    private int mPosition = -1;

    public SwipeSpinnerAdapter(Context context, int textViewResourceId, ArrayList<Stb> boxes, ArrayList<Stb> disabledBoxes)
    {
        // The same list is handed to ArrayAdapter, so the row count and mBoxes.get(position) refer
        // to the same entries.
        super(context, textViewResourceId, boxes);
        mBoxes = boxes;
        mDisabledBoxes = disabledBoxes;

        mContext = context;
    }

    public SwipeSpinnerAdapter(Context context, int textViewResourceId, ArrayList<Stb> boxes, ArrayList<Stb> disabledBoxes, Location location)
    {
        super(context, textViewResourceId, boxes);
        mLocation = location;
        mBoxes = boxes;
        mDisabledBoxes = disabledBoxes;

        mContext = context;
    }

    /**
     * Cached in each row's tag so recycled rows skip findViewById; txt02 is filled only by
     * getView.
     */
    public class ViewHolder
    {
        public TextView txt01;
        public TextView txt02;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        ViewHolder holder = null;

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only freshly inflated rows get a holder tag; a recycled row is assumed to carry one from
        // an earlier call.
        if (row == null)
        {
            row = inflater.inflate(R.layout.swipe_spinner_dropdown_item, parent, false);

            holder = new ViewHolder();
            holder.txt01 = row.findViewById(R.id.TextView01);
            row.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)row.getTag();
        }

        // Colour is set on every bind in both branches because a recycled row may still show the
        // colour of a previous box.
        Stb stb = mBoxes.get(position);
        String displayName = StbHelper.nameOrMacAdress(stb);

        holder.txt01.setText(displayName);

        // boxes that can't be swiped to are greyed out
        if(!isEnabled(stb))
            holder.txt01.setTextColor(Color.GRAY);
        else
            holder.txt01.setTextColor(Color.WHITE);

        return row;
    }

    public int getSelectedPosition()
    {
        return mPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        ViewHolder holder = null;

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (row == null)
        {
            // The closed spinner uses a different layout per location, but both must contain
            // TextView01 and action_bar_title.
            if (mLocation == Location.SWIPE)
                row = inflater.inflate(R.layout.swipe_spinner_item, parent, false);
            else if (mLocation == Location.REMOTECONTROL)
                row = inflater.inflate(R.layout.remotecontrol_swipe_spinner_item, parent, false);

            holder = new ViewHolder();
            holder.txt01 = row.findViewById(R.id.TextView01);
            holder.txt02 = row.findViewById(R.id.action_bar_title);
            row.setTag(holder);
        } else {
            holder = (ViewHolder)row.getTag();
        }

        // In REMOTECONTROL the first text is left as the layout provides it; only SWIPE shows the
        // localized "swipe to" label.
        if (mLocation == Location.SWIPE)
            holder.txt01.setText(Glossary.localizedString("android_swipe_to"));

        Stb stb = mBoxes.get(position);
        String displayName = StbHelper.nameOrMacAdress(stb);

        holder.txt02.setText(displayName);

        return row;
    }

    @Override
    public boolean isEnabled(int position)
    {
        boolean result = true;

        // Only SWIPE consults the box; a null list there makes every position disabled.
        if (mLocation == Location.SWIPE)
            result = (mBoxes != null && isEnabled(mBoxes.get(position)));

        return result;
    }

    public boolean isEnabled(Stb stb)
    {
        boolean result = true;

        // A null box, or one without an id, is treated as not swipeable.
        if (stb != null && stb.getStbId() != null)
        {
            // no swipe capability?
            if (!StbHelper.stbHasSwipeCapability(stb))
                return false;

            // in the list of disabled boxes?
            for (Stb disabledStb : mDisabledBoxes)
            {
                // Equality goes through StbHelper.equalStbs, not Stb.equals, so a different
                // instance describing the same box still matches.
                if (StbHelper.equalStbs(stb, disabledStb))
                    return false;
            }
        }
        else
            result = false;

        return result;
    }

    public void setSelectedPosition(int position)
    {
        this.mPosition = position;
    }
}
