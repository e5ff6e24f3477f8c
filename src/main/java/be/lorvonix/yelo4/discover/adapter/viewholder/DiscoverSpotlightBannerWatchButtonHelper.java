/*
 * Sets the label and visibility of a watch button for a broadcast or a vod. Broadcasts follow the
 * EPG play button state; vods follow OTT and STB playability, preferring OTT. Glossary labels are
 * parsed as HTML, with a tag handler adding strikethrough for strike and s tags.
 */
package be.lorvonix.yelo4.discover.adapter.viewholder;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.PlayButtonState;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodService;

import org.xml.sax.XMLReader;

public class DiscoverSpotlightBannerWatchButtonHelper {

	private Button mWatchButton;

	public DiscoverSpotlightBannerWatchButtonHelper(@NonNull Button watchButton) {
		mWatchButton = watchButton;
	}

	private void initTvShow(EpgBroadcast show) {
		boolean hasLabel = false;
		String buttonLabel = null;

		// Only STB and OTT give a label; every other state hides the button.
		PlayButtonState playButtonState = Epg.getPlayButtonState(show);
		switch (playButtonState) {
			case STB:
				hasLabel = true;
				buttonLabel = Glossary.localizedString("default_action_epg_watch_on_tv");
				break;
			case OTT:
				hasLabel = true;
				buttonLabel = Glossary.localizedString("default_epg_action_watch_now");
				break;
		}

		setWatchButtonVisible(hasLabel, buttonLabel);
	}

	private void initVod(Vod vod, boolean trailerMode) {
		if (VodService.isPlayableOTT(vod) && !trailerMode) {
			setWatchButtonVisible(true, Glossary.localizedString("default_epg_action_watch_now"));
		} else if (VodService.isPlayableSTB(vod)) {
			setWatchButtonVisible(true, Glossary.localizedString("default_action_epg_watch_on_tv"));
		} else {
			setWatchButtonVisible(false, "");
		}
	}

	private void setWatchButtonVisible(boolean visible, String label) {
		mWatchButton.setVisibility(visible ? View.VISIBLE : View.GONE);

		// A visible button with a null label, or a hidden one, keeps its old text.
		if (visible && label != null) {
			mWatchButton.setText(
					Html.fromHtml(label, null, new Html.TagHandler() {

						// Scans from the end for the latest span still flagged SPAN_MARK_MARK, the
						// zero-length marker of the most recent unmatched opening tag.
						private Object getLast(Editable text, Class kind) {
							Object[] objs = text.getSpans(0, text.length(), kind);

							if (objs.length == 0) {
								return null;
							} else {
								for(int i = objs.length; i > 0; i--) {
									if (text.getSpanFlags(objs[i-1]) == Spannable.SPAN_MARK_MARK)
										return objs[i-1];
								}
								return null;
							}
						}

						// Opening drops a zero-length marker at the current end; closing swaps it
						// for a real span. For "<s>abcd</s>" the marker at 0 becomes a span over
						// 0..4; an empty pair adds none.
						private void processStrike(boolean opening, Editable output) {
							int len = output.length();
							if (opening) {
								output.setSpan(new StrikethroughSpan(), len, len, Spannable.SPAN_MARK_MARK);
							} else {
								Object obj = getLast(output, StrikethroughSpan.class);
								int where = output.getSpanStart(obj);

								output.removeSpan(obj);

								if (where != len) {
									output.setSpan(new StrikethroughSpan(), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
							}
						}

						@Override
						public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
							if (tag.equalsIgnoreCase("strike") || tag.equals("s")) {
								processStrike(opening, output);
							}
						}
					})
			);
		}
	}

	public void init(EpgBroadcast mItem) {
		initTvShow(mItem);
	}

	public void init(Vod mItem) {
		// trailerMode is true only when the vod plays neither OTT nor STB, and then the button
		// hides; otherwise OTT gives watch-now and STB alone watch-on-TV.
		initVod(mItem, !(VodService.isPlayableOTT(mItem) || VodService.isPlayableSTB(mItem)));
	}
}
