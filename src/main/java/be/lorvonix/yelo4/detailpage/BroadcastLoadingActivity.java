/*
 * Opens the detail screen for a broadcast named by launch extras, or shows the loading error when
 * none is found. onCreate takes either a crid/imii pair or a parcelled recording and tries the EPG
 * cache first. On a cache miss it observes SingleBroadcastViewModel, whose results come back
 * through openBroadcast and onBroadcastLoaded. Each found broadcast goes to
 * startBroadcastActivity, which builds the target intent with IntentResolver, copies any recording
 * extra onto it and passes it to startDetailsActivity.
 */
package be.lorvonix.yelo4.detailpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.Observer;

import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo4.util.IntentResolver;

public class BroadcastLoadingActivity extends DetailLoadingActivity
{
    public static final String EXTRA_DETAIL_CRID = "crid";
    public static final String EXTRA_DETAIL_IMII = "imii";

    private SingleBroadcastViewModel mModel;

    /**
     * A null broadcast from the view model means the lookup failed, so the error is shown instead
     * of navigating.
     */
    private void onBroadcastLoaded(EpgBroadcast broadcast)
    {
        if (broadcast != null)
        {
            startBroadcastActivity(broadcast);
        }
        else
        {
            showLoadingError();
        }
    }

    private void startBroadcastActivity(@Nullable EpgBroadcast broadcast)
    {
        // When the "from" extra is absent, a null source is passed on to IntentResolver.
        IntentResolver.Source source = (IntentResolver.Source) getIntent().getSerializableExtra("from");
        Intent intent = IntentResolver.getIntentForEpgBroadcast(broadcast, this, source);

        if (getIntent().hasExtra("recording"))
        {
            // The cast selects the Parcelable overload of putExtra, because getParcelableExtra is
            // generic.
            intent.putExtra("recording", (Parcelable) getIntent().getParcelableExtra("recording"));
        }

        startDetailsActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mModel = ViewModelProviders.of(this).get(SingleBroadcastViewModel.class);
        @NonNull Observer<EpgBroadcast> observer = loaded -> openBroadcast(this, loaded);

        @Nullable Recording recording = null;
        @Nullable String crid = null;
        @Nullable String imii = null;

        // A complete crid/imii pair wins over a recording; with only one of the two ids present,
        // the recording extra is tried instead.
        if ( getIntent().hasExtra(EXTRA_DETAIL_CRID) && getIntent().hasExtra(EXTRA_DETAIL_IMII))
        {
            crid = getIntent().getStringExtra(EXTRA_DETAIL_CRID);
            imii = getIntent().getStringExtra(EXTRA_DETAIL_IMII);
        }
        else if (getIntent().hasExtra("recording"))
        {
            recording = getIntent().getParcelableExtra("recording");
            crid = recording.getEventCrid();
            imii = recording.getEventImiid();
        }

        // A recording alone is enough to continue even when its ids are null, because the view
        // model also receives the recording.
        if ( (crid == null || imii == null) && recording == null)
        {
            showLoadingError(); // no criteria specified? -> this is an unknown broadcast
            return;
        }

        @Nullable EpgBroadcast broadcast = null;
        // The cache is consulted only when both ids are present; a miss falls through to the
        // asynchronous load.
        if (crid != null && imii != null)
        {
            broadcast =  Epg.getBroadcastFromCridImiFromCache(crid, imii);
        }
        if (broadcast != null)
        {
            startBroadcastActivity(broadcast);
        }
        else
        {
            // the observer calls back into this activity once the broadcast is loaded
            mModel
                .getCurrentBroadcast( crid, imii, recording)
                .observe(this, observer);
        }
    }

    /**
     * Static bridge used by the observer in onCreate; it forwards each emitted value, including
     * null.
     */
    public static void openBroadcast(@NonNull BroadcastLoadingActivity activity, @Nullable EpgBroadcast broadcast)
    {
        activity.onBroadcastLoaded(broadcast);
    }
}
