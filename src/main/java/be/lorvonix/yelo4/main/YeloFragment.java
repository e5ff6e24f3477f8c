/*
 * Provides the shared base for the app's fragments: it restores a title and a bit-flag set from
 * saved state or, failing that, from the creation arguments. Only the title is written back in
 * onSaveInstanceState, so after recreation the flags are read from the arguments again. Once the
 * host activity exists, a YeloMainActivity host passes its bottom inset to setBottomInset for
 * subclasses to apply. Selecting any menu item first closes the left drawer, and stopping resets
 * the fragment's own page-view submitter.
 */
package be.lorvonix.yelo4.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import be.lorvonix.YeloCore.util.PageViewSubmitter;
import be.lorvonix.yelo.R;

import com.google.android.material.appbar.AppBarLayout;

public abstract class YeloFragment extends Fragment {

    private String mTitle;

    /**
     * Flag bit tested by hasFilter; for example flags 0x6 include 0x4 and report a filter, flags
     * 0x3 do not.
     */
    public static int HASFILTER = 0x00000004;

    public final static String ARGS_TITLE = "title";

    public final static String ARGS_FLAGS = "flags";

    private int mFlags;

    private PageViewSubmitter mPageViewSubmitter = new PageViewSubmitter();

    public int getFlags() {
        return mFlags;
    }

    public boolean hasFilter() {
        return (getFlags() & HASFILTER) != 0;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over arguments; when neither holds the key, the title stays null.
        if (savedInstanceState != null && savedInstanceState.containsKey(ARGS_TITLE)) {
            mTitle = savedInstanceState.getString(ARGS_TITLE);
        } else {
            Bundle args = getArguments();
            if (args != null) {
                if (args.containsKey(ARGS_TITLE)) {
                    mTitle = args.getString(ARGS_TITLE);
                }
            }
        }

        // Flags default to 0, meaning no flag bits are set.
        if (savedInstanceState != null && savedInstanceState.containsKey(ARGS_FLAGS)) {
            mFlags = savedInstanceState.getInt(ARGS_FLAGS);
        } else {
            Bundle args = getArguments();
            if (args != null) {
                if (args.containsKey(ARGS_FLAGS)) {
                    mFlags = args.getInt(ARGS_FLAGS);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (mTitle != null) {
            outState.putString(ARGS_TITLE, mTitle);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof YeloMainActivity) {
            // Only a YeloMainActivity host provides an inset; under other hosts setBottomInset is
            // never called.
            setBottomInset(((YeloMainActivity) fragmentActivity).bottomInset);
        }
    }

    public void setBottomInset(int bottomInset) {
        // to override in subclasses
    }


    public PageViewSubmitter pageViewSubmitter() {
        return mPageViewSubmitter;
    }

    public void setAppBarExpanded() {
        Activity fragmentActivity = getActivity();

        if (fragmentActivity != null) {

            AppBarLayout appBarLayout = fragmentActivity.findViewById(R.id.appbar);

            if (appBarLayout != null) {
                // Expands instantly, without animation, and does nothing when the host has no view
                // with the appbar id.
                appBarLayout.setExpanded(true, false);
            }
        }
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Close menu drawer
        if (getActivity() != null) {
            DrawerLayout drawerLayout = getActivity().findViewById(R.id.drawer_layout);
            if (drawerLayout != null) {
                // Runs for every selected item, before the default handling decides whether the
                // item is consumed.
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();

        pageViewSubmitter().reset();
    }

}
