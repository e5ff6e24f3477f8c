/*
 * Prepares one DASH download. The constructor builds a DownloadHelper for the URL and prepare
 * starts it. The helper's callbacks then either report an error or scan every track into lookup
 * maps that pick a StreamKey by video bitrate, audio language or subtitle language.
 * ExoDownloadManager.start reads these maps through the stream key getters to build the download.
 * Callers must call prepare and wait for onReady before listing tracks or starting, since all maps
 * stay empty until onPrepared runs. The helper is released in both callbacks, leaving only the
 * collected keys.
 */
package com.lantara.TitaniumMediaPlayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.lantara.TitaniumMediaPlayer.Utils.TiMPLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class ExoDownloadRequest implements DownloadHelper.Callback, ITiMPDownloadRequest {
    private String cacheKey;
    private Context context;
    private DownloadHelper downloadHelper;
    private DefaultHttpDataSourceFactory httpFactory;
    private ITiMPDownloadRequestListener listener;
    private String requestId;
    private String url;
    /**
     * Language to the first text track seen with that language; text tracks without a language
     * share the key und.
     */
    private Map<String, StreamKey> subtitleKeys = new HashMap<>();
    /**
     * Language to the first audio track seen with that language, with und for tracks that have
     * none.
     */
    private Map<String, StreamKey> audioKeys = new HashMap<>();
    @SuppressLint({"UseSparseArrays"})
    private Map<Integer, StreamKey> bitrateKeys = new HashMap<>();
    private TiMPLogger logger = TiMPLogger.getTiMpLogger();

    public ExoDownloadRequest(Context context, String url, String requestId, DefaultHttpDataSourceFactory defaultHttpDataSourceFactory, ITiMPDownloadRequestListener iTiMPDownloadRequestListener) {
        this.context = context;
        this.url = url;
        this.requestId = requestId;
        this.cacheKey = DownloadUtils.createCacheKey(url);
        this.httpFactory = defaultHttpDataSourceFactory;
        this.listener = iTiMPDownloadRequestListener;
        // forDash fixes the manifest format to DASH, matching the MIME type the manager sets on
        // the download request. Preparation begins only when prepare is called.
        this.downloadHelper = DownloadHelper.forDash(this.context, Uri.parse(this.url), this.httpFactory, new DefaultRenderersFactory(this.context));
    }

    public StreamKey getSubtitleStreamKey(String language) {
        return this.subtitleKeys.get(language);
    }

    @Override // com.lantara.TitaniumMediaPlayer.ITiMPDownloadRequest
    public List<String> getAvailableAudioTracks() {
        LinkedList<String> linkedList = new LinkedList<>();
        linkedList.addAll(this.audioKeys.keySet());
        return linkedList;
    }

    @Override // com.lantara.TitaniumMediaPlayer.ITiMPDownloadRequest
    public List<String> getAvailableSubtitleTracks() {
        LinkedList<String> linkedList = new LinkedList<>();
        linkedList.addAll(this.subtitleKeys.keySet());
        return linkedList;
    }

    @Override // com.lantara.TitaniumMediaPlayer.ITiMPDownloadRequest
    public List<Integer> getAvailableVideoBitrates() {
        LinkedList<Integer> linkedList = new LinkedList<>();
        linkedList.addAll(this.bitrateKeys.keySet());
        return linkedList;
    }

    public String getCacheKey() {
        return null;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public StreamKey getAudioStreamKey(String language) {
        return this.audioKeys.get(language);
    }

    public StreamKey getVideoStreamKey(Integer bitrate) {
        return this.bitrateKeys.get(bitrate);
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Debug output only: one line per collected key, or a none-found line for each empty map.
     */
    private void logTrackInfo() {
        if (this.bitrateKeys == null || this.bitrateKeys.isEmpty()) {
            this.logger.logDebug("TiMPDownloadRequest", "No bitrate representations found");
        } else {
            for (Integer num : this.bitrateKeys.keySet()) {
                int intValue = num.intValue();
                TiMPLogger tiMPLogger = this.logger;
                StringBuilder sb = new StringBuilder("Found bitrate : ").append(intValue).append(", Track Index : ");
                sb.append(this.bitrateKeys.get(Integer.valueOf(intValue)).trackIndex);
                tiMPLogger.logDebug("TiMPDownloadRequest", sb.toString());
            }
        }
        if (this.audioKeys == null || this.audioKeys.isEmpty()) {
            this.logger.logDebug("TiMPDownloadRequest", "No audio tracks found");
        } else {
            for (String language : this.audioKeys.keySet()) {
                TiMPLogger tiMPLogger2 = this.logger;
                StringBuilder sb = new StringBuilder("Found audio lang : ").append(language).append(", Track Index : ");
                sb.append(this.audioKeys.get(language).trackIndex);
                tiMPLogger2.logDebug("TiMPDownloadRequest", sb.toString());
            }
        }
        if (this.subtitleKeys == null || this.subtitleKeys.isEmpty()) {
            this.logger.logDebug("TiMPDownloadRequest", "No subtitle tracks found");
            return;
        }
        for (String language : this.subtitleKeys.keySet()) {
            TiMPLogger tiMPLogger3 = this.logger;
            StringBuilder sb = new StringBuilder("Found subtitle lang : ").append(language).append(", Track Index : ");
            sb.append(this.subtitleKeys.get(language).trackIndex);
            tiMPLogger3.logDebug("TiMPDownloadRequest", sb.toString());
        }
    }

    /**
     * The Runnable runs at once, so onReady reaches the listener on the thread that delivered the
     * helper callback. A null listener is skipped.
     */
    private void notifyReady(final ITiMPDownloadRequest iTiMPDownloadRequest) {
        new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (listener != null) {
                    listener.onReady(requestId, iTiMPDownloadRequest);
                }
            }
        }.run();
    }

    private void notifyError(final Throwable th) {
        new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (listener != null) {
                    listener.onError(requestId, th);
                }
            }
        }.run();
    }

    @Override // com.google.android.exoplayer2.offline.DownloadHelper.Callback
    public void onPrepareError(DownloadHelper downloadHelper, IOException iOException) {
        TiMPLogger tiMPLogger = this.logger;
        StringBuilder sb = new StringBuilder("Error preparing download - ");
        sb.append(iOException.getLocalizedMessage());
        tiMPLogger.logError("TiMPDownloadRequest", sb.toString());
        downloadHelper.release();
        notifyError(iOException);
    }

    @Override // com.google.android.exoplayer2.offline.DownloadHelper.Callback
    public void onPrepared(DownloadHelper downloadHelper) {
        for (int i = 0; i < downloadHelper.getPeriodCount(); i++) {
            TrackGroupArray trackGroups = downloadHelper.getTrackGroups(i);
            for (int i2 = 0; i2 < trackGroups.length; i2++) {
                TrackGroup trackGroup = trackGroups.get(i2);
                for (int i3 = 0; i3 < trackGroup.length; i3++) {
                    Format format = trackGroup.getFormat(i3);
                    String videoMimeType = format.containerMimeType;
                    if (videoMimeType != null && videoMimeType.contains("video")) {
                        // This put is unconditional, so a repeated bitrate replaces the earlier
                        // key.
                        this.bitrateKeys.put(Integer.valueOf(format.bitrate), new StreamKey(i, i2, i3));
                    }
                    String audioMimeType = format.containerMimeType;
                    if (audioMimeType != null && audioMimeType.contains("audio")) {
                        TiMPLogger tiMPLogger = this.logger;
                        StringBuilder sb = new StringBuilder("Found audio track  - ");
                        sb.append(format.toString());
                        tiMPLogger.logDebug("TiMPDownloadRequest", sb.toString());
                        String audioLanguage = format.language;
                        if (audioLanguage != null) {
                            // containsKey keeps the first track for each language and ignores
                            // later tracks in the same language.
                            if (!this.audioKeys.containsKey(audioLanguage)) {
                                this.audioKeys.put(format.language, new StreamKey(i, i2, i3));
                            }
                        } else if (!this.audioKeys.containsKey("und")) {
                            this.audioKeys.put("und", new StreamKey(i, i2, i3));
                        }
                    }
                    String textMimeType = format.containerMimeType;
                    if (textMimeType != null && textMimeType.contains("text")) {
                        String textLanguage = format.language;
                        if (textLanguage != null) {
                            if (!this.subtitleKeys.containsKey(textLanguage)) {
                                this.subtitleKeys.put(format.language, new StreamKey(i, i2, i3));
                            }
                        } else if (!this.subtitleKeys.containsKey("und")) {
                            this.subtitleKeys.put("und", new StreamKey(i, i2, i3));
                        }
                    }
                }
            }
        }
        // Released before notifying, so the listener gets a request whose maps are already
        // complete.
        downloadHelper.release();
        logTrackInfo();
        notifyReady(this);
    }

    @Override // com.lantara.TitaniumMediaPlayer.ITiMPDownloadRequest
    public void prepare() {
        this.downloadHelper.prepare(this);
    }
}
