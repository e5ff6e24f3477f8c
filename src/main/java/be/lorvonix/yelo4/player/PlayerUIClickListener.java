/*
 * Routes a view click either to a data-loaded lambda on PlayerUIActivity$8 (kind 0) or to the
 * subtitles chooser on PlayerUIActivity (kind 1), with kind fixed by the constructor used.
 */
package be.lorvonix.yelo4.player;

import android.view.View;

public final class PlayerUIClickListener implements View.OnClickListener {
  public final int kind;
  public final Object target;

  public PlayerUIClickListener(PlayerUIActivity playerUIActivity) {
    this.kind = 1;
    this.target = playerUIActivity;
  }

  public PlayerUIClickListener(PlayerUIActivity$8 playerUIActivity$8) {
    this.kind = 0;
    this.target = playerUIActivity$8;
  }

  @Override // android.view.View.OnClickListener
  public final void onClick(View view) {
    switch (this.kind) {
      case 0:
        // The clicked view is passed through to both handlers.
        PlayerUIActivity$8.invokeDataLoadedLambda((PlayerUIActivity$8) this.target, view);
        return;
      default:
        PlayerUIActivity.showSubtitlesChooser((PlayerUIActivity) this.target, view);
        return;
    }
  }
}
