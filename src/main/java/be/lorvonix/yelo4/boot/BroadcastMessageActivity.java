/*
 * Shows one broadcast message, passed in as a parcelable extra, with a title, an optional
 * subtitle, an OK button and an optional help link. start() puts the message into the launching
 * intent, and onCreate reads it back and binds the views. Every onResume reports the message as
 * fetched and stores its id in the settings under "lastBroadcastMessageId". OK submits an
 * acknowledgement and closes the screen, and the help link opens the message's help URL in a
 * custom tab.
 */
package be.lorvonix.yelo4.boot;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.BroadcastMessage;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.YeloApi;

import org.chromium.customtabsdemos.CustomTabActivityHelper;
import org.chromium.customtabsdemos.WebviewFallback;

public class BroadcastMessageActivity extends AppCompatActivity {

	/**
	 * Extra key written by start() and read in onCreate; both must use it or the message comes
	 * back null.
	 */
	private static final String ARG_MESSAGE = "arg_message";

	/**
	 * Set once in onCreate from the intent; the click handlers and onResume all dereference it, so
	 * the activity has to be launched with a message.
	 */
	private BroadcastMessage broadcastMessage;

	/**
	 * Bound to the OK button; the acknowledgement event is submitted before finishing, and
	 * supportFinishAfterTransition lets any exit transition play before the activity closes.
	 */
	void acknowledgeAndFinish(View view){
		ClientEvent.createBroadcastMsgAck(broadcastMessage.getMessageId()).submit();
		supportFinishAfterTransition();
	}

	void openHelpUrl(View view){
		// The help link is only shown when a label exists, so a label without a URL gives a link
		// that does nothing when clicked.
		if(!TextUtils.isEmpty(broadcastMessage.getHelpUrl())){
			CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
					.setToolbarColor(getResources().getColor(R.color.default_actionbar)).build();
			// The toolbar takes the default action bar colour, and a WebviewFallback is passed as
			// the fallback for opening the URL.
			CustomTabActivityHelper.openCustomTab((Activity) this, customTabsIntent, Uri.parse(broadcastMessage.getHelpUrl()),
					new WebviewFallback());
		}
	}

	public static void start(Activity activity, @NonNull BroadcastMessage broadcastMessage) {
		Intent starter = new Intent(activity, BroadcastMessageActivity.class);
		starter.putExtra(BroadcastMessageActivity.ARG_MESSAGE, broadcastMessage);
		activity.startActivity(starter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setContentView, so the message is in place before any view is bound.
		broadcastMessage = (BroadcastMessage) getIntent().getParcelableExtra(ARG_MESSAGE);
		setContentView(R.layout.activity_broadcast_message);
		TextView titleTextView = (TextView) findViewById(androidx.media.R.id.title);
		TextView subTitleTextView = (TextView) findViewById(R.id.description);
		Button okButton = (Button) findViewById(R.id.button);
		TextView helpTextView = (TextView) findViewById(R.id.link);

		// Title
		titleTextView.setText(broadcastMessage.getTitle());

		// Subtitle
		if(!TextUtils.isEmpty(broadcastMessage.getSubtitle())) {
			// The subtitle and help views are only made visible when their text is non-empty;
			// otherwise they keep their layout visibility.
			subTitleTextView.setVisibility(View.VISIBLE);
			subTitleTextView.setText(broadcastMessage.getSubtitle());
		}

		// Ok button
		okButton.setText(Glossary.localizedString("default_action_ok"));
		okButton.setOnClickListener(this::acknowledgeAndFinish);

		// Help
		if(!TextUtils.isEmpty(broadcastMessage.getHelpLabel())){
			helpTextView.setVisibility(View.VISIBLE);
			helpTextView.setText(broadcastMessage.getHelpLabel());
			helpTextView.setOnClickListener(this::openHelpUrl);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, not only the first, so the fetched event and the stored id
		// are written again each time the screen returns to the foreground.
		ClientEvent.createBroadcastMsgGet(broadcastMessage.getMessageId()).submit();
		YeloApi.instance().getSettings().put("lastBroadcastMessageId", broadcastMessage.getMessageId());
	}
}
