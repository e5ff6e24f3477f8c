/*
 * Hosts the settings screen. It sets up the toolbar as the action bar with a localized title and
 * an up button, then places the first settings fragment. An optional SELECTED_SECTION int extra is
 * forwarded to that fragment as "SETTINGS_INDEX". On phones, a detail fragment fills the detail
 * container. Otherwise, a titles fragment is added only if the layout has a titles container.
 * Pressing the home or up arrow acts as back.
 */
package be.lorvonix.yelo4.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo4.main.YeloActivity;

public class SettingsActivity extends YeloActivity {
    public static final String SELECTED_SECTION = "SELECTED_SECTION";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in force when the layout and toolbar are
        // inflated.
        setTheme(R.style.YeloThemeNoActionBar);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        setDefaultMenuActionsEnabled(true);

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(Glossary.localizedString("default_settings_title"));

            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }

        boolean isPhone = getResources().getBoolean(R.bool.isPhone);
        FragmentTransaction fragTrx = getSupportFragmentManager().beginTransaction();
        Fragment titlesFragment;
        int selectedItemId = 0;

        // Missing extras, or a negative value such as -1, keep index 0. A value of 2 is forwarded
        // as SETTINGS_INDEX 2.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getInt(SELECTED_SECTION, -1) >= 0) {
            selectedItemId = getIntent().getExtras().getInt(SELECTED_SECTION);
        }

        Bundle bundle = new Bundle();
        bundle.putInt("SETTINGS_INDEX", selectedItemId);

        // isPhone comes from a boolean resource, so which branch runs depends on the resource
        // configuration chosen for the device.
        if (isPhone) {
            titlesFragment = new SettingsDetailFragment();
            titlesFragment.setArguments(bundle);
            fragTrx.replace(R.id.settings_detail_fragment, titlesFragment);
        }
        else {
            View titlesLayout = findViewById(R.id.settings_titles_fragment);
            titlesFragment = new SettingsTitlesFragment();
            titlesFragment.setArguments(bundle);

            // Only replace when the layout has a titles container
            if (titlesLayout != null) {
                fragTrx.replace(R.id.settings_titles_fragment, titlesFragment);
            }
        }
        fragTrx.setTransition(FragmentTransaction.TRANSIT_NONE);
        // The transaction is committed even when nothing was added, as in the case where the
        // titles container is absent.
        fragTrx.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Returning true marks the up press as consumed, so the superclass does not handle it
        // again.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Names four settings sections in a fixed order. The order gives each constant its ordinal.
     */
    public enum Section {
        DIGIPROGRAMMER,
        OFFNET,
        HDB,
        DEVICE_MANAGEMENT
    }
}
