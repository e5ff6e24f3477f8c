package be.lorvonix.yelo4.detailpage;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ContentLoadingProgressBar;

import be.lorvonix.yelo.R;

/**
 * Shows a loading indicator and then starts the detail activity.
 */
public abstract class DetailLoadingActivity extends AppCompatActivity {
    public static final String TAG = "DetailLoadingActivity";

    public static final String EXTRA_DETAIL_ID = "id";

    /**
     * Abstract: subclasses finish the loading by calling startDetailsActivity or showLoadingError.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_asset_detail_loading);

        ContentLoadingProgressBar progressIndicator = findViewById(R.id.discover_asset_loading_progress_indicator);
        // Posted so show() runs once the view is attached. ContentLoadingProgressBar delays
        // appearing, so a fast load does not flash a spinner.
        progressIndicator.post(progressIndicator::show);
    }

    /**
     * Closes the loading screen without showing any message.
     */
    public final void showLoadingError() {
        finish();
    }

    public final void startDetailsActivity(@NonNull Intent detailsActivityIntent) {
        // Copy the autoplay, trailer and favorite extras of our own intent to the details intent.
        if (getIntent().getBooleanExtra("autoplay", false)) {
            // Put the autoplay extra
            detailsActivityIntent.putExtra("autoplay", true);

            // If it has, put the startoffset extra.
            if (getIntent().hasExtra("startoffset")) {
                // The -1L default is returned only if the extra is present but not stored as a
                // long. Without autoplay, the start offset is never forwarded.
                detailsActivityIntent.putExtra("startoffset", getIntent().getLongExtra("startoffset", -1L));
            }
        }

        // A trailer asked for is played once the details open.
        if (getIntent().getBooleanExtra("playtrailer", false)) {
            detailsActivityIntent.putExtra("playtrailer", true);
        }

        // Pass on the "addfavorite" boolean as an extra if it was present on our intent.
        if (getIntent().getBooleanExtra("addfavorite", false)) {
            // Only a true value is forwarded; false or absent adds no extra.
            detailsActivityIntent.putExtra("addfavorite", true);
        }

        startActivity(detailsActivityIntent);
        // Removes the loading screen from the back stack, so Back from the details screen does not
        // return to the spinner.
        supportFinishAfterTransition();
    }
}
