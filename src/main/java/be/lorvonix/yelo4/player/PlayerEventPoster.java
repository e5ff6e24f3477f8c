/*
 * Posts a new HideLoadingIndicators event to whichever EventBus the caller passes.
 */
package be.lorvonix.yelo4.player;

import be.lorvonix.yelo4.events.HideLoadingIndicators;

import org.greenrobot.eventbus.EventBus;

// class replacing:
// eventBus -> eventBus.post(new HideLoadingIndicators());
public final class PlayerEventPoster {
  /**
   * A null eventBus throws NullPointerException.
   */
  public static void postHideLoadingIndicators(EventBus eventBus) {
    eventBus.post(new HideLoadingIndicators());
  }
}
