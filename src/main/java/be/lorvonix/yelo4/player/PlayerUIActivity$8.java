package be.lorvonix.yelo4.player;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.BingeData;
import be.lorvonix.yelo.yeloappcommon.BingeDataDelegate;
import be.lorvonix.yelo.yeloappcommon.BingeViewModel;
import be.lorvonix.yelo4.image.RecipeImageTile;

import com.bumptech.glide.Glide;

/**
 * Fills the binge overlay once its data has loaded.
 */
class PlayerUIActivity$8 extends BingeDataDelegate {
    public final PlayerUIActivity outer;

    public PlayerUIActivity$8(PlayerUIActivity activity) {
        super();
        outer = activity;
    }

    @Override
    public void dataLoaded(@Nullable BingeData mBingeData) {
        PlayerUIActivity activity = outer;
        // The data is stored before the lifecycle check, so it is kept even if the activity is
        // already finishing.
        activity.mBingeData = mBingeData;
        // All view work and Glide loading is skipped once the activity is finishing or destroyed.
        // Glide rejects a destroyed activity.
        if (!activity.isFinishing() && !outer.isDestroyed()) {
            BingeData mBingeData1 = outer.mBingeData;
            if (mBingeData1 != null && mBingeData1.hasNextStream()) {
                BingeViewModel viewModel = outer.mBingeData.getViewModel();
                TextView view = (TextView) outer.mBingeLayout.findViewById(R.id.player_binge_episode_text);
                if (view != null) {
                    view.setText(viewModel.getEpisode());
                }
                ((TextView) outer.mBingeLayout.findViewById(R.id.player_binge_episode_title))
                 .setText(viewModel.getTitle());
                ImageView view1 = (ImageView) outer.mBingeLayout.findViewById(R.id.player_binge_poster);
                // The poster is loaded only when its path is non-empty, and it is turned into a
                // large card image URL first.
                if (view1 != null && !TextUtils.isEmpty(viewModel.getPoster())) {
                    Glide.with(outer).load(new RecipeImageTile(viewModel.getPoster(), RecipeImageTile.UseCase.CardLarge)
                                       .getUrl()).into(view1);
                }
                // Tapping anywhere on the overlay calls tryPlayNextEpisode with true.
                outer.mBingeLayout.setOnClickListener(clickedView -> outer.tryPlayNextEpisode(true));
            }
        }
    }
}
