/*
 * Saves playback bookmarks for media playing on a Cast receiver. init builds one instance, which
 * registers for session events and also picks up a session already running at that moment. When a
 * session starts or resumes, it attaches to that session's RemoteMediaClient as a progress
 * listener at the configured bookmark interval, after first handling the current position itself.
 * Each progress update that passes the checks reads a "vodId" or "broadcastId" from the media's
 * custom data, then looks up the item and saves the bookmark on a new thread. mRemoteMediaClient
 * and latestProgress are shared between the session callbacks and the progress callback.
 */
package be.lorvonix.yelo4.cast;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.bookmark.BookmarkHelper;
import be.lorvonix.YeloCore.epg.EPGService;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo4.data.TVShow;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.json.JSONException;
import org.json.JSONObject;

public class CastBookmarker implements SessionManagerListener<CastSession>, RemoteMediaClient.ProgressListener {
	/**
	 * Once set, later init calls leave it unchanged, so the session listener is never registered
	 * twice.
	 */
	private static CastBookmarker sInstance;

	public static void init(@NonNull Context context) {
		if (sInstance == null) {
			sInstance = new CastBookmarker(context);
		}
	}

	/**
	 * onProgressUpdated reads the media info from this client, so it must be assigned before any
	 * progress listener is added or the method is called directly.
	 */
	private RemoteMediaClient mRemoteMediaClient;

	/**
	 * Position in ms of the last update that passed the checks. An update reporting the same
	 * position is skipped, so a paused stream does not save again on every tick.
	 */
	private long latestProgress;

	private CastBookmarker(Context context) {
		final CastContext castContext = CastContext.getSharedInstance(context);
		castContext.getSessionManager().addSessionManagerListener(this, CastSession.class);

		// This tries to rebuild the setup if we're already in a cast session
		CastSession session = castContext.getSessionManager().getCurrentCastSession();
		if (session != null) {
			// Reusing the start handler attaches to a session that began before init ran.
			onSessionStarted(session, session.getSessionId());
		}
	}

	@Override
	public void onSessionStarting(CastSession castSession) {

	}

	@Override
	public void onSessionStarted(CastSession castSession, String sessionId) {
		final RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
		if (remoteMediaClient != null) {
			// Detach from the previous client so its updates stop reaching this listener once a
			// new client replaces it.
			if (mRemoteMediaClient != null) {
				mRemoteMediaClient.removeProgressListener(this);
			}
			mRemoteMediaClient = remoteMediaClient;
			// handle the current position right away before periodic updates start
			long progress = remoteMediaClient.getApproximateStreamPosition();
			long duration = remoteMediaClient.getStreamDuration();
			onProgressUpdated(progress, duration);
			// Removing first means that if this client already has the listener, it is not
			// registered a second time.
			remoteMediaClient.removeProgressListener(this);
			remoteMediaClient.addProgressListener(this, AndroidGlobalConfig.getBookmarkAutoIntervalInMsec());
		}
	}

	@Override
	public void onSessionEnding(CastSession castSession) {
		// Only the listener is removed; mRemoteMediaClient keeps pointing at this client until the
		// next session starts or resumes.
		final RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
		if (remoteMediaClient != null) {
			remoteMediaClient.removeProgressListener(this);
		}
	}

	@Override
	public void onSessionResumed(CastSession castSession, boolean wasSuspended) {
		// Same steps as onSessionStarted, so tracking continues on a resumed session.
		final RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
		if (remoteMediaClient != null) {
			if (mRemoteMediaClient != null) {
				mRemoteMediaClient.removeProgressListener(this);
			}
			mRemoteMediaClient = remoteMediaClient;
			onProgressUpdated(remoteMediaClient.getApproximateStreamPosition(), remoteMediaClient.getStreamDuration());
			remoteMediaClient.removeProgressListener(this);
			remoteMediaClient.addProgressListener(this, AndroidGlobalConfig.getBookmarkAutoIntervalInMsec());
		}
	}

	@Override
	public void onSessionSuspended(CastSession castSession, int reason) {

	}

	@Override
	public void onSessionEnded(CastSession castSession, int error) {

	}

	@Override
	public void onSessionResuming(CastSession castSession, String sessionId) {

	}

	@Override
	public void onSessionResumeFailed(CastSession castSession, int error) {

	}

	@Override
	public void onSessionStartFailed(CastSession castSession, int error) {

	}

	@Override
	public void onProgressUpdated(long progressMs, long durationMs) {
		final MediaInfo mediaInfo = mRemoteMediaClient.getMediaInfo();
		// No bookmark is possible when the receiver has no media loaded.
		if (mediaInfo != null) {
			// For example, with a view time of 30000 ms, a progress of 12000 ms is skipped. A
			// progress of 45000 ms with a duration of 3600000 ms goes on.
			if (latestProgress == progressMs ||
					// we don't store bookmarks when we don't know how long the stream is
					durationMs <= 0 ||
					AndroidGlobalConfig.getBookmarkViewTime() > progressMs) {
				return;
			}
			// Recorded before the lookup, so a repeated position is skipped even if this save
			// fails.
			latestProgress = progressMs;

			final JSONObject jsonObject = mediaInfo.getCustomData();
			if (jsonObject != null) {
				try {
					// When both keys are present, vodId wins and broadcastId is ignored.
					if (jsonObject.has("vodId")) {
						final String vodId = jsonObject.getString("vodId");
						if (!TextUtils.isEmpty(vodId)) {
							new Thread() {
								@Override
								public void run() {
									super.run();
									try {
										// A non-numeric vodId makes Long.valueOf throw, and the
										// catch drops it, so no bookmark is saved.
										BookmarkHelper.saveBookmark(VodService.getVODDetailsForId(Long.valueOf(vodId)), progressMs);
									} catch (Exception ignored) {

									}
								}
							}.start();
						}
					} else if (jsonObject.has("broadcastId")) {
						final String broadcastIdString = jsonObject.getString("broadcastId");
						// isDigitsOnly rejects signs and other characters before parsing.
						if (!TextUtils.isEmpty(broadcastIdString) && TextUtils.isDigitsOnly(broadcastIdString)) {
							long broadcastId = Long.parseLong(broadcastIdString);

							new Thread() {
								@Override
								public void run() {
									super.run();
									final TVShow broadcast = EPGService.getDetail(broadcastId);
									if (broadcast != null) {
										if (AndroidGlobalConfig.getBookmarkViewTime() < progressMs) {
											BookmarkHelper.saveBookmark(broadcast, progressMs);
										}
									}
								}
							}.start();
						}
					}
				} catch (JSONException ignored) {

				}
			}
		}
	}
}
