/*
 * Robolectric tests, run in landscape, that drive the player screen opened from the main screen
 * while a backend runs on port 8089 for each test. playMovie starts a movie and waits until it
 * renders. chooser opens the tracks dialog, pick taps one of its rows and checked reads which row
 * is marked, so a test can set tracks in one player and read them back in the next. The record
 * test and the Up test change the backend's JSON state or the shadowed system services before
 * opening the player, then check what the player did to them.
 */
package be.lorvonix.yelo4.player;

import static be.lorvonix.yelo4.player.PlaybackTest.await;
import static be.lorvonix.yelo4.player.PlaybackTest.card;
import static be.lorvonix.yelo4.player.PlaybackTest.player;
import static be.lorvonix.yelo4.player.PlaybackTest.tap;
import static be.lorvonix.yelo4.player.PlaybackTest.watchTv;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import backend.StandInBackend;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo4.detailpage.SingleVodDetailActivity;
import be.lorvonix.yelo4.main.YeloMainActivity;
import be.lorvonix.yelo4.player.utils.PlayerHelper;

/** The player's controls beyond pause and seek (PlaybackTest): tracks, picture-in-picture, record, Up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PlayerControlsTest {
    /**
     * Created anew before every test; tests read and edit its JSON through state() to seed
     * settings and inspect planned recordings.
     */
    private StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start(8089);
    }

    @After
    public void stopBackend() throws Exception {
        // Runs before the backend stops, so jobs the activities left running can still reach it
        // while they finish.
        be.lorvonix.yelo4.boot.OpenActivities.letJobsEnd();
        backend.stop();
    }

    /** The movie playing in the player that "Watch" on its page opened. */
    static ActivityController<PipPlayerActivity> playMovie(YeloMainActivity main) throws InterruptedException {
        // Fetches the movie's details by its crid, then starts its stream from the main screen.
        Vod movie = VodService.getVODDetailsForCrid("vod-movie-1");
        PlayerHelper.startVodStream(main, movie, null);
        ActivityController<PipPlayerActivity> controller = player(main);
        // Returns only after the player reports that rendering started, so callers can rely on a
        // playing stream.
        assertTrue(await(() -> controller.get().mRenderStarted));
        return controller;
    }

    /** The tracks chooser the CC button opened. */
    static DialogFragment chooser(PipPlayerActivity activity) throws InterruptedException {
        // Waits until the CC button is enabled, as a user could only tap it from then on.
        assertTrue(await(() -> activity.findViewById(R.id.player_cc_button).isEnabled()));
        activity.findViewById(R.id.player_cc_button).performClick();
        // The dialog fragment is added under the tag "subs" after the click, not during it, hence
        // the wait.
        assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentByTag("subs") != null));
        DialogFragment chooser = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("subs");
        // The fragment's dialog exists and shows only some time after the fragment is added; pick
        // and checked read views from it, so they need it showing.
        assertTrue(await(() -> chooser.getDialog() != null && chooser.getDialog().isShowing()));
        return chooser;
    }

    /** Taps the row of the chooser's tab, as a finger does once the tab shows. */
    static void pick(DialogFragment chooser, String tab, int list, int row) throws InterruptedException {
        ((TabHost) chooser.getDialog().findViewById(R.id.tab_host)).setCurrentTabByTag(tab);
        ListView rows = chooser.getDialog().findViewById(list);
        // The list needs more than row children before row exists: row 1 needs 2.
        assertTrue(await(() -> rows.getChildCount() > row));
        rows.getChildAt(row).performClick();
    }

    /**
     * The row the list's adapter marks as selected, zero-based, read directly from the
     * TextChooserAdapter.
     */
    static int checked(DialogFragment chooser, int list) {
        return ((TextChooserAdapter) ((ListView) chooser.getDialog().findViewById(list)).getAdapter()).selectedPosition;
    }

    /** The chooser lists the stream's tracks; the chosen languages are kept, and the next stream starts with them. */
    @Test
    public void theChosenTracksAreKeptForTheNextStream() throws Exception {
        YeloMainActivity main = watchTv();
        ActivityController<PipPlayerActivity> first = playMovie(main);
        DialogFragment chooser = chooser(first.get());
        ListView audio = chooser.getDialog().findViewById(R.id.audio_list_view);
        // Two audio tracks, with English second at index 1; index 1 of the subtitles lists French.
        assertEquals(2, audio.getAdapter().getCount());
        assertEquals("English", audio.getAdapter().getItem(1));
        assertEquals("français", ((ListView) chooser.getDialog().findViewById(R.id.text_list_view)).getAdapter().getItem(1));
        // Each pick first switches the tab, then taps row 1: English audio, then French subtitles.
        pick(chooser, "audioTab", R.id.audio_list_view, 1);
        pick(chooser, "textTab", R.id.text_list_view, 1);
        ((AlertDialog) chooser.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first player is reset and fully destroyed, so the second stream gets a new activity
        // and only what was kept carries over.
        PlayerHelper.resetPlayerState(first.get());
        first.pause().stop().destroy();
        // The next stream starts with English audio and French subtitles, as the chooser shows.
        PipPlayerActivity next = playMovie(main).get();
        DialogFragment again = chooser(next);
        // Row 1 marked in both lists shows the new player starts from the languages chosen before.
        assertEquals(1, checked(again, R.id.audio_list_view));
        assertEquals(1, checked(again, R.id.text_list_view));
    }

    /** Home enters picture-in-picture; its remote action pauses, then plays. */
    @Test
    public void homeEntersPictureInPictureWithItsPlayPauseAction() throws Exception {
        YeloMainActivity main = watchTv();
        // Without this system feature, leaving the player would not enter picture-in-picture.
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        ActivityController<PipPlayerActivity> controller = playMovie(main);
        PipPlayerActivity activity = controller.get();
        // Sends the user-leaving callback that pressing Home gives an activity.
        controller.userLeaving();
        assertTrue(activity.isInPictureInPictureMode());
        // The system tells the activity it is in its window now.
        activity.onPictureInPictureModeChanged(true, new Configuration(activity.getResources().getConfiguration()));
        // The window's action is the pause action the player set, then the play action.
        PendingIntent pause = PendingIntent.getBroadcast(activity, 2, new Intent("media_control"), PendingIntent.FLAG_NO_CREATE);
        // With FLAG_NO_CREATE, getBroadcast returns null unless a matching broadcast intent
        // ("media_control", request code 2) already exists, so a non-null result shows the player
        // registered it.
        assertTrue("no pause action", pause != null);
        pause.send();
        assertTrue(await(() -> !activity.getPlayer().isPlaying()));
        // Once paused, the action registered under request code 1 is looked up and sent, and
        // playback must resume.
        PendingIntent play = PendingIntent.getBroadcast(activity, 1, new Intent("media_control"), PendingIntent.FLAG_NO_CREATE);
        assertTrue("no play action", play != null);
        play.send();
        assertTrue(await(() -> activity.getPlayer().isPlaying()));
    }

    /** The record item while live opens the record dialog with the user's defaults; OK plans the recording. */
    @Test
    public void theRecordItemPlansTheLiveProgramme() throws Exception {
        // The user's defaults are put into the backend before the main screen opens: 5 minutes
        // before, 10 after, on the recorder with this MAC, which the checks below expect to be the
        // Attic box, id stb-attic.
        JsonObject settings = new JsonObject();
        settings.addProperty("recordBefore", "5");
        settings.addProperty("recordAfter", "10");
        settings.addProperty("recordProtect", "Unprotected");
        settings.addProperty("recordRate", "ThisEpisode");
        settings.addProperty("recordKeep", "UntilDeleted");
        settings.addProperty("defaultRecorder", "0A:00:00:00:00:02");
        backend.state().getAsJsonObject("user").add("recordingSettings", settings);
        // The count before planning, so the wait below detects the recording OK adds.
        int seeded = backend.state().getAsJsonArray("recordings").size();
        YeloMainActivity main = watchTv();
        // Tapping the second live card opens the player on a live channel.
        tap(card(main, 1));
        PipPlayerActivity activity = player(main).get();
        // The record item is checked only once the live show is known and the options menu holds a
        // visible record item.
        assertTrue(await(() -> activity.mCurrentLiveShow != null && activity.mOptionsMenu != null
                && activity.mOptionsMenu.findItem(R.id.action_record) != null
                && activity.mOptionsMenu.findItem(R.id.action_record).isVisible()));
        // Kept to find this programme's recording among any others in the backend.
        String pvrId = activity.mCurrentLiveShow.getEventpvrid();
        MenuItem record = activity.mOptionsMenu.findItem(R.id.action_record);
        assertEquals(Glossary.localizedString("default_epg_action_record"), record.getTitle().toString());
        // Runs the item's action as a tap on it would.
        activity.mOptionsMenu.performIdentifierAction(R.id.action_record, 0);
        // The dialog is recognised by its localized title followed by ": " and the programme's
        // title.
        String title = Glossary.localizedString("default_plan_recording_title") + ": " + activity.mCurrentLiveShow.getTitle();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(title)));
        String dialog = text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The programme has begun: the default box and the padding after it; none before.
        assertTrue(dialog, dialog.contains("Attic") && dialog.contains("10 minutes") && !dialog.contains("5 minutes"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Planning reaches the backend asynchronously; the list only grows once it has arrived.
        assertTrue(await(() -> backend.state().getAsJsonArray("recordings").size() > seeded));
        JsonObject planned = null;
        // If several recordings share the pvr id, the last one in the list is kept.
        for (JsonElement e : backend.state().getAsJsonArray("recordings")) {
            if (pvrId.equals(e.getAsJsonObject().get("eventPvrId").getAsString())) planned = e.getAsJsonObject();
        }
        assertTrue("not planned", planned != null);
        // Planned on the default box with the 10-minute after margin; the 5-minute before margin
        // was dropped because the show had begun.
        assertEquals("stb-attic", planned.get("stbId").getAsString());
        assertEquals(10, planned.get("recordAfterMargin").getAsInt());
    }

    /**
     * Collects the text of every TextView under the view, depth first, one per line; hidden views
     * are included since visibility is not checked.
     */
    static String text(android.view.View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof android.widget.TextView) out.append(((android.widget.TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) out.append(text(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Up brings the detail page's task back to the front and closes the player. */
    @Test
    public void upGoesBackToTheDetailPage() throws Exception {
        YeloMainActivity main = watchTv();
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        // A task whose recent-task info names the movie's detail page as its top activity,
        // registered below as the app's only task.
        ActivityManager.AppTask detail = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.topActivity = new ComponentName(main, SingleVodDetailActivity.class);
        ((ShadowAppTask) Shadow.extract(detail)).setTaskInfo(info);
        shadowOf(main.getSystemService(ActivityManager.class)).setAppTasks(Collections.singletonList(detail));
        PipPlayerActivity activity = playMovie(main).get();
        // Selecting android.R.id.home is how a tap on Up reaches the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // The player must move that detail task to the front and finish itself.
        assertTrue(((ShadowAppTask) Shadow.extract(detail)).hasMovedToFront());
        assertTrue(activity.isFinishing());
    }
}
