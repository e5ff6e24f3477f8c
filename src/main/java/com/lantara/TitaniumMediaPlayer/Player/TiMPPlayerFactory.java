package com.lantara.TitaniumMediaPlayer.Player;

import android.content.Context;
import android.net.Uri;

import com.lantara.TitaniumMediaPlayer.DrmManager.ITiMpDrmManager;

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
     * @param drmManager  {@link com.lantara.TitaniumMediaPlayer.DrmManager.ITiMpDrmManager}
     * @return TiMPPlayer {@link ITiMPPlayer}
     */
    public ITiMPPlayer createPlayer(Context context, Uri playbackUrl, ITiMpDrmManager drmManager) {
        // Defaults are the DEFAULT adaption preset, forbidTrickmodeT true and no config options.
        return this.createPlayer(context, playbackUrl, drmManager, ITiMPPlayer.BitrateAdaptionPreset.ADAPTION_PRESET_DEFAULT, true, null);
    }
	
    /**
     * Creates a TiMPPlayer instance
     *
     * @param context  Context from which this instance is called
     * @param playbackUrl direct http url to play
     * @param drmManager  {@link com.lantara.TitaniumMediaPlayer.DrmManager.ITiMpDrmManager}
     * @param adaptionPreset Adaption preference preset for the player
     * @return TiMPPlayer {@link ITiMPPlayer}
     */
    public ITiMPPlayer createPlayer(Context context, Uri playbackUrl, ITiMpDrmManager drmManager, ITiMPPlayer.BitrateAdaptionPreset adaptionPreset) {
        // Keeps the given preset, while forbidTrickmodeT stays true and configOptions stays null.
        return this.createPlayer(context, playbackUrl, drmManager, adaptionPreset, true, null);
    }

    /**
     * Creates a TiMPPlayer instance
     *
     * @param context  Context from which this instance is called
     * @param playbackUrl Url to be played
     * @param drmManager  {@link com.lantara.TitaniumMediaPlayer.DrmManager.ITiMpDrmManager}
     * @param adaptionPreset Adaption preference preset for the player
     * @param forbidTrickmodeT boolean
     * @param configOptions Properties
     * @return TiMPPlayer {@link ITiMPPlayer}
     */
    public ITiMPPlayer createPlayer(Context context, Uri playbackUrl, ITiMpDrmManager drmManager, ITiMPPlayer.BitrateAdaptionPreset adaptionPreset, boolean forbidTrickmodeT, Properties configOptions) {
        // Dash probing is off and maxBuffer is 0. What 0 means is left to TiMPPlayer.
        return this.createPlayer(context, playbackUrl, drmManager, adaptionPreset, forbidTrickmodeT, configOptions, false, 0);
    }

    /**
     * Creates a TiMPPlayer instance
     *
     * @param context Context from which this instance is called
     * @param playbackUrl Url to be played
     * @param drmManager  {@link com.lantara.TitaniumMediaPlayer.DrmManager.ITiMpDrmManager}
     * @param adaptionPreset Adaption preference preset for the player
     * @param forbidTrickmodeT boolean
     * @param configOptions Properties
     * @param maxBuffer      The maximum buffer to use in ms.
     * @return TiMPPlayer {@link ITiMPPlayer}
     */
    public ITiMPPlayer createPlayer(Context context, Uri playbackUrl, ITiMpDrmManager drmManager, ITiMPPlayer.BitrateAdaptionPreset adaptionPreset, boolean forbidTrickmodeT, Properties configOptions, int maxBuffer) {
        // Same as above but with an explicit maxBuffer in ms; probing stays off.
        return this.createPlayer(context, playbackUrl, drmManager, adaptionPreset, forbidTrickmodeT, configOptions, false, maxBuffer);
    }

    /**
     * Creates a TiMPPlayer instance
     *
     * @param context      Context from which this instance is called
     * @param playbackUrl     Url to be played
     * @param drmManager     {@link com.lantara.TitaniumMediaPlayer.DrmManager.ITiMpDrmManager}
     * @param adaptionPreset    Adaption preference preset for the player
     * @param forbidTrickmodeT boolean
     * @param configOptions Properties general configuration for the player.
     * @param probing    Indicates if Dash Probing is to be used.
     * @param maxBuffer     The maximum buffer to use in ms.
     * @return TiMPPlayer {@link ITiMPPlayer}
     */
    public ITiMPPlayer createPlayer(Context context, Uri playbackUrl, ITiMpDrmManager drmManager, ITiMPPlayer.BitrateAdaptionPreset adaptionPreset,
                                    boolean forbidTrickmodeT, Properties configOptions, boolean probing, int maxBuffer) {
        // This is the only place a player is built. The factory keeps no reference to it, so the
        // caller has to call release().
        return new TiMPPlayer(context, playbackUrl, drmManager, adaptionPreset, forbidTrickmodeT, configOptions, probing, maxBuffer);
    }
}
