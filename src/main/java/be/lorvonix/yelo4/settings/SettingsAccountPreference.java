package be.lorvonix.yelo4.settings;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo4.main.UserPreferences;

import java.util.Calendar;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

import org.chromium.customtabsdemos.CustomTabActivityHelper;
import org.chromium.customtabsdemos.WebviewFallback;

public class SettingsAccountPreference extends Preference {
    private View.OnClickListener mLogoutListener;

    public SettingsAccountPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must contain the logged-in and disclaimer text views, because
        // onBindViewHolder uses them without a null check. Only the logout button is looked up
        // optionally.
        setLayoutResource(R.layout.settings_item_account);
    }

    private void initLogoutButton(View view) {
        final Button logoutButton = view.findViewById(R.id.settings_logout);

        if (logoutButton != null) {
            // The logout button is hidden for LanriLor logins.
            logoutButton.setVisibility(UserPreferences.isLanriLorLogin(false) ? View.GONE : View.VISIBLE);
            logoutButton.setText(Glossary.localizedString("default_settings_action_logout"));
            // mLogoutListener stays null until setOnLogoutClickedListener is called; the rebind
            // that call requests attaches the new listener.
            logoutButton.setOnClickListener(mLogoutListener);
        }
    }

    /**
     * Used to open selected url in Chrome Custom Tabs
     *
     * @param theTextBox - view used to invoke the OnClick() event
     * @param url        - data to be displayed in Chrome Custom Tab
     * @return always true, the event is handled in this function
     */
    private boolean openLinkInCustomTab(TextView theTextBox, String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        builder.setToolbarColor(getContext().getResources().getColor(R.color.default_actionbar));
        CustomTabsIntent customTabsIntent = builder.build();

        // The cast requires the preference's context to be an Activity; any other context throws
        // ClassCastException here.
        CustomTabActivityHelper.openCustomTab((Activity) getContext(), customTabsIntent, Uri.parse(url), new WebviewFallback());

        return true;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        View view = holder.itemView;
        TextView loggedInAsTv = view.findViewById(R.id.settings_titles_loggedinas);
        // The username, or "" if none, is passed as the fallback for the given name. If the result
        // is still empty, the username is tried directly. Example: with no given name stored and
        // username "jdoe", the row shows "jdoe".
        String loggedInAs = UserPreferences.getSessionGivenName(UserPreferences.getSessionUsername(""));

        if (TextUtils.isEmpty(loggedInAs)) {
            loggedInAs = UserPreferences.getSessionUsername("");
        }
        // When both are empty, the text is explicitly cleared so a reused view does not keep a
        // name from an earlier bind.
        if (TextUtils.isEmpty(loggedInAs)) {
            loggedInAsTv.setText("");
        }
        else {
            // The name is HTML-escaped before being wrapped in the colored font tag, so a name
            // like "A&B<" is shown literally instead of being parsed as markup by Html.fromHtml.
            loggedInAsTv.setText(Html.fromHtml(AndroidGlossary.getString("default_settings_logged_in_as",
                    "<font color=\"#ffc420\">" + TextUtils.htmlEncode(loggedInAs) + "</font>")));
        }

        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        TextView disclaimerTextView = view.findViewById(R.id.settings_disclaimer_textview);
        disclaimerTextView.setLinkTextColor(ContextCompat.getColor(getContext(), R.color.main_yellow));

        Spanned disclaimerText = Html.fromHtml(getContext().getString(
                R.string.setting_footer,
                AndroidGlossary.getString("default_settings_copyright_param", year),
                AndroidGlobalConfig.getExternalLinkHelp(),
                Glossary.localizedString("default_settings_help"),
                AndroidGlobalConfig.getExternalLinkDisclaimer(),
                Glossary.localizedString("default_settings_disclaimer"),
                Glossary.localizedString("default_privacy_url"),
                Glossary.localizedString("default_privacy")));
        disclaimerTextView.setText(disclaimerText);
        // Linkifying replaces the text view's movement method, so taps on anchors go through the
        // listener and open in a Custom Tab.
        BetterLinkMovementMethod.linkifyHtml(disclaimerTextView)
                .setOnLinkClickListener((textView, url) -> openLinkInCustomTab(textView, url));

        initLogoutButton(view);
    }

    /**
     * notifyChanged asks for the row to be rebound, which runs initLogoutButton again with the new
     * listener.
     */
    public void setOnLogoutClickedListener(View.OnClickListener listener) {
        mLogoutListener = listener;
        notifyChanged();
    }
}
