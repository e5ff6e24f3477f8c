/*
 * Sends one item or remote command to a set-top box and reports the outcome. The constructor picks
 * what to send: a channel, broadcast, VOD, trailer crid, recording or a prepared SwipeRequestBody.
 * run checks the box's capabilities and turns the item into RemoteControlSwipeData. It then sends
 * either the body's remote command or that swipe data through a RemoteControlHandler. Each path
 * that reaches complete calls onSwipeCompleted. Failures also fill an error holder that is posted
 * as a SwipeNotification on the default EventBus, and an in-home failure also posts
 * InHomeStatusChanged(false).
 */
package be.lorvonix.YeloCore.swipe;

import android.text.TextUtils;

import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.YeloCore.recordings.RecordingsJobContext;
import be.lorvonix.yelo.yeloappcommon.ActionSource;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.yelo.yeloappcommon.RemoteCommandActionRemoteCommand;
import be.lorvonix.yelo.yeloappcommon.RemoteControl;
import be.lorvonix.yelo.yeloappcommon.RemoteControlAction;
import be.lorvonix.yelo.yeloappcommon.RemoteControlActionDelegate;
import be.lorvonix.yelo.yeloappcommon.RemoteControlHandler;
import be.lorvonix.yelo.yeloappcommon.RemoteControlStatus;
import be.lorvonix.yelo.yeloappcommon.RemoteControlSwipeData;
import be.lorvonix.yelo.yeloappcommon.RemoteControlSwipeDelegate;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.StbHelper;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo4.events.InHomeStatusChanged;
import be.lorvonix.yelo4.events.SwipeNotification;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class SendSwipeJob extends RecordingsJobContext {

    private static final String TAG = "SendSwipeJob";

    private static final String ERROR_CODE_INHOME_FAILED = "INHOME_CHECK_FAILED";

    /**
     * complete treats only NoError as success; each other value picks the title and message built
     * there.
     */
    public enum SwipeError {
        NoError,
        STBNotCapable,
        STBNotDigicorder,
        NotInHome,
        BoxxyError
    }

    /**
     * Only complete fills this, on failure, and getError reads it; no code in this class sets
     * errorCode.
     */
    public static class SwipeErrorHolder {
        public String errorTitle;
        public String errorMessage;
        public String errorCode;
    }

    /**
     * run or the request callbacks set this before complete reads it. It is never reset, so it
     * holds the last outcome.
     */
    private SwipeError mError = SwipeError.NoError;

    private Stb mBox;
    private EpgChannel mChannel;
    private EpgBroadcast mShow;
    private Vod mVod;
    private Recording mRecording;
    private String mErrorTitle;
    private String mErrorString;
    private SwipeErrorHolder mErrorHolder;
    private String mTrailerCrid;
    /**
     * Holds a position in milliseconds that run converts to whole seconds; it stays 0 unless the
     * four-argument constructor sets it.
     */
    private long mPosition;

    public SendSwipeJob(Stb selectedBox, EpgChannel channel) {
        mBox = selectedBox;
        mChannel = channel;
    }

    public SendSwipeJob(Stb selectedBox, EpgBroadcast show) {
        mBox = selectedBox;
        mShow = show;
    }

    public SendSwipeJob(Stb selectedBox, Vod vod) {
        mBox = selectedBox;
        mVod = vod;
    }

    /**
     * The broadcast or VOD from the position (ms) that the sender gives, such as the player's or
     * the bookmark's; a broadcast then goes as a replay from there, a running one from its start.
     */
    public SendSwipeJob(Stb selectedBox, EpgBroadcast show, Vod vod, long position) {
        mBox = selectedBox;
        mShow = show;
        mVod = vod;
        mPosition = position;
    }

    public SendSwipeJob(Stb selectedBox, String trailerCrid) {
        mBox = selectedBox;
        mTrailerCrid = trailerCrid;
    }

    // recording
    public SendSwipeJob(Stb selectedBox, Recording recording) {
        mBox = selectedBox;
        mRecording = recording;
    }

    // swipeRequestBody
    private SwipeRequestBody requestBody = new SwipeRequestBody();

    /**
     * Field initializers run before constructor bodies, so every other constructor keeps a fresh
     * empty body whose null swiperemote sends run down the swipe-data path. This constructor
     * replaces that body and leaves all item fields null.
     */
    public SendSwipeJob(Stb box, SwipeRequestBody swipeRequestBody) {
        mBox = box;
        requestBody = swipeRequestBody;
    }

    /**
     * Returns null here; subclasses may override it.
     */
    public RemoteControlStatus getStbStatus() {
        return null;
    }

    /**
     * complete calls this hook with true only when mError is NoError; override it to react to the
     * outcome.
     */
    public void onSwipeCompleted(boolean success) {
        // no-op
    }

    /**
     * On failure, complete builds a fresh error holder. The title falls back to a default glossary
     * string when no server title was captured. NotInHome uses its own title and message, and
     * BoxxyError carries the server detail as its message.
     */
    private void complete() {
        if (mError == SwipeError.NoError) {
            onSwipeCompleted(true);
            return;
        }
        mErrorHolder = new SwipeErrorHolder();
        if (mErrorTitle == null) {
            mErrorTitle = Glossary.localizedString("default_swipe_status_failes");
        }

        switch (mError) {
            case STBNotCapable:
                mErrorHolder.errorTitle = mErrorTitle;
                mErrorHolder.errorMessage = Glossary.localizedString("default_swipe_message_upgrade");
                break;
            case STBNotDigicorder:
                mErrorHolder.errorTitle = mErrorTitle;
                // A null box gives an empty name in the message.
                String stbName = mBox == null ? "" : StbHelper.nameOrPrefixedMacAdress(mBox);
                mErrorHolder.errorMessage = AndroidGlossary.getString("default_swipe_message_rec_failed", "Digicorder", stbName);
                break;
            case NotInHome:
                mErrorHolder.errorTitle = Glossary.localizedString("default_swipe_not_home_title");
                mErrorHolder.errorMessage = Glossary.localizedString("default_swipe_not_home_subtitle");
                break;
            case BoxxyError:
                mErrorHolder.errorTitle = mErrorTitle;
                mErrorHolder.errorMessage = mErrorString;
                break;
            default:
                break;
        }

        // The holder is posted before the hook runs, so listeners and subclasses see the same
        // error object.
        EventBus.getDefault().post(new SwipeNotification(mErrorHolder));
        onSwipeCompleted(false);
    }

    public SwipeErrorHolder getError() {
        return mErrorHolder;
    }

    @Override
    public void run() {
        // Capability checks set mError and report it before any request is sent.
        if (mBox == null) {
            // With no box, run returns at once: it sends no request, builds no error holder and
            // makes no onSwipeCompleted call.
            return;
        }

        // Swipe capability is checked first, so a box without it reports STBNotCapable even for a
        // recording.
        if (!StbHelper.stbHasSwipeCapability(mBox)) {
            mError = SwipeError.STBNotCapable;
            complete();
            return;
        }

        // Only a recording also needs the recorder capability.
        if (mRecording != null) {
            if (!StbHelper.stbHasRecorderCapability(mBox)) {
                mError = SwipeError.STBNotDigicorder;
                complete();
                return;
            }
        }

        // convert selected item to RemoteControlSwipeData
        RemoteControlSwipeData data = null;
        // A broadcast is checked before a channel or VOD. When the four-argument constructor gets
        // both a broadcast and a VOD, the broadcast wins.
        if (mShow != null) {
            data = Epg.getSwipeData(mShow);
            // With a positive position, a broadcast that already has swipe data or is live is sent
            // as a replay from that point. For example, 90,500 ms becomes 90 seconds, since
            // toSeconds truncates. Otherwise the result of Epg.getSwipeData stands, even if it is
            // null.
            if (mPosition > 0 && (data != null || Epg.isLive(mShow))) {
                data = new RemoteControlSwipeData(null, mShow.getCridImii(), (int) mShow.getRecPreTimeInSeconds(), null, null, null, null,
                        (int) TimeUnit.MILLISECONDS.toSeconds(mPosition), (int) mShow.getDurationInSeconds(), false);
            }
        } else if (mChannel != null) {
            // A channel sends only its STB unique name, with zero position and duration.
            data = new RemoteControlSwipeData(mChannel.getStbuniquename(), null, 0, null, null, null, null, 0, 0, false);
        } else if (mVod != null) {
            // A VOD starts at the given position in seconds, which is 0 unless set, and runs over
            // its proplength.
            data = new RemoteControlSwipeData(null, null, 0, mVod.getLysisid(), null, null, null, (int) TimeUnit.MILLISECONDS.toSeconds(mPosition), (int) mVod.getProplength(), true);
        } else if (!TextUtils.isEmpty(mTrailerCrid)) {
            // A trailer sends only its crid.
            data = new RemoteControlSwipeData(null, null, 0, null, mTrailerCrid, null, null, 0, 0, false);
        } else if (mRecording != null) {
            // Collects the recordings that share this recording's event PVR id, then drops those
            // stored on another box, so only a copy on the selected box is sent.
            ArrayList<Recording> recordings;
            recordings = Recordings.createRecordingsHandler().recordingsForEventPvrId(mRecording.getEventPvrId());
            if (!recordings.isEmpty()) {
                for (Iterator<Recording> itr = recordings.iterator(); itr.hasNext(); ) {
                    Recording rec = itr.next();
                    if (!Objects.equals(rec.getStbId(), mBox.getStbId())) {
                        itr.remove();
                    }
                }
            }
            if (!recordings.isEmpty()) {
                Recording rec1 = recordings.get(0);
                long durationInSec = 0;
                // The duration is end minus start. For example, 1,800,000 ms gives 1800 seconds,
                // and a missing start or end time leaves it at 0.
                if (rec1.getRecordingEndTime() != null && rec1.getRecordingStartTime() != null)
                    durationInSec = TimeUnit.MILLISECONDS.toSeconds(rec1.getRecordingEndTime().getTime() - rec1.getRecordingStartTime().getTime());
                // The first remaining recording is used; if none remain, data stays null.
                data = new RemoteControlSwipeData(null, null, 0, null, null, rec1.getRecordingId(), rec1.getStbId(), 0, (int) durationInSec, true);
            }
        }

        RemoteControlHandler remoteControl = RemoteControl.createRemoteControlForStb(mBox.getStbId(), ActionSource.TN_DISCOVER, null);
        // actions
        if (requestBody.swiperemote != null) {

            RemoteCommandActionRemoteCommand remoteCommandType;
            SwipeRequestBody.SwipeRemoteAction swipeRemoteAction = requestBody.swiperemote.action;
            // A remote command in the request body takes precedence over any swipe data built
            // above. Key has no command mapping, so it falls to default and run returns without
            // calling complete.
            switch (swipeRemoteAction) {
                case Mute:
                    remoteCommandType = RemoteCommandActionRemoteCommand.TN_MUTE;
                    break;
                case Unmute:
                    remoteCommandType = RemoteCommandActionRemoteCommand.TN_UNMUTE;
                    break;
                case PowerOn:
                    remoteCommandType = RemoteCommandActionRemoteCommand.TN_POWERON;
                    break;
                case SetVolume:
                    remoteCommandType = RemoteCommandActionRemoteCommand.TN_ADJUSTVOLUME;
                    break;
                case SkipFWD:
                    remoteCommandType = RemoteCommandActionRemoteCommand.TN_SKIPFWD;
                    break;
                case SkipBWD:
                    remoteCommandType = RemoteCommandActionRemoteCommand.TN_SKIPBACK;
                    break;
                case FFWD:
                    remoteCommandType = RemoteCommandActionRemoteCommand.TN_FASTFORWARD;
                    break;
                case RWND:
                    remoteCommandType = RemoteCommandActionRemoteCommand.TN_REWIND;
                    break;
                case PAUSE:
                    remoteCommandType = RemoteCommandActionRemoteCommand.TN_PAUSE;
                    break;
                case PLAY:
                    remoteCommandType = RemoteCommandActionRemoteCommand.TN_PLAY;
                    break;
                default:
                    return;
            }

            // Only the first parameter's value is sent, such as the skip seconds; a null or empty
            // parameter list sends 0.
            int param = 0;
            if (requestBody.swiperemote.parameter != null && requestBody.swiperemote.parameter.size() > 0)
                param = requestBody.swiperemote.parameter.get(0).value;

            remoteControl.doRemoteControlAction(new RemoteControlAction(remoteCommandType, param), new RemoteControlActionDelegate() {
                @Override
                public void onRemoteControlActionSuccess(RemoteControlAction rca) {
                    complete();
                }

                @Override
                public void onRemoteControlActionFailure(RemoteControlAction rca, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                    // A null or empty error list is still reported as a failure, without a server
                    // title or detail.
                    mError = SwipeError.BoxxyError;
                    if (errors != null && !errors.isEmpty()) {
                        be.lorvonix.yelo.yeloappcommon.Error err = errors.get(0);
                        mErrorTitle = err.getTitle();
                        mErrorString = err.getDetail();
                        // An error detail containing the in-home marker turns the failure into
                        // NotInHome and announces the home status change.
                        if (err.getDetail() != null && err.getDetail().contains(ERROR_CODE_INHOME_FAILED)) {
                            mError = SwipeError.NotInHome;
                            EventBus.getDefault().post(new InHomeStatusChanged(false));
                        } else {
                            mError = SwipeError.BoxxyError;
                        }
                    }
                    complete();
                }
            });
        } else if (data != null) {
            // Swipe failures are handled like command failures: the first error's title and detail
            // are kept, and the in-home check applies.
            remoteControl.doSwipe(data, new RemoteControlSwipeDelegate() {
                @Override
                public void onRemoteControlSwipeSuccess() {
                    complete();
                }

                @Override
                public void onRemoteControlSwipeFailure(ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                    mError = SwipeError.BoxxyError;
                    if (errors != null && !errors.isEmpty()) {
                        be.lorvonix.yelo.yeloappcommon.Error err = errors.get(0);
                        mErrorTitle = err.getTitle();
                        mErrorString = err.getDetail();
                        if (err.getDetail() != null && err.getDetail().contains(ERROR_CODE_INHOME_FAILED)) {
                            mError = SwipeError.NotInHome;
                            EventBus.getDefault().post(new InHomeStatusChanged(false));
                        } else {
                            mError = SwipeError.BoxxyError;
                        }
                    }
                    complete();
                }
            });
        } else {
            // Nothing to send, such as a recording that is not on the selected box.
            mError = SwipeError.BoxxyError;
            complete();
        }
    }
}
