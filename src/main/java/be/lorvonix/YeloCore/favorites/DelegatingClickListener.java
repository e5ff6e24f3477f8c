/*
 * Routes a view click to a static handler on one of five target types. The branch code is fixed by
 * whichever constructor ran, and onClick switches on it to cast target back to that type. This
 * lets one listener class stand in for several per-target lambdas.
 */
package be.lorvonix.YeloCore.favorites;

import android.app.Activity;
import android.view.View;

import be.lorvonix.yelo4.card.EPGCardViewHolder;
import be.lorvonix.yelo4.player.scrubber.PlayerScrubberRecyclerAdapter;
import be.lorvonix.yelo4.settings.SettingsDetailFragment;
import be.lorvonix.yelo4.settings.SettingsTitlesFragment;

/**
 * Click listener that forwards clicks to one of several targets,
 * chosen by the constructor that was used.
 */
public final class DelegatingClickListener implements View.OnClickListener {

    /**
     * 0 = Activity, 1 = EPGCardViewHolder, 2 = PlayerScrubberRecyclerAdapter, 3 =
     * SettingsDetailFragment, 4 = SettingsTitlesFragment. Each cast in onClick relies on this
     * pairing.
     */
    public final int branch;
    public final Object target;

    public DelegatingClickListener(final Activity delegate) {
        this.branch = 0;
        this.target = delegate;
    }

    public DelegatingClickListener(final EPGCardViewHolder delegate) {
        this.branch = 1;
        this.target = delegate;
    }

    public DelegatingClickListener(final PlayerScrubberRecyclerAdapter delegate) {
        this.branch = 2;
        this.target = delegate;
    }

    public DelegatingClickListener(final SettingsDetailFragment delegate) {
        this.branch = 3;
        this.target = delegate;
    }

    public DelegatingClickListener(final SettingsTitlesFragment delegate) {
        this.branch = 4;
        this.target = delegate;
    }

    @Override
    public final void onClick(View view) {
        // Each case casts target to the type its constructor accepted, so the cast cannot fail for
        // objects built through these constructors.
        switch (this.branch) {
            case 0:
                // Opens the favorites list in the main activity; the view argument is ignored
                // there.
                FavoritesHelper.onFavoriteConfirmationClicked(((Activity) this.target), view);
                return;
            case 1:
                EPGCardViewHolder.showPopupMenu(((EPGCardViewHolder) this.target), view);
                return;
            case 2:
                PlayerScrubberRecyclerAdapter.callShowReplayUpsell(((PlayerScrubberRecyclerAdapter) this.target), view);
                return;
            case 3:
                SettingsDetailFragment.onLogoutClicked(((SettingsDetailFragment) this.target), view);
                return;
            // Covers branch 4, the only value the constructors set beyond 0 to 3.
            default:
                SettingsTitlesFragment.handleLogoutClick(((SettingsTitlesFragment) this.target), view);
                return;
        }
    }
}
