/*
 * Keeps a single listener on the shared Cast session manager so that each time a Cast session
 * starts or resumes, the login context from CastUtils is sent to the receiver on the namespace
 * from YeloCastChannel. sendStreamDetails sends a JSON stream description on the same namespace.
 * Send results come back through ResultCallbackDispatcher, which calls handleLoginResult or
 * handleStreamDetailsResult. init must run once a shared CastContext is available; if none is, the
 * listener is never registered, yet the instance is still stored, so later init calls do nothing.
 */
package be.lorvonix.yelo4.cast;

import androidx.annotation.NonNull;

import be.lorvonix.YeloCore.kpi.KpiHelper;
import be.lorvonix.yelo.yeloappcommon.CastUtils;
import be.lorvonix.yelo.yeloappcommon.StreamStarterResult;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class CastInitializer implements SessionManagerListener<CastSession> {
    private static final String TAG = CastInitializer.class.getSimpleName();

    /**
     * Set once by init and never reset, so the constructor runs at most once per process.
     */
    private static CastInitializer sInstance;

    private CastInitializer() {
        CastContext castContext = CastContext.getSharedInstance();
        if (castContext != null) {
            castContext.getSessionManager().addSessionManagerListener(this, CastSession.class);
        } else {
            return;
        }

        // A session that was already running before registration produces no onSessionStarted
        // callback, so it is replayed by hand here to send the login context to it.
        CastSession session = castContext.getSessionManager().getCurrentCastSession();

        if (session != null) {
            onSessionStarted(session, session.getSessionId());
        }
    }

    public static void init() {
        if (sInstance == null) {
            sInstance = new CastInitializer();
        }
    }

    private static void onLoginStatus(final Status result) {
        if (result.isSuccess()) {
            //NOOP
        }
    }

    private static void onStreamDetailsStatus(final Status result) {
        if (result.isSuccess()) {
            //NOOP
        }
    }

    @Override
    public void onSessionEnded(@NonNull CastSession castSession, int i) {

    }

    @Override
    public void onSessionEnding(@NonNull CastSession castSession) {

    }

    @Override
    public void onSessionResumeFailed(@NonNull CastSession castSession, int i) {

    }

    @Override
    public void onSessionResumed(CastSession castSession, boolean b) {
        // A resumed session gets the login context again, the same as a freshly started one.
        sendLoginContext(castSession);
    }

    @Override
    public void onSessionResuming(@NonNull CastSession castSession, @NonNull String s) {

    }

    @Override
    public void onSessionStartFailed(@NonNull CastSession castSession, int i) {

    }

    @Override
    public void onSessionStarted(CastSession castSession, @NonNull String s) {
        sendLoginContext(castSession);
    }

    @Override
    public void onSessionStarting(@NonNull CastSession castSession) {

    }

    @Override
    public void onSessionSuspended(@NonNull CastSession castSession, int i) {

    }

    private static void sendLoginContext(@NonNull CastSession session) {
        // A null login context means nothing is sent and no result callback fires.
        String loginContext = CastUtils.getLoginContext();
        if (loginContext != null) {
            try {
                // Any exception thrown while sending is swallowed, so a failed send is silent.
                session.sendMessage(YeloCastChannel.getNamespace(), loginContext)
                        .setResultCallback(ResultCallbackDispatcher.loginResultCallback);
            } catch (Exception e) {
                // NOOP
            }
        }
    }

    /**
     * Sends a payload like
     * {"streamDetails":{"streamId":…,"ffAllowed":…,"prePadding":<offset>},"loggingData":{…,"method":…}};
     * loggingData is added only when a logging event is present, and that event string must parse
     * as a JSON object or the catch below drops the whole message.
     */
    public static void sendStreamDetails(@NonNull CastSession session, @NonNull StreamStarterResult streamStarterResult) {
        try {
            JSONObject castData = new JSONObject();
            JSONObject streamDetailsData = new JSONObject();
            streamDetailsData.put("streamId", streamStarterResult.getStreamId());
            streamDetailsData.put("ffAllowed", streamStarterResult.getFfAllowed());
            streamDetailsData.put("prePadding", streamStarterResult.getOffset());
            castData.put("streamDetails", streamDetailsData);
            if (streamStarterResult.getCastLoggingEvent() != null) {
                JSONObject castLoggingEventData = new JSONObject(streamStarterResult.getCastLoggingEvent());
                // The current playback method from KpiHelper is written into the logging data,
                // replacing any "method" key the event already had.
                castLoggingEventData.put("method", KpiHelper.getPlaybackMethod().stringValue);
                castData.put("loggingData", castLoggingEventData);
            }
            session.sendMessage(YeloCastChannel.getNamespace(), castData.toString())
                    .setResultCallback(ResultCallbackDispatcher.streamDetailsResultCallback);
        } catch (Exception e) {
            // catch all error
        }
    }

    public static void handleLoginResult(Status result) {
        onLoginStatus(result);
    }

    public static void handleStreamDetailsResult(Status result) {
        onStreamDetailsStatus(result);
    }
}
