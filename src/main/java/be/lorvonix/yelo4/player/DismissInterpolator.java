/*
 * Interpolates animation progress by passing each input, with a fixed view and offset, to one of
 * two static PlayerDismissListener methods chosen by kind.
 */
package be.lorvonix.yelo4.player;

import android.animation.TimeInterpolator;
import android.view.View;

// Replacing original lambda:
// (input) -> PlayerDismissListener.* (view, offset, input);
public final class DismissInterpolator implements TimeInterpolator {
  public final int kind;
  public final View view;
  public final float offset;

  public DismissInterpolator(View view, float f, int i) {
    this.kind = i;
    this.view = view;
    this.offset = f;
  }

  @Override
  public final float getInterpolation(float f) {
    // Kind 0 picks restoreTranslationY; every other value falls to dismissTranslationY.
    switch (this.kind) {
      case 0:
        return PlayerDismissListener.restoreTranslationY(this.view, this.offset, f);
      default:
        return PlayerDismissListener.dismissTranslationY(this.view, this.offset, f);
    }
  }
}
