/*
 * Shows a dialog with subtitle and audio track lists in tabs, filled from a Callbacks host that
 * must be the attached Context. onAttach has to run before onCreateDialog, which builds both
 * adapters from the host's track lists and selected indices. Pressing OK reads each adapter's
 * selectedPosition and reports it through setAudioTrack and setSubtitlesTrack; Cancel does
 * nothing.
 */
package be.lorvonix.yelo4.player;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import be.lorvonix.yelo.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.List;

public class TracksChooserDialogFragment extends DialogFragment
{
	// Callbacks
	// ---------------------------------------------------------------------------------------------
	
	public interface Callbacks
	{
		/**
		 * The setters receive list positions directly, so indices must match the order of the
		 * lists returned here.
		 */
		@NonNull List<String> getSubtitlesTracks();
		int getSelectedSubtitlesTrack();
		@NonNull List<String> getAudioTracks();
		int getSelectedAudioTrack();
		
		void setAudioTrack(int audioTrackIdx);
		void setSubtitlesTrack(int subsTrackIdx);
	}
	
	// Properties
	// ---------------------------------------------------------------------------------------------
	
	private Callbacks callbacks;
	/**
	 * The last dialog built; a rebuild cancels it before replacing it.
	 */
	private Dialog dialog;
	
	// Lifecycle
	// ---------------------------------------------------------------------------------------------
	
	@Override
	public void onAttach(@NonNull Context context)
	{
		super.onAttach(context);
		
		// Failing here lets onCreateDialog use callbacks without a null check; a Context that does
		// not implement Callbacks throws on attach.
		if (!(context instanceof Callbacks)) {
			throw new IllegalArgumentException("context should implement callbacks");
		}
		
		callbacks = (Callbacks) context;
	}
	
	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Each adapter starts at the host's selected index; its selectedPosition is read again
		// when OK is pressed.
		final TextChooserAdapter subtitlesAdapter = new TextChooserAdapter(getContext(), callbacks.getSubtitlesTracks(), callbacks.getSelectedSubtitlesTrack());
		final TextChooserAdapter audioAdapter = new TextChooserAdapter(getContext(), callbacks.getAudioTracks(), callbacks.getSelectedAudioTrack());
		
		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
		final View rootView = getActivity().getLayoutInflater().inflate(R.layout.subs_tracks_chooser_dialog_layout, null);
		ListView subsLv = rootView.findViewById(R.id.text_list_view);
		final ListView audioLv = rootView.findViewById(R.id.audio_list_view);
		TabHost tabHost = rootView.findViewById(R.id.tab_host);
		// setup must be called before addTab when the TabHost is found by ID rather than through
		// TabActivity.
		tabHost.setup();
		
		// An empty list hides its ListView and adds no tab, so with no tracks of either kind the
		// dialog has no tabs.
		if (subtitlesAdapter.getCount() == 0) {
			subsLv.setVisibility(View.INVISIBLE);
		} else {
			subsLv.setAdapter(subtitlesAdapter);
			TabHost.TabSpec tab1 = tabHost.newTabSpec("textTab");
			tab1.setContent(R.id.text_list_view);
			tab1.setIndicator(getActivity().getString(R.string.cast_tracks_chooser_dialog_subtitles));
			tabHost.addTab(tab1);
		}
		
		if (audioAdapter.getCount() == 0) {
			audioLv.setVisibility(View.INVISIBLE);
		} else {
			audioLv.setAdapter(audioAdapter);
			TabHost.TabSpec tab2 = tabHost.newTabSpec("audioTab");
			tab2.setContent(R.id.audio_list_view);
			tab2.setIndicator(getActivity().getString(R.string.cast_tracks_chooser_dialog_audio));
			tabHost.addTab(tab2);
		}
		
		builder.setView(rootView)
			   .setPositiveButton(getActivity().getString(R.string.cast_tracks_chooser_dialog_ok), (dialog, which) -> {
				   final int selectedAudioIndex = audioAdapter.selectedPosition;
				   // INVALID_POSITION means no choice was recorded, so that track is left
				   // unchanged; audio is applied before subtitles.
				   if (selectedAudioIndex != ListView.INVALID_POSITION) {
					   callbacks.setAudioTrack(selectedAudioIndex);
				   }
				   final int selectedTextIndex = subtitlesAdapter.selectedPosition;
				   if (selectedTextIndex != ListView.INVALID_POSITION) {
					   callbacks.setSubtitlesTrack(selectedTextIndex);
				   }
			   })
			   .setNegativeButton(R.string.cast_tracks_chooser_dialog_cancel, (dialog, which) -> {
			   });
		// If onCreateDialog runs again on this instance, the previous dialog is cancelled first so
		// only the newest stays referenced.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		dialog = builder.create();
		return dialog;
	}

	
	@Override
	public void onDestroyView()
	{
		// Clear the dismiss message so a retained dialog is not dismissed along with the view
		if (getDialog() != null && getRetainInstance())
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}
}
