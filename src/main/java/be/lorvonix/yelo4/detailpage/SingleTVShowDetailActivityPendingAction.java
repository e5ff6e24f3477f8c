package be.lorvonix.yelo4.detailpage;

/**
 * What is left to do on the UI thread once the show's favourite and bookmark are known: update
 * the page, which also uncovers it.
 */
public final class SingleTVShowDetailActivityPendingAction {

    public static void execute(SingleTVShowDetailActivity activity) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.updateUI();
        }
    }
}
