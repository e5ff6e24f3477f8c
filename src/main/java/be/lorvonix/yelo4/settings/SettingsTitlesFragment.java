/*
 * Builds the list side of the settings screen: a logged-in-as line, the sections that the device
 * and configuration allow, a footer of links and a logout button. Tapping a row, or the activity
 * becoming ready, goes through showDetails, which marks that row in the adapter and puts a
 * SettingsDetailFragment in the parent's detail container. Footer links and the logout
 * confirmation come back into this fragment through TitlesActionListener, which calls
 * handleLinkClick or confirmLogout.
 */
package be.lorvonix.yelo4.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.YeloCore.boot.LoginUtil;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.Device;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.Hdb;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo4.boot.LoginActivity;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.discover.DiscoverFilterHintManager;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.settings.SettingsActivity.Section;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

import org.chromium.customtabsdemos.CustomTabActivityHelper;
import org.chromium.customtabsdemos.WebviewFallback;

public class SettingsTitlesFragment extends Fragment {
	private ListView m_lv;
	private Section mLinkedSection;
	
	public SettingsTitlesFragment() {
		// intentionnally empty
	}

	@Override
	public View onCreateView(LayoutInflater infl, ViewGroup parent, Bundle icicle) {
		View v = infl.inflate(R.layout.settings_titles, parent, false);
		
		final TextView loggedinas = (TextView) v.findViewById(R.id.settings_titles_loggedinas);
		// The given name is looked up by the session username. If that is empty, the username
		// itself is shown. If both are empty, the label keeps whatever text the layout gave it.
		String displayName = UserPreferences.getSessionGivenName(UserPreferences.getSessionUsername(""));
		if(TextUtils.isEmpty(displayName))
			displayName = UserPreferences.getSessionUsername("");
		if(!TextUtils.isEmpty(displayName)){
			// The name is HTML-escaped before it is wrapped in the font tag, so markup inside a
			// name is shown as text rather than parsed by Html.fromHtml.
			loggedinas.setText(Html.fromHtml(AndroidGlossary.getString("default_settings_logged_in_as", "<font color=\"#ffc420\">" + TextUtils.htmlEncode(displayName) + "</font>")));
		}
		
		m_lv = (ListView) v.findViewById(R.id.settings_titles_listview);
				
		// The rows always keep this order, and each one appears only when its condition holds.
		// With no set-top boxes and offnet disabled, for example, the list could hold only HDB and
		// DEVICE_MANAGEMENT.
		final List<Section> sections = new ArrayList<>();
		if(!Device.createDeviceHandler().stbs().isEmpty())
			sections.add(Section.DIGIPROGRAMMER);
		if(AndroidGlobalConfig.isOffnetEnabled())
			sections.add(Section.OFFNET);
		if(Hdb.isEnabled())
			sections.add(Section.HDB);
		if(AndroidGlobalConfig.getDeviceManagementEnabled())
			sections.add(Section.DEVICE_MANAGEMENT);
		
		m_lv.setAdapter(new SettingsTitlesListViewAdapter(sections));
		// pos indexes the same list the adapter shows, so a row and its section stay paired.
		m_lv.setOnItemClickListener((adapterView, itemView, pos, id) -> showDetails(sections.get(pos)));
		// The section a deep link asks for (SettingsActivity's "SETTINGS_INDEX", a Section ordinal)
		// opens first when it is listed.
		Section linked = Section.values()[getArguments().getInt("SETTINGS_INDEX")];
		// An absent key reads as 0 and selects the first Section constant. A linked section that
		// is not listed becomes null, which makes showDetails fall back to the first row.
		mLinkedSection = sections.contains(linked) ? linked : null;
		
		String currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

		TextView disclaimer = (TextView) v.findViewById(R.id.settings_disclaimer_textview);
		disclaimer.setLinkTextColor(getResources().getColor(R.color.main_yellow));
		// The arguments fill the setting_footer placeholders by position, so their order here must
		// match the order in that string resource.
		disclaimer.setText(Html.fromHtml(getString(R.string.setting_footer
				, AndroidGlossary.getString("default_settings_copyright_param", currentYear)
				, AndroidGlobalConfig.getExternalLinkHelp()
				, Glossary.localizedString("default_settings_help")
				, AndroidGlobalConfig.getExternalLinkDisclaimer()
				, Glossary.localizedString("default_settings_disclaimer")
				, Glossary.localizedString("default_privacy_url")
				, Glossary.localizedString("default_privacy")
			)));
		BetterLinkMovementMethod linkMovementMethod = BetterLinkMovementMethod.linkifyHtml(disclaimer);
		// Link taps inside the footer go through this listener to handleLinkClick.
		linkMovementMethod.setOnLinkClickListener(new TitlesActionListener(this, 1));
		initLogoutButton(v);
		
		return v;
	}

	private void initLogoutButton(View v) {
		Button logoutButton = v.findViewById(R.id.settings_logout);
		// The null check lets the same code run with a layout that has no logout button.
		if (logoutButton != null) {
			logoutButton.setText(Glossary.localizedString("default_settings_action_logout"));
			logoutButton.setOnClickListener(this::handleLogoutClick);
			// Hidden for LanriLor logins. If that preference is unset, the default false keeps the
			// button visible.
			logoutButton.setVisibility(UserPreferences.isLanriLorLogin(false) ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Filters and hint toggles are reset before LoginUtil.logout. NEW_TASK together with
	 * CLEAR_TASK then starts LoginActivity in place of the existing task, so Back cannot return to
	 * settings.
	 */
	protected void confirmLogout(DialogInterface dialogInterface, int i) {
		DiscoverFilterHintManager.getInstance().resetFilterToggles();
		UserPreferences.clearRecordingsFilterDigibox();
		UserPreferences.setRecordingsFilterClear(true);
		LoginUtil.logout();
		Intent intent = new Intent(ApplicationContextProvider.getContext(), LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	/**
	 * Handles a click on the logout button by asking for confirmation.
	 * @param v the view pressed
	 */
	public void handleLogoutClick(View v){
		// The analytics event is sent on the tap itself, before the user confirms or cancels.
		ClientEvent.createUiAction(UiActionUiControlType.TN_BUTTON, "/settings/logout")
				.uiControlTitle("Log out").submit();
		
		// Only a positive button is set. It leads through TitlesActionListener to confirmLogout.
		YeloAlertDialog.with(this.getActivity())
				.setTitle(Glossary.localizedString("default_settings_confirmation_logout_title"))
				.setMessage(Glossary.localizedString("default_settings_confirmation_logout_subtitle"))
				.setPositiveButton(Glossary.localizedString("default_settings_action_logout"), new TitlesActionListener(this, 0))
				.show();
	}
	
	/**
	 * Opens a clicked footer link in a custom tab.
	 * @param textView The textview being clicked
	 * @param url The url that is being clicked
	 * @return true
	 */
	public boolean handleLinkClick(TextView textView, String url){
		
		CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
				.setToolbarColor(getResources().getColor(R.color.default_actionbar)).build();
		
		// WebviewFallback opens the URL when no custom-tabs browser is available. Returning true
		// tells BetterLinkMovementMethod that the click has been handled.
		CustomTabActivityHelper.openCustomTab(getActivity(),
				customTabsIntent, Uri.parse(url), new WebviewFallback());

		return true;
	}
	
	private void showDetails(SettingsActivity.Section section) {
		// With a null section the first row is used, so the section list must not be empty here;
		// getItem(0) on an empty list throws.
		if(section == null)
			section = (SettingsActivity.Section) m_lv.getAdapter().getItem(0);
			
		((SettingsTitlesListViewAdapter) m_lv.getAdapter()).setChecked(section);

		final SettingsDetailFragment currentFrag = (SettingsDetailFragment) this.getParentFragmentManager().findFragmentById(R.id.settings_detail_fragment);
		// A new detail fragment is created only when no detail is shown yet or a different section
		// is shown, so tapping the current row does not reload it.
		if(currentFrag == null || currentFrag.getShownSection() != section){
			final SettingsDetailFragment frag = SettingsDetailFragment.newInstance(section);
			FragmentTransaction transaction = this.getParentFragmentManager().beginTransaction();
			transaction.replace(R.id.settings_detail_fragment, frag);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.commit();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Runs once the activity exists, so the detail pane opens with the linked or the first
		// section.
		showDetails(mLinkedSection);
	}
}
