/*
 * Defers forwarding of a player event until run, covering three sources: a TiMP player event or
 * DRM event type sent with a String to a TimpEventHandler, or ExoPlayer MediaLoadData for a
 * MediaSourceEventListener through its EventDispatcher. The constructor chosen sets kind and fills
 * target, listener and event, which run casts back by kind.
 */
package be.lorvonix.yelo4.player;

import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.lantara.TitaniumMediaPlayer.ITiMPDrmListener;
import com.lantara.TitaniumMediaPlayer.ITiMPEventListener;

public final class TimpEventRunnable implements Runnable {
  public final int kind;
  public final Object target;
  public final Object event;
  /**
   * Holds the String argument for kinds 0 and 1 and the MediaSourceEventListener only for kind 2,
   * which is why it is typed Object.
   */
  public final Object listener;

  public TimpEventRunnable(TimpEventHandler timpEventHandler, String str, ITiMPDrmListener.TiMPDrmEventType tiMPDrmEventType) {
    this.kind = 1;
    this.target = timpEventHandler;
    this.listener = str;
    this.event = tiMPDrmEventType;
  }

  public TimpEventRunnable(TimpEventHandler timpEventHandler, String str, ITiMPEventListener.ITiMPEvent iTiMPEvent) {
    this.kind = 0;
    this.target = timpEventHandler;
    this.listener = str;
    this.event = iTiMPEvent;
  }

  public TimpEventRunnable(MediaSourceEventListener.EventDispatcher eventDispatcher, MediaSourceEventListener mediaSourceEventListener, MediaSourceEventListener.MediaLoadData mediaLoadData) {
    this.kind = 2;
    this.target = eventDispatcher;
    this.listener = mediaSourceEventListener;
    this.event = mediaLoadData;
  }

  @Override // java.lang.Runnable
  public final void run() {
    switch (this.kind) {
      case 0:
        // Kinds 0 and 1 differ only in the event type, which picks forwardPlayerError or
        // forwardDrmError.
        TimpEventHandler.forwardPlayerError((TimpEventHandler) this.target, (String) this.listener, (ITiMPEventListener.ITiMPEvent) this.event);
        return;
      case 1:
        TimpEventHandler.forwardDrmError((TimpEventHandler) this.target, (String) this.listener, (ITiMPDrmListener.TiMPDrmEventType) this.event);
        return;
      default:
        MediaSourceEventListener.EventDispatcher.c((MediaSourceEventListener.EventDispatcher) this.target, (MediaSourceEventListener) this.listener, (MediaSourceEventListener.MediaLoadData) this.event);
        return;
    }
  }
}
