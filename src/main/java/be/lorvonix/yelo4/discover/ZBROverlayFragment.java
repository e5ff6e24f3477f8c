/*
 * Shows an introduction overlay with a title, a subtitle and two buttons, and reports its
 * dismissal over EventBus. newInstance stores a version number in the arguments, and onCreateView
 * binds the views, reads that version back and wires up the buttons. The done button posts
 * ZBROverlayConfirmed with the version straight away. The join button opens a localized URL in a
 * custom tab and sets a flag, so the same confirmation is posted when the fragment resumes
 * afterwards.
 */
package be.lorvonix.yelo4.discover;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;

import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo4.events.ZBROverlayConfirmed;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.chromium.customtabsdemos.CustomTabActivityHelper;
import org.chromium.customtabsdemos.WebviewFallback;
import org.greenrobot.eventbus.EventBus;

public class ZBROverlayFragment extends Fragment {

	@BindView(R.id.zbr_title)
	TextView title;

	@BindView(R.id.zbr_subtitle)
	TextView subtitle;

	@BindView(R.id.zbr_done)
	Button btnDone;

	@BindView(R.id.zbr_join)
	Button btnJoin;

	/**
	 * The version read from the arguments in onCreateView; it is 0 when the fragment was created
	 * without arguments.
	 */
	private int mVersion;

	public static final String ZBR_OVERLAY_VERSION = "ZBR_OVERLAY_VERSION";
	/**
	 * Set when the join button opens the custom tab, and read in onResume.
	 */
	private boolean joinClicked;

	public static ZBROverlayFragment newInstance(int version) {
		Bundle bundle = new Bundle();
		ZBROverlayFragment fragment = new ZBROverlayFragment();
		bundle.putInt(ZBR_OVERLAY_VERSION, version);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_zbr_overlay, container, false);
		ButterKnife.bind(this, v);
		mVersion = getArguments() != null ? getArguments().getInt(ZBR_OVERLAY_VERSION) : 0;
		init();
		btnDone.setText(AndroidGlossary.getString(R.string.default_hint_action));
		btnDone.setOnClickListener(view -> {
			EventBus.getDefault().post(new ZBROverlayConfirmed(mVersion));
		});
		btnJoin.setText(Glossary.localizedString("default_opt_in_action"));
		btnJoin.setOnClickListener(view -> {
			String url = Glossary.localizedString("default_zbr_opt_in_url");
			// The toolbar takes the action bar color, and WebviewFallback is handed to the helper
			// for the case where no custom-tab provider can open the URL.
			CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().setToolbarColor(getResources().getColor(R.color.default_actionbar)).build();
			CustomTabActivityHelper.openCustomTab(getActivity(), customTabsIntent, Uri.parse(url), new WebviewFallback());
			joinClicked = true;
		});
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back from the opened tab resumes this fragment, so the flag turns that return
		// into the same confirmation that the done button sends.
		if (joinClicked) {
			EventBus.getDefault().post(new ZBROverlayConfirmed(mVersion));
		}
	}

	private void init() {
		title.setText(AndroidGlossary.getString(R.string.default_zbr_introduction_title));
		subtitle.setText(AndroidGlossary.getString(R.string.default_zbr_introduction_subtitle));
	}
}
