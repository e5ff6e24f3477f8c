/*
 * Entry point for incoming links and app shortcuts. It takes the URL from the shortcut extra or,
 * failing that, from the intent data. Login callback URLs go to LoginActivity; any other URL is
 * passed to UrlMapManager, after which the boot screen starts. Both paths finish this activity, so
 * it leaves nothing on the back stack. A push-notification flag in the intent is reported as a
 * push click.
 */
package be.lorvonix.yelo4.urlmapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import be.lorvonix.YeloCore.urlmapper.UrlMapManager;
import be.lorvonix.yelo.yeloappcommon.YeloFirebaseHelper;
import be.lorvonix.yelo4.boot.BootScreenActivity;
import be.lorvonix.yelo4.boot.LoginActivity;
import be.lorvonix.yelo4.boot.LoginFragment;

public class UrlMapActivity extends Activity
{
    private static final String EXTRA_APP_SHORTCUT_URL = "EXTRA_APP_SHORTCUT_URL";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A shortcut extra takes precedence over the intent data, even when both are present.
        String incomingUrl = getIntent().hasExtra(EXTRA_APP_SHORTCUT_URL) ? getIntent().getStringExtra(EXTRA_APP_SHORTCUT_URL) : getIntent().getDataString();

        openUrl(incomingUrl);

        // The intent came from a clicked push notification, so record the click
        if (getIntent().hasExtra("extra_from_push")) YeloFirebaseHelper.pushClicked();

    }

    private void openUrl(String url)
    {
        if (LoginFragment.CALLBACK_PATTERN.matcher(url).matches())
        {
            Intent callbackIntent = new Intent(this, LoginActivity.class);
            // The intent's own data is forwarded here, not the string that was matched, so a
            // callback arriving through the shortcut extra reaches LoginActivity with the intent
            // data instead.
            callbackIntent.setData(getIntent().getData());
            // CLEAR_TOP brings an existing LoginActivity to the front and removes activities above
            // it instead of stacking a second login screen.
            callbackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(callbackIntent);
            finish();

            return;
        }

        // Mapping happens before BootScreenActivity is launched.
        UrlMapManager.mapUrl(url);

        startActivity(new Intent(this, BootScreenActivity.class));
        finish();
    }
}
