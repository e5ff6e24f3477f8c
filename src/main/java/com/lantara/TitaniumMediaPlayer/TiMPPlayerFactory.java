package com.lantara.TitaniumMediaPlayer;

import android.content.Context;
import android.net.Uri;

import java.util.Properties;

/**
 * Every overload forwards to the eight-argument createPlayer and fills in the defaults shown
 * below. Each call returns a new TiMPPlayer.
 */
public class TiMPPlayerFactory {
	
	public TiMPPlayerFactory(){};
	
	/**
     * Creates an instance of TiMP player
     *
     * @param context  Activity context
     * @param playbackUrl direct http url to play
     * @param drmManager  {@link com.lantara.TitaniumMediaPlayer.ITiMpDrmManager}
     * @return TiMPPlayer {@link ITiMPPlayer}
     */
    public ITiMPPlayer createPlayer(Context context, Uri playbackUrl, ITiMpDrmManager drmManager) throws TiMPPlayerException {
        // Defaults are the DEFAULT adaption preset, forbidTrickmodeT true and no config options.
        return this.createPlayer(context, playbackUrl, drmManager, ITiMPPlayer.BitrateAdaptionPreset.ADAPTION_PRESET_DEFAULT, true, null);
    }
	
    /**
     * Creates a TiMPPlayer instance
     *
     * @param context  Context from which this instance is called
     * @param playbackUrl direct http url to play
     * @param drmManager  {@link com.lantara.TitaniumMediaPlayer.ITiMpDrmManager}
     * @param adaptionPreset Adaption preference preset for the player
     * @return TiMPPlayer {@link ITiMPPlayer}
     */
    public ITiMPPlayer createPlayer(Context context, Uri playbackUrl, ITiMpDrmManager drmManager, ITiMPPlayer.BitrateAdaptionPreset adaptionPreset) throws TiMPPlayerException {
        // Keeps the given preset, while forbidTrickmodeT stays true and configOptions stays null.
        return this.createPlayer(context, playbackUrl, drmManager, adaptionPreset, true, null);
    }

    /**
     * Creates a TiMPPlayer instance
     *
     * @param context  Context from which this instance is called
     * @param playbackUrl Url to be played
     * @param drmManager  {@link com.lantara.TitaniumMediaPlayer.ITiMpDrmManager}
     * @param adaptionPreset Adaption preference preset for the player
     * @param forbidTrickmodeT boolean
     * @param configOptions Properties
     * @return TiMPPlayer {@link ITiMPPlayer}
     */
    public ITiMPPlayer createPlayer(Context context, Uri playbackUrl, ITiMpDrmManager drmManager, ITiMPPlayer.BitrateAdaptionPreset adaptionPreset, boolean forbidTrickmodeT, Properties configOptions) throws TiMPPlayerException {
        // L1 decryption is off and maxBitrate is 0. What 0 means is left to TiMPPlayer.
        return this.createPlayer(context, playbackUrl, drmManager, adaptionPreset, forbidTrickmodeT, configOptions, false, 0);
    }

    /**
     * Creates a TiMPPlayer instance
     *
     * @param context Context from which this instance is called
     * @param playbackUrl Url to be played
     * @param drmManager  {@link com.lantara.TitaniumMediaPlayer.ITiMpDrmManager}
     * @param adaptionPreset Adaption preference preset for the player
     * @param forbidTrickmodeT boolean
     * @param configOptions Properties
     * @param maxBitrate     The maximum bitrate to use in bits per second.
     * @return TiMPPlayer {@link ITiMPPlayer}
     */
    public ITiMPPlayer createPlayer(Context context, Uri playbackUrl, ITiMpDrmManager drmManager, ITiMPPlayer.BitrateAdaptionPreset adaptionPreset, boolean forbidTrickmodeT, Properties configOptions, int maxBitrate) throws TiMPPlayerException {
        // Same as above but with an explicit maxBitrate; L1 decryption stays off.
        return this.createPlayer(context, playbackUrl, drmManager, adaptionPreset, forbidTrickmodeT, configOptions, false, maxBitrate);
    }

    /**
     * Creates a TiMPPlayer instance
     *
     * @param context      Context from which this instance is called
     * @param playbackUrl     Url to be played
     * @param drmManager     {@link com.lantara.TitaniumMediaPlayer.ITiMpDrmManager}
     * @param adaptionPreset    Adaption preference preset for the player
     * @param forbidTrickmodeT boolean
     * @param configOptions Properties general configuration for the player.
     * @param useL1      Indicates if L1 (hardware) decryption is to be used.
     * @param maxBitrate    The maximum bitrate to use in bits per second.
     * @return TiMPPlayer {@link ITiMPPlayer}
     */
    public ITiMPPlayer createPlayer(Context context, Uri playbackUrl, ITiMpDrmManager drmManager, ITiMPPlayer.BitrateAdaptionPreset adaptionPreset,
                                    boolean forbidTrickmodeT, Properties configOptions, boolean useL1, int maxBitrate) throws TiMPPlayerException {
        // This is the only place a player is built. The factory keeps no reference to it, so the
        // caller has to call release().
        return new TiMPPlayer(context, playbackUrl, drmManager, adaptionPreset, forbidTrickmodeT, configOptions, useL1, maxBitrate);
    }
}
