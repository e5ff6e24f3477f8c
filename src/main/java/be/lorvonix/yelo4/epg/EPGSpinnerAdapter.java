package be.lorvonix.yelo4.epg;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The toolbar spinner of the phone TV guide: one entry per moment to jump to.
 */
public class EPGSpinnerAdapter extends ArrayAdapter<EPGSpinnerAdapter.EPGSpinnerObject> {

    /**
     * action is the time in milliseconds that the guide shows, -1 for now.
     */
    public static class EPGSpinnerObject {
        public String itemText;
        public long action;

        public EPGSpinnerObject(String itemText, long action) {
            this.itemText = itemText;
            this.action = action;
        }

        @Override
        public String toString() {
            return itemText;
        }
    }

    public EPGSpinnerAdapter(Context context, List<EPGSpinnerObject> objects) {
        super(context, android.R.layout.simple_spinner_item, objects);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
