package be.lorvonix.yelo4.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import be.lorvonix.yelo.R;

/**
 * Preference that displays a two-state toggle.
 */
public class SettingsTogglePreference extends Preference {
    /**
     * Both values are kept here and applied on every bind, because the row view can be recreated.
     */
    private CompoundButton.OnCheckedChangeListener mToggleListener;
    private boolean mToggled;

    public SettingsTogglePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.settings_item_switch);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        SwitchCompat toggle = (SwitchCompat) holder.itemView.findViewById(R.id.settings_item_switch);
        // The state is set before the new listener is attached, so restoring it does not call that
        // listener; a recycled row still holds the listener of the toggle it showed before, so that
        // one is detached first.
        toggle.setOnCheckedChangeListener(null);
        toggle.setChecked(mToggled);
        toggle.setOnCheckedChangeListener(mToggleListener);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mToggleListener = listener;
    }

    public void setToggled(boolean toggled) {
        mToggled = toggled;
        // notifyChanged triggers a rebind, so the switch shows the new value.
        notifyChanged();
    }
}
