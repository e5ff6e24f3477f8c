/*
 * Static utility that seeks a player without letting seek failures escape to the caller.
 */
package be.lorvonix.YeloCore.player;

import com.lantara.TitaniumMediaPlayer.ITiMPPlayer;
import com.lantara.TitaniumMediaPlayer.TiMPPlayerException;

import java.util.NoSuchElementException;

public class LantaraHelper {

    private LantaraHelper(){

    }

    public static void setPosition(ITiMPPlayer player, long position){
        // A null player makes the call a no-op.
        if (player == null){
            return;
        }

        // Seek errors are only printed, so callers get no signal that the position was not
        // applied.
        try {
            player.setPosition(position);
        } catch (TiMPPlayerException | NoSuchElementException e){
            e.printStackTrace();
        }
    }
}
