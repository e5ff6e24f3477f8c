/*
 * Base for recording jobs run as Runnables, giving subclasses helpers that post confirmation and
 * set-top-box error notifications on the default EventBus.
 */
package be.lorvonix.YeloCore.recordings;

import android.text.TextUtils;

import be.lorvonix.yelo4.events.RecordingConfirmNotification;
import be.lorvonix.yelo4.events.STBNotification;

import org.greenrobot.eventbus.EventBus;

public abstract class RecordingsJobContext implements Runnable
{
    /**
     * Result carried by a RecordingsUpdated event; the bookmark job posts none.
     */
    public static class BoxxyResult {
    }

    public void displayConfirmation(RecordingConfirmNotification.RecordingConfirmInfo.Type type, String id) {
        EventBus.getDefault().post(new RecordingConfirmNotification( new RecordingConfirmNotification.RecordingConfirmInfo(type, id) ));
    }

    /**
     * A null or empty STB code is sent as the id "default", with an empty title.
     */
    public void displaySTBError(String stbCode) {
        String id = TextUtils.isEmpty(stbCode) ? "default" : stbCode;
        EventBus.getDefault().post(new STBNotification( id, "" ));
    }

    /**
     * Same as the two-argument form, but the confirmation info also carries a title.
     */
    public void displayConfirmation(RecordingConfirmNotification.RecordingConfirmInfo.Type type, String id, String title) {
        EventBus.getDefault().post(new RecordingConfirmNotification( new RecordingConfirmNotification.RecordingConfirmInfo(type, id, title) ));
    }

    public void displaySTBError(String stbCode, String title) {
        String id = TextUtils.isEmpty(stbCode) ? "default" : stbCode;
        EventBus.getDefault().post(new STBNotification( id, title ));
    }
}
