// Stand-in for the TiMP player renderer, which can't be had: it plays nothing, see the class comment.
package com.lantara.TitaniumMediaPlayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.Surface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the TiMP player renderer (the SDK's ExoPlayer-based player, which can't be had).
 * It decodes nothing: it "plays" the stream URL it is given by fetching it from the stand-in
 * backend, whose JSON answer says the stream's {@code duration} (ms) and optionally {@code live},
 * {@code audioTracks} and {@code subtitleTracks} (arrays of names). The position advances with
 * the clock while playing; the events the app handles (ready, buffering, started, ended, load
 * error) reach the listeners on the main thread.
 */
class TiMPPlayer implements ITiMPPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ITiMPEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable endOfStream = this::onEnded;
    private String url;
    private ITiMPCaptionListener captionListener;

    private boolean loaded;
    private boolean playing;
    private boolean paused;
    private boolean muted;
    private boolean live;
    private long duration;
    private long position;
    private long playingSince;
    private List<String> audioTracks = Collections.emptyList();
    private List<String> subtitleTracks = Collections.emptyList();
    private int loadId;

    TiMPPlayer(Context context, Uri playbackUrl, ITiMpDrmManager drmManager, BitrateAdaptionPreset adaptionPreset,
               boolean forbidTrickmodeT, Properties configOptions, boolean useL1, int maxBitrate) throws TiMPPlayerException {
        // Only the URL is kept. The DRM manager, adaption preset, trick-mode flag, config options,
        // L1 flag and bitrate cap are ignored, so none of them changes playback here, unlike the
        // real renderer. Nothing is fetched until setNewContentUrl.
        this.url = playbackUrl == null ? null : playbackUrl.toString();
    }

    @Override
    public void addListener(ITiMPEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ITiMPEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setCaptionListener(ITiMPCaptionListener listener) {
        // The listener is stored but never called. This stub produces no captions.
        captionListener = listener;
    }

    @Override
    public void removeCaptionListener() {
        captionListener = null;
    }

    @Override
    public void setNewContentUrl(String newVideoUrl, Surface newSurface) {
        setNewContentUrl(newVideoUrl, newSurface, false);
    }

    /** Loads the URL on a worker thread and plays it from the current position once loaded. */
    @Override
    public void setNewContentUrl(String newVideoUrl, Surface newSurface, boolean drmRequestPersistentKey) {
        handler.removeCallbacks(endOfStream);
        url = newVideoUrl;
        loaded = false;
        playing = false;
        paused = false;
        final int id = ++loadId;
        fire(ITiMPEventListener.ITiMPEvent.TI_MP_PLAYER_BUFFERING, null);
        new Thread(() -> {
            try {
                JSONObject stream = new JSONObject(fetch(newVideoUrl));
                handler.post(() -> onLoaded(id, stream));
            } catch (IOException | JSONException e) {
                IOException error = new IOException("Unable to connect to " + newVideoUrl, e);
                handler.post(() -> {
                    if (id == loadId) {
                        fire(ITiMPEventListener.ITiMPEvent.TI_MP_LOAD_ERROR, error);
                    }
                });
            }
        }, "TiMPPlayer-load").start();
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private void onLoaded(int id, JSONObject stream) {
        if (id != loadId) {
            return;
        }
        duration = stream.optLong("duration");
        live = stream.optBoolean("live");
        audioTracks = names(stream.optJSONArray("audioTracks"));
        subtitleTracks = names(stream.optJSONArray("subtitleTracks"));
        loaded = true;
        fire(ITiMPEventListener.ITiMPEvent.TI_MP_PLAYER_READY, null);
        fire(ITiMPEventListener.ITiMPEvent.TI_MP_PLAYER_STOPPED_BUFFERING, null);
        if (!paused) {
            play();
        }
    }

    private static List<String> names(JSONArray array) {
        List<String> names = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            names.add(array.optString(i));
        }
        return names;
    }

    private void play() {
        playing = true;
        playingSince = SystemClock.elapsedRealtime();
        scheduleEnd();
        fire(ITiMPEventListener.ITiMPEvent.TI_MP_PLAYBACK_STARTED, null);
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endOfStream);
        if (playing && !live && duration > 0) {
            handler.postDelayed(endOfStream, Math.max(0, duration - getCurrentPos()));
        }
    }

    private void onEnded() {
        position = duration;
        playing = false;
        fire(ITiMPEventListener.ITiMPEvent.TI_MP_PLAYBACK_ENDED, null);
    }

    private void fire(ITiMPEventListener.ITiMPEvent event, Throwable extra) {
        long pos = getCurrentPos();
        handler.post(() -> {
            for (ITiMPEventListener listener : listeners) {
                listener.onPlayerEvent(event, extra, url, pos);
            }
        });
    }

    @Override
    public List<String> getAudioTracks() {
        return audioTracks;
    }

    @Override
    public List<String> getSubtitleTracks() {
        return subtitleTracks;
    }

    @Override
    public Map<String, List<Pair<String, String>>> getVideoTracks() {
        return Collections.emptyMap();
    }

    @Override
    public void pause(boolean pause) {
        if (pause) {
            position = getCurrentPos();
            playing = false;
            paused = true;
            handler.removeCallbacks(endOfStream);
        } else {
            start();
        }
    }

    @Override
    public void mute(boolean mute) {
        // Only the flag changes, since this stub plays no sound. The real player silences its
        // audio.
        muted = mute;
    }

    @Override
    public void release() {
        stop();
        listeners.clear();
        captionListener = null;
    }

    @Override
    public void stop() {
        loadId++;
        handler.removeCallbacks(endOfStream);
        // A stopped player keeps its position: the app reads it after stopping.
        position = getCurrentPos();
        loaded = false;
        playing = false;
    }

    @Override
    public void preparePlayer() throws TiMPPlayerException {
    }

    @Override
    public void start() {
        paused = false;
        if (loaded && !playing) {
            play();
        }
    }

    @Override
    public long setPosition(long position) throws TiMPPlayerException {
        this.position = position;
        playingSince = SystemClock.elapsedRealtime();
        scheduleEnd();
        return position;
    }

    /**
     * Empty in this stub, because nothing is decoded or drawn. The real renderer shows its video
     * on the surface given.
     */
    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void clearSurface() {
    }

    /**
     * This setter and the track setters below do nothing here. getAudioTracks and
     * getSubtitleTracks keep returning the manifest's lists, and no bitrate cap or track choice
     * takes effect, whereas the real renderer applies them.
     */
    @Override
    public void setMaxBitrate(int bitsPerSecond) {
    }

    @Override
    public void setAudioTrack(int groupIndex) {
    }

    @Override
    public void enableSubtitles(boolean enable) {
    }

    @Override
    public void setSubtitleTracks(int groupIndex) {
    }

    @Override
    public long getContentDuration() {
        return duration;
    }

    /** The position in ms; while playing it advances with the clock. */
    @Override
    public long getCurrentPos() {
        if (!playing) {
            return position;
        }
        long now = position + SystemClock.elapsedRealtime() - playingSince;
        return live || duration <= 0 ? now : Math.min(now, duration);
    }

    @Override
    public long getMinSeekValue() {
        return 0;
    }

    @Override
    public long getLiveEdge() {
        return live ? getCurrentPos() : duration;
    }

    @Override
    public long getLiveWindow() {
        return duration;
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean isLive() {
        return live;
    }

    @Override
    public void suspend() {
        pause(true);
    }

    @Override
    public boolean canPause() {
        return true;
    }
}
