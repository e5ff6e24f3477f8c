/*
 * Lets one class stand in for many unrelated callback interfaces. Each constructor stores a target
 * object together with a kind code. Each interface method casts the target and forwards to a
 * static handler chosen by that code. Every constructor overload sets its own code, so the code
 * always matches the stored type, but a cast succeeds only if the instance is handed to the
 * interface its target belongs to. Methods that serve several kinds switch on the code, and those
 * that serve one kind forward without checking it.
 */
package be.lorvonix.yelo4.boot;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import be.lorvonix.yelo4.customviews.RecyclerItemClickListener;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.epg.EPGPhoneChannelActivity;
import be.lorvonix.yelo4.epg.EPGTabletFragment;
import be.lorvonix.yelo4.recordings.MyTVRecordingsFragment;
import be.lorvonix.yelo4.recordings.RecordingsFilterDialog;
import be.lorvonix.yelo4.settings.SettingsAccountPreference;
import be.lorvonix.yelo4.settings.SettingsDetailFragment;
import be.lorvonix.yelo4.sports.LoadCallback;
import be.lorvonix.yelo4.sports.SportsFragment;

import com.google.android.exoplayer2.drm.DefaultDrmSession;
import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.scheduler.RequirementsWatcher;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.RandomTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.google.android.exoplayer2.util.EventDispatcher;

import io.sentry.Sentry;
import io.sentry.SentryOptions;

import java.util.List;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

public final class DispatchingCallbacks implements YeloAlertDialog.OnClickListener, RecyclerItemClickListener.OnItemClickListener,
        BetterLinkMovementMethod.OnLinkClickListener, LoadCallback, EventDispatcher.Event, RequirementsWatcher.Listener,
        TrackSelectionUtil.AdaptiveTrackSelectionFactory, Sentry.OptionsConfiguration {
    // Selects which target method a callback is dispatched to
    public final int kind;
    /**
     * The runtime type of this object is what the kind code promises, so every cast below depends
     * on which constructor built the instance.
     */
    public final Object target;

    public DispatchingCallbacks(SwitchCompat target) {
        kind = 5;
        this.target = target;
    }

    public DispatchingCallbacks(BootScreenActivity target) {
        kind = 0;
        this.target = target;
    }

    public DispatchingCallbacks(LoginActivity target) {
        kind = 1;
        this.target = target;
    }

    /**
     * Kind 7 has no case of its own: onClick's default branch passes this listener to
     * SettingsDetailFragment.onHdbQualityOptionSelected.
     */
    public DispatchingCallbacks(YeloAlertDialog.OnClickListener target) {
        kind = 7;
        this.target = target;
    }

    public DispatchingCallbacks(EPGPhoneChannelActivity target) {
        kind = 2;
        this.target = target;
    }

    public DispatchingCallbacks(EPGTabletFragment target) {
        kind = 3;
        this.target = target;
    }

    public DispatchingCallbacks(MyTVRecordingsFragment target) {
        kind = 4;
        this.target = target;
    }

    public DispatchingCallbacks(SettingsAccountPreference target) {
        kind = 6;
        this.target = target;
    }

    public DispatchingCallbacks(SportsFragment target) {
        kind = 8;
        this.target = target;
    }

    public DispatchingCallbacks(DefaultDrmSessionManager.MissingSchemeDataException target) {
        kind = 10;
        this.target = target;
    }

    public DispatchingCallbacks(DownloadManager target) {
        kind = 11;
        this.target = target;
    }

    public DispatchingCallbacks(FixedTrackSelection.Factory target) {
        kind = 12;
        this.target = target;
    }

    public DispatchingCallbacks(RandomTrackSelection.Factory target) {
        kind = 13;
        this.target = target;
    }

    /**
     * Java overload resolution picks the most specific constructor, so an argument typed as
     * MissingSchemeDataException goes to the kind 10 constructor above rather than here.
     */
    public DispatchingCallbacks(Exception target) {
        kind = 9;
        this.target = target;
    }

    /**
     * A String target is used only by configure, which hands it to Sentry.a together with the
     * options.
     */
    public DispatchingCallbacks(String target) {
        kind = 14;
        this.target = target;
    }

    @Override
    public void configure(SentryOptions options) {
        // The cast is unconditional, so an instance built around any non-String target throws
        // ClassCastException here.
        Sentry.a((String) target, options);
    }

    @Override
    public TrackSelection createAdaptiveTrackSelection(TrackSelection.Definition definition) {
        // Kind 12 builds from the fixed-selection factory. Any other kind falls through to the
        // random factory cast, which only succeeds when the target is a
        // RandomTrackSelection.Factory.
        switch (kind) {
            case 12:
                return FixedTrackSelection.Factory.a((FixedTrackSelection.Factory) target, definition);
            default:
                return RandomTrackSelection.Factory.a((RandomTrackSelection.Factory) target, definition);
        }
    }

    @Override
    public void loaded(List list) {
        // Single-kind forward: only an instance built from a SportsFragment (kind 8) passes this
        // cast.
        SportsFragment.handleLoadedShows((SportsFragment) target, list);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Kinds 0, 1, 4 and 5 each get their own handler. Every other kind, including 7, reaches
        // the settings handler, which expects the target to be a YeloAlertDialog.OnClickListener.
        switch (kind) {
            case 0:
                BootScreenActivity.handleDialogClick((BootScreenActivity) target, dialog, which);
                return;
            case 1:
                LoginActivity.onLoginFailedDismissed((LoginActivity) target, dialog, which);
                return;
            case 4:
                MyTVRecordingsFragment.confirmDeleteRecordings((MyTVRecordingsFragment) target, dialog, which);
                return;
            case 5:
                RecordingsFilterDialog.onWatchableConfirmed((SwitchCompat) target, dialog, which);
                return;
            default:
                SettingsDetailFragment.onHdbQualityOptionSelected((YeloAlertDialog.OnClickListener) target, dialog, which);
                return;
        }
    }

    @Override
    public boolean onClick(TextView view, String url) {
        // Only kind 6 targets pass this cast. The handler's boolean goes back to the link movement
        // method unchanged.
        return SettingsAccountPreference.handleLinkClick((SettingsAccountPreference) target, view, url);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Kind 2 selects a day on the phone channel screen. Any other kind is handled as a click
        // on the tablet EPG fragment.
        switch (kind) {
            case 2:
                EPGPhoneChannelActivity.selectDay((EPGPhoneChannelActivity) target, view, position);
                return;
            default:
                EPGTabletFragment.handleItemClick((EPGTabletFragment) target, view, position);
                return;
        }
    }

    @Override
    public void onRequirementsStateChanged(RequirementsWatcher watcher, int notMetRequirements) {
        // Forwards the watcher and its bitmask of unmet requirements to the stored
        // DownloadManager's handler.
        DownloadManager.a((DownloadManager) target, watcher, notMetRequirements);
    }

    @Override
    public void sendTo(Object listener) {
        // Each listener the dispatcher passes in is cast to DefaultDrmSessionEventListener and
        // given the stored exception. Kind 9 uses DefaultDrmSession's handler; any other kind uses
        // the session manager's handler.
        switch (kind) {
            case 9:
                DefaultDrmSession.b((Exception) target, (DefaultDrmSessionEventListener) listener);
                return;
            default:
                DefaultDrmSessionManager.b((DefaultDrmSessionManager.MissingSchemeDataException) target,
                        (DefaultDrmSessionEventListener) listener);
                return;
        }
    }
}
