/*
 * Supplies the section titles for the settings list, one TextView row per Section in the given
 * list, with labels taken from the glossary or from Hdb. The section last passed to setChecked is
 * drawn in the highlight yellow and all other rows in white.
 */
package be.lorvonix.yelo4.settings;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.Hdb;
import be.lorvonix.yelo4.card.ViewInflater;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.settings.SettingsActivity.Section;

import java.util.List;

public class SettingsTitlesListViewAdapter extends BaseAdapter {

    private final List<SettingsActivity.Section> mSections;
    private Section mChecked = null;

    public SettingsTitlesListViewAdapter(List<SettingsActivity.Section> sections) {
        mSections = sections;
    }

    @Override
    public int getCount() {
        return mSections.size();
    }

    @Override
    public Object getItem(int position) {
        return mSections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The enum ordinal gives each section the same id whatever its position in the list.
        return mSections.get(position).ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // reuse views
        TextView rowView = convertView == null
                ? (TextView) ViewInflater.inflate(parent, R.layout.settings_titles_item, parent, false)
                : (TextView) convertView;

        // set label
        switch (mSections.get(position)){
            case DIGIPROGRAMMER:
                rowView.setText(Glossary.localizedString("default_settings_recordings_title"));
                break;
            case OFFNET:
                rowView.setText(Glossary.localizedString("default_offnet_settings_enable_cellular_title"));
                break;
            case HDB:
                rowView.setText(Hdb.getSettingsTitle());
                break;
            case DEVICE_MANAGEMENT:
                rowView.setText(Glossary.localizedString("default_settings_devices_title"));
                break;
        }

        // Both colours are set explicitly because a recycled row may still carry the highlight
        // from the row it showed before.
        if (mSections.get(position) == mChecked) {
            rowView.setTextColor(ApplicationContextProvider.getContext().getResources().getColor(R.color.main_yellow));
        }else{
            rowView.setTextColor(Color.WHITE);
        }

        return rowView;
    }

    public void setChecked(Section section) {
        // null selects the first section, which requires a non-empty list. notifyDataSetChanged
        // redraws the rows so the new colours appear.
        mChecked = section != null ? section : mSections.get(0);
        notifyDataSetChanged();
    }
}
