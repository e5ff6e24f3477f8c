package be.lorvonix.yelo4.player;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class BitrateHelper {

    /*
        Bitrate limits per view width, ordered from the largest width to the smallest.
     */
    private static Map<Integer, Integer> sBitratesPerWidth = new TreeMap<>(Collections.reverseOrder());
    static
    {
        sBitratesPerWidth.put(720, 4500000);
        sBitratesPerWidth.put(576, 2200000);
        sBitratesPerWidth.put(540, 1600000);
        sBitratesPerWidth.put(432, 1200000);
        sBitratesPerWidth.put(396, 1100000);
        sBitratesPerWidth.put(1, 800000);
    }

    private BitrateHelper()
    {
        //helper
    }

    public static int getMaxBitrate( int viewWidth, int maxBitrate)
    {
        int bitrateToUse = maxBitrate;
        //if the width is at least 1080 then use the given maxBitrate,
        // otherwise use the bitrate defined for that width.
        if (viewWidth < 1080)
        {
            bitrateToUse = 0;
            for (Iterator<Integer> it = sBitratesPerWidth.keySet().iterator(); it.hasNext(); )
            {
                Integer width = it.next();
                // Keys run from largest to smallest, so the first key not above viewWidth is the
                // largest that fits. Width 600 gives 576 and 2200000, lowered to maxBitrate when
                // that is non-zero and smaller. Widths below 1 match no key and return 0.
                if (width <= viewWidth) {
                    int bitrate = sBitratesPerWidth.get(width);
                    bitrateToUse = maxBitrate == 0 ?  bitrate : (maxBitrate < bitrate ? maxBitrate : bitrate);
                    break;
                }
            }
        }


        return  bitrateToUse;
    }



}
