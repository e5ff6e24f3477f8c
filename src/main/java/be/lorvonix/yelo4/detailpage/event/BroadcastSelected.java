/*
 * Carries the index and asset of a chosen broadcast as a plain event object; both fields are
 * public and mutable.
 */
package be.lorvonix.yelo4.detailpage.event;

import be.lorvonix.yelo4.detailpage.data.DetailBroadcastAsset;

public class BroadcastSelected {
    public int broadcastIndex;
    public DetailBroadcastAsset broadcastAsset;

    public BroadcastSelected(int broadcastIndex, DetailBroadcastAsset broadcastAsset) {
        this.broadcastIndex = broadcastIndex;
        this.broadcastAsset = broadcastAsset;
    }
}
