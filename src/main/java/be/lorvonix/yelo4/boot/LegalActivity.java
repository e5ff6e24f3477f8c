package be.lorvonix.yelo4.boot;

import android.os.Bundle;
import android.widget.FrameLayout;

import be.lorvonix.YeloCore.boot.GetLogonDataJob;
import be.lorvonix.YeloCore.boot.LogonData;
import be.lorvonix.YeloCore.boot.SetAcceptedLicenseVersionJob;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.main.YeloActivity;

/**
 * Shows the terms and conditions, as the legal page of the login flow does, when a newer version
 * than the accepted one must be accepted. The "legalversion" extra is the version to accept;
 * accepting stores it and closes the screen.
 */
public class LegalActivity extends YeloActivity implements LegalFragment.OnLegalListener {

    public static final String EXTRA_LEGAL_VERSION = "legalversion";

    private int mLegalVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLegalVersion = getIntent().getIntExtra(EXTRA_LEGAL_VERSION, 0);

        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.content_frame);
        setContentView(container);

        // The terms come from the logon data, fetched off the main thread as the login screen does.
        DataJobQueue.getInstance().addJob(new GetLogonDataJob() {
            @Override
            public void onLogonDataReceived(LogonData data) {
                if (isFinishing() || isDestroyed()) return;
                LegalFragment fragment = new LegalFragment();
                fragment.setLogonData(data);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitNow();
                fragment.onPageSelected();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // As on the login screen's legal page, Back without accepting leaves the app.
        finishAffinity();
    }

    @Override
    public void onLegalAccept() {
        // A version of 0 has nothing to accept.
        if (mLegalVersion != 0) {
            DataJobQueue.getInstance().addJob(new SetAcceptedLicenseVersionJob(mLegalVersion));
        }
        finish();
    }
}
