/*
 * Job recording which license version the user accepted. jobRun submits the version to the remote
 * user info through an updater commit. Without waiting for that outcome, it also stores the
 * version as the session legal version in local preferences.
 */
package be.lorvonix.YeloCore.boot;

import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.yeloappcommon.UserInfo;
import be.lorvonix.yelo.yeloappcommon.UserInfoCommitDelegate;
import be.lorvonix.yelo.yeloappcommon.UserInfoUpdater;
import be.lorvonix.yelo4.main.UserPreferences;

import java.util.ArrayList;

public class SetAcceptedLicenseVersionJob extends JobContext {
    private static final String TAG = "SetDisclaimerVersionJob";
    private int mVersion;

    public SetAcceptedLicenseVersionJob(int version) {
        mVersion = version;
    }

    @Override
    public boolean equals(JobContext job) {
        // Any two instances count as equal, whatever version they carry.
        return job instanceof SetAcceptedLicenseVersionJob;
    }

    @Override
    public boolean jobRun() {
        if(!isActive())
            return false;

        UserInfo.createUserInfoUpdater().storeLastAgreedDisclaimerVersion(mVersion).commit(new UserInfoCommitDelegate() {
            @Override
            public void onUserInfoCommitSuccess(UserInfoUpdater userInfoUpdater) {
                int i = mVersion;
            }

            @Override
            public void onUserInfoCommitFailure(UserInfoUpdater userInfoUpdater, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                int i = mVersion;
            }
        });

        // This is set right after the commit starts, so the local value changes even if the remote
        // commit later fails, and jobRun reports true in either case.
        UserPreferences.setSessionLegalversion(mVersion);
        return true;
    }

    @Override
    public void onJobSuccess() {
        if (!isActive())
            return;
    }
}
