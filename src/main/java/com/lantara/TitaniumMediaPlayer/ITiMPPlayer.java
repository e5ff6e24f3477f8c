/*
 * Playback contract. Callers register event and caption listeners, give a content URL and surface,
 * then start playback. They then pause, mute, seek, cap the bitrate and pick tracks while reading
 * duration, position and live-window values. Audio and subtitle tracks are chosen by group index.
 * getVideoTracks returns each key mapped to a list of string pairs.
 */
package com.lantara.TitaniumMediaPlayer;

import android.annotation.TargetApi;
import android.util.Pair;
import android.view.Surface;

import java.util.List;
import java.util.Map;

@TargetApi(19)
public interface ITiMPPlayer {

    void addListener(ITiMPEventListener listener);

    void removeListener(ITiMPEventListener listener);

    void setCaptionListener(ITiMPCaptionListener listener);

    void removeCaptionListener();

    void setNewContentUrl(String newVideoUrl, Surface newSurface);

    /**
     * Same as the two-argument form, plus a flag asking whether DRM keys for this content should
     * be persistent.
     */
    void setNewContentUrl(String newVideoUrl, Surface newSurface, boolean drmRequestPersistentKey);

    List<String> getAudioTracks();

    List<String> getSubtitleTracks();

    Map<String, List<Pair<String, String>>> getVideoTracks();

    void pause(boolean pause);

    void mute(boolean mute);

    void release();

    void stop();

    @Deprecated
    void preparePlayer() throws TiMPPlayerException;

    void start();

    long setPosition(long position) throws TiMPPlayerException;

    void setSurface(Surface surface);

    void clearSurface();

    /**
     * The cap is given in bits per second.
     */
    void setMaxBitrate(int bitsPerSecond);

    void setAudioTrack(int groupIndex);

    void enableSubtitles(boolean enable);

    void setSubtitleTracks(int groupIndex);

    long getContentDuration();

    long getCurrentPos();

    long getMinSeekValue();

    long getLiveEdge();

    long getLiveWindow();

    boolean isMuted();

    boolean isPlaying();

    boolean isLive();

    void suspend();

    @Deprecated
    boolean canPause();

    //ENUMS

    enum BitrateAdaptionPreset {
        ADAPTION_PRESET_DEFAULT,
        ADAPTION_PRESET_PERFORMANCE,
        ADAPTION_PRESET_CONSERVATIVE
    }

    /**
     * Each state keeps a fixed integer from getValue: idle 1, preparing 2, buffering 3, ready 4,
     * ended 5, and unknown 0.
     */
    enum PlayerStatus {
        STATE_IDLE(1),
        STATE_PREPARING(2),
        STATE_BUFFERING(3),
        STATE_READY(4),
        STATE_ENDED(5),
        STATE_UNKNOWN(0);

        private final int value;
        private PlayerStatus(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    // Constants
    final int RENDERER_COUNT = 4;



}
