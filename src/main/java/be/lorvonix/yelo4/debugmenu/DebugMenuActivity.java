/*
 * Places a PreferenceFragmentCompat loaded from one XML screen in the content view, then looks up
 * each preference by a string-resource key and attaches a handler that calls ClientEvent,
 * UserPreferences or UserSpecificPreferences. The lookups need the fragment's preferences to exist
 * already, which is why onCreate commits the fragment synchronously before initPreferences. The
 * override toggle decides whether the offnet and HD toggles can be changed, both when the screen
 * opens and each time the override changes.
 */
package be.lorvonix.yelo4.debugmenu;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.ClientEventFlushDelegate;
import be.lorvonix.yelo.yeloappcommon.ClientEventFlushExecutor;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.main.UserSpecificPreferences;
import be.lorvonix.yelo4.settings.SettingsTogglePreference;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Debug settings screen. It submits a DRM client event, flushes client events, clears offnet
 * preferences and overrides offnet flags. Its toggles are androidx preferences, so they are held by
 * a PreferenceFragmentCompat, like the settings screens.
 */
public class DebugMenuActivity extends AppCompatActivity {

  /**
   * The same instance serves findPreference and the DRM snackbar, so it must be the fragment
   * actually placed in the content view.
   */
  private final DebugMenuFragment mPreferences = new DebugMenuFragment();

  /**
   * A public static class with a default constructor can be instantiated by the fragment manager
   * on its own.
   */
  public static class DebugMenuFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      addPreferencesFromResource(R.xml.settings_debug_menu);
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // commitNow runs the transaction at once instead of queuing it, so the fragment's preferences
    // are loaded before initPreferences looks them up.
    getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mPreferences).commitNow();

    finish();

    initPreferences();
  }

  /**
   * Delegates to the fragment. The result is cast to whatever type the caller assigns, and it is
   * null when the key is absent.
   */
  private <T extends Preference> T findPreference(CharSequence key) {
    return mPreferences.findPreference(key);
  }

  /**
   * Every key must exist in settings_debug_menu, or the chained setter throws
   * NullPointerException. The three toggle keys must also be SettingsTogglePreference, or the
   * casts below throw ClassCastException.
   */
  private void initPreferences() {
    // drm error
    findPreference(getString(R.string.pref_key_trigger_drm_error)).setOnPreferenceClickListener(preference -> {
      triggerDrmError();
      return true;
    });

    // flush clientevents
    findPreference(getString(R.string.pref_key_flush_clientevents)).setOnPreferenceClickListener(preference -> {
      flushClientEvents();
      return true;
    });

    // clear offnet preferences
    findPreference(getString(R.string.pref_key_clear_offnet_preferences)).setOnPreferenceClickListener(preference -> {
      UserSpecificPreferences.clearOffnetPreferences();
      return true;
    });

    // offnet
    SettingsTogglePreference offnetPreference = (SettingsTogglePreference) findPreference(getString(R.string.pref_enable_offnet));
    // The toggle shows the global offnet state but can be changed only while the override is on.
    offnetPreference.setToggled(AndroidGlobalConfig.isOffnetEnabled());
    offnetPreference.setEnabled(UserPreferences.isOffnetOverride());
    // A change clears the mobile-data-warning-seen flag before it stores the debug offnet value.
    offnetPreference.setOnCheckedChangeListener((buttonView, isChecked) -> {
      UserSpecificPreferences.setMobileDataWarningSeen(false);
      UserPreferences.setOffnetEnabledDebug(isChecked);

    });

    // offnet HD boost
    SettingsTogglePreference hdBoosterPreference = (SettingsTogglePreference) findPreference(getString(R.string.pref_enable_hd_boost));
    hdBoosterPreference.setToggled(UserPreferences.isHdStreamingEnabledDebug());
    hdBoosterPreference.setEnabled(UserPreferences.isOffnetOverride());
    hdBoosterPreference.setOnCheckedChangeListener((buttonView, isChecked) -> UserPreferences.setHdStreamingEnabledDebug(isChecked));

    // override offnet
    SettingsTogglePreference offnetOverridePreference = (SettingsTogglePreference) findPreference(getString(R.string.pref_override_offnet));
    offnetOverridePreference.setToggled(UserPreferences.isOffnetOverride());
    // Keeps the toggle, the stored override flag and the enabled state of both dependent toggles
    // in step, mirroring the initial setEnabled calls above.
    offnetOverridePreference.setOnCheckedChangeListener((buttonView, isChecked) -> {
      offnetOverridePreference.setToggled(isChecked);
      UserPreferences.setOffnetOverride(isChecked);

      offnetPreference.setEnabled(isChecked);
      hdBoosterPreference.setEnabled(isChecked);
    });
  }

  private void triggerDrmError() {
    // Builds a DRM client event entirely from fixed strings and submits it. The error field holds
    // Gson's JSON form of a new Exception whose cause is a Throwable without a message.
    ClientEvent.createDrmEvent("TIMP_DRM_EVENT_LICENSE_REQUEST_FAILED")
            .drmVersion("TiMP_02_06_28092018")
            .playerVersion("TiMP_02_06_28092018")
            .description("TIMP_DRM_EVENT_LICENSE_REQUEST_FAILED: dummy DRM error")
            .manifest("https://replay.cdn.example/sdash/r00006243764_abr/2.mpd/Manifest?device=OTTM1&tkn=cGF0aFVSST0qc3RyZWFtMi1yZXBsYXkuY2RuMS55ZWxvLnBy" +
                    "ZC50ZWxlbmV0LW9wcy5iZSUyRnNkYXNoJTJGcjAwMDA2MjQzNzY0X2FiciUyRjIubXBkJTJGTWFuaWZlc3QlM0ZkZXZpY2UlM0RPVFRNMSZleHBpcnk9MTUxMDU3ODg0MCZjLWlwLXVu" +
                    "bG9ja2VkPTEsZDUyMGM5NzNhYzIyNmQyODg2YjYxY2QxOGQ5ZjliMGMyYTQ0OWY4Y2Q2YTNkMDJhNTk5MjNhMjcyMmNkOGI5OA%3D%3D")
            .error(new Gson().toJson(new Exception("TIMP_DRM_EVENT_LICENSE_REQUEST_FAILED", new Throwable())))
            .submit();

    // Anchored to the fragment's list view, which exists only after the fragment's view has been
    // created.
    Snackbar.make(mPreferences.getListView(), "DRM event successfully submitted", Snackbar.LENGTH_SHORT).show();
  }

  private void flushClientEvents() {
    // execute() starts the flush. Either callback anchors its snackbar to the window's decor view
    // rather than the fragment's list.
    ClientEvent.flush(new ClientEventFlushDelegate() {
      @Override
      public void onFlushSuccess(ClientEventFlushExecutor executor, String responseJson) {
        Snackbar.make(getWindow().getDecorView(), "ClientEvents successfully flushed", Snackbar.LENGTH_SHORT).show();
      }

      @Override
      public void onFlushFailure(ClientEventFlushExecutor executor, String responseJson, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
        Snackbar.make(getWindow().getDecorView(), "Failed to submit clientEvents. See logs for details.", Snackbar.LENGTH_SHORT).show();
      }
    }).execute();
  }
}
