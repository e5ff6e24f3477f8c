/*
 * Gives each instance a fixed integer index and uses it to stand in for many unrelated callbacks:
 * dialog clicks, broadcast picks, DRM event dispatch, extractor factories, ID3 frame predicates,
 * track-selection invalidation and format filtering. Each interface method switches on that index
 * to pick the static handler it forwards to. The index ranges used by the switches are 0–6 for
 * dialog clicks, 8–11 for DRM events, 13–25 for extractors and 17 for the frame predicate. Any
 * other index falls to that switch's default branch. Instances hold nothing but the final index,
 * so the shared constants below can be reused by any caller.
 */
package be.lorvonix.yelo4.detailpage;

import android.content.DialogInterface;

import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.detailpage.data.DetailBroadcastAsset;
import be.lorvonix.yelo4.detailpage.recordings.DetailRecordingDialogUtil;
import be.lorvonix.yelo4.discover.DiscoverFilterDialog;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.player.utils.PlayerHelper;
import be.lorvonix.yelo4.recordings.MyTVRecordingsFragment;
import be.lorvonix.yelo4.recordings.RecordingsFilterDialog;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.amr.AmrExtractor;
import com.google.android.exoplayer2.extractor.flv.FlvExtractor;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import com.google.android.exoplayer2.extractor.ts.Ac3Extractor;
import com.google.android.exoplayer2.extractor.ts.Ac4Extractor;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.extractor.ts.PsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.trackselection.BufferSizeAdaptationBuilder;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.util.EventDispatcher;

public final class DetailActionDispatcher implements YeloAlertDialog.OnClickListener, DetailBroadcastPicker.PickerDelegate, EventDispatcher.Event, ExtractorsFactory, Id3Decoder.FramePredicate, TrackSelector.InvalidationListener, BufferSizeAdaptationBuilder.DynamicFormatFilter {
    /**
     * There is one shared instance for each index from 0 to 29. A caller picks the constant whose
     * index matches the branch it needs in the interface method it will invoke.
     */
    public static final DetailActionDispatcher ACTION_0 = new DetailActionDispatcher(0);
    public static final DetailActionDispatcher ACTION_1 = new DetailActionDispatcher(1);
    public static final DetailActionDispatcher ACTION_2 = new DetailActionDispatcher(2);
    public static final DetailActionDispatcher ACTION_3 = new DetailActionDispatcher(3);
    public static final DetailActionDispatcher ACTION_4 = new DetailActionDispatcher(4);
    public static final DetailActionDispatcher ACTION_5 = new DetailActionDispatcher(5);
    public static final DetailActionDispatcher ACTION_6 = new DetailActionDispatcher(6);
    public static final DetailActionDispatcher ACTION_7 = new DetailActionDispatcher(7);
    public static final DetailActionDispatcher ACTION_8 = new DetailActionDispatcher(8);
    public static final DetailActionDispatcher ACTION_9 = new DetailActionDispatcher(9);
    public static final DetailActionDispatcher ACTION_10 = new DetailActionDispatcher(10);
    public static final DetailActionDispatcher ACTION_11 = new DetailActionDispatcher(11);
    public static final DetailActionDispatcher ACTION_12 = new DetailActionDispatcher(12);
    public static final DetailActionDispatcher ACTION_13 = new DetailActionDispatcher(13);
    public static final DetailActionDispatcher ACTION_14 = new DetailActionDispatcher(14);
    public static final DetailActionDispatcher ACTION_15 = new DetailActionDispatcher(15);
    public static final DetailActionDispatcher ACTION_16 = new DetailActionDispatcher(16);
    public static final DetailActionDispatcher ACTION_17 = new DetailActionDispatcher(17);
    public static final DetailActionDispatcher ACTION_18 = new DetailActionDispatcher(18);
    public static final DetailActionDispatcher ACTION_19 = new DetailActionDispatcher(19);
    public static final DetailActionDispatcher ACTION_20 = new DetailActionDispatcher(20);
    public static final DetailActionDispatcher ACTION_21 = new DetailActionDispatcher(21);
    public static final DetailActionDispatcher ACTION_22 = new DetailActionDispatcher(22);
    public static final DetailActionDispatcher ACTION_23 = new DetailActionDispatcher(23);
    public static final DetailActionDispatcher ACTION_24 = new DetailActionDispatcher(24);
    public static final DetailActionDispatcher ACTION_25 = new DetailActionDispatcher(25);
    public static final DetailActionDispatcher ACTION_26 = new DetailActionDispatcher(26);
    public static final DetailActionDispatcher ACTION_27 = new DetailActionDispatcher(27);
    public static final DetailActionDispatcher ACTION_28 = new DetailActionDispatcher(28);
    public static final DetailActionDispatcher ACTION_29 = new DetailActionDispatcher(29);
    /**
     * This is the only state, and every switch below reads it. The same instance therefore behaves
     * differently depending on which interface method is called.
     */
    public final int index;

    /**
     * Any int is accepted. A value outside a method's listed cases takes that method's default
     * branch, so no index is rejected here.
     */
    public DetailActionDispatcher(int index) {
        this.index = index;
    }

    @Override // com.google.android.exoplayer2.util.EventDispatcher.Event
    public final void sendTo(Object target) {
        switch (index) {
            case 8:
                ((DefaultDrmSessionEventListener) target).onDrmKeysRestored();
                return;
            case 9:
                ((DefaultDrmSessionEventListener) target).onDrmKeysLoaded();
                return;
            case 10:
                ((DefaultDrmSessionEventListener) target).onDrmSessionAcquired();
                return;
            case 11:
                ((DefaultDrmSessionEventListener) target).onDrmKeysRemoved();
                return;
            default:
                ((DefaultDrmSessionEventListener) target).onDrmSessionReleased();
                return;
        }
    }

    @Override // com.google.android.exoplayer2.trackselection.TrackSelector.InvalidationListener
    public void onTrackSelectionsInvalidated() {
        // This forwards with no arguments and ignores the index, so every instance behaves the
        // same here.
        DownloadHelper.f();
    }

    @Override // com.google.android.exoplayer2.metadata.id3.Id3Decoder.FramePredicate
    public boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3) {
        switch (this.index) {
            case 17:
                return Mp3Extractor.c(majorVersion, id0, id1, id2, id3);
            default:
                return Id3Decoder.b(majorVersion, id0, id1, id2, id3);
        }
    }

    @Override // com.google.android.exoplayer2.extractor.ExtractorsFactory
    public Extractor[] createExtractors() {
        switch (this.index) {
            case 13:
                return AmrExtractor.b();
            case 14:
                return FlvExtractor.b();
            case 15:
                return MatroskaExtractor.b();
            case 16:
                return Mp3Extractor.b();
            case 17:
            // Case 17 is grouped with default, so ACTION_17 returns WAV extractors here, even
            // though its evaluate takes the MP3 branch.
            default:
                return WavExtractor.b();
            case 18:
                return FragmentedMp4Extractor.c();
            case 19:
                return Mp4Extractor.b();
            case 20:
                return OggExtractor.b();
            case 21:
                return Ac3Extractor.b();
            case 22:
                return Ac4Extractor.b();
            case 23:
                return AdtsExtractor.b();
            case 24:
                return PsExtractor.b();
            case 25:
                return TsExtractor.e();
        }
    }

    @Override // DetailBroadcastPicker.PickerDelegate
    public void onBroadcastSelected(int i, DetailBroadcastAsset detailBroadcastAsset) {
        // The position and asset are passed on unchanged, whatever the index.
        DetailTitle.postBroadcastSelected(i, detailBroadcastAsset);
    }

    @Override // YeloAlertDialog.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.index) {
            case 0:
                BaseDetailActivity.onAddFavoriteDeclined(dialogInterface, i);
                return;
            case 1:
            default:
                RecordingsFilterDialog.onBoxSelected(dialogInterface, i);
                return;
            case 2:
                DetailRecordingDialogUtil.dismissRecordDialog(dialogInterface, i);
                return;
            case 3:
                DiscoverFilterDialog.onFilterConfirmed(dialogInterface, i);
                return;
            case 4:
                YeloActivity.dismissDialog(dialogInterface, i);
                return;
            case 5:
                PlayerHelper.handleDialogClick(dialogInterface, i);
                return;
            case 6:
                MyTVRecordingsFragment.ignoreDialogClick(dialogInterface, i);
                return;
        }
    }

    @Override // com.google.android.exoplayer2.trackselection.BufferSizeAdaptationBuilder.DynamicFormatFilter
    public boolean isFormatAllowed(Format format, int i, boolean z) {
        // Every format is allowed for every index, so this filter never removes a format from
        // adaptation.
        return true;
    }
}
