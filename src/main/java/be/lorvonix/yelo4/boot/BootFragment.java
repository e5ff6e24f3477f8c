/*
 * Base fragment that holds the LogonData set on it and offers page-selection and back-press hooks
 * that do nothing here; onBackPressed reports false.
 */
package be.lorvonix.yelo4.boot;

import androidx.fragment.app.Fragment;

import be.lorvonix.YeloCore.boot.LogonData;

public class BootFragment extends Fragment {

    private LogonData mData;

    public LogonData getLogonData() {
        return mData;
    }

    public void setLogonData(LogonData data) {
        mData = data;
    }

    public void onPageSelected() {

    }

    public void onPageDeselected() {
    }

    public boolean onBackPressed() {
        return false;
    }
}
