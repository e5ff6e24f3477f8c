/*
 * Boot page with a login button whose click tells the host activity, through OnIntroListener, that
 * the intro is done. onAttach rejects hosts that do not implement the listener, which keeps the
 * later cast safe from failing. When the page is selected, it hides the action bar and, after the
 * platform's medium animation time, makes the status bar transparent. A page view event is
 * submitted the first time the page becomes visible to the user.
 */
package be.lorvonix.yelo4.boot;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo4.main.ApplicationContextProvider;

public class IntroFragment extends BootFragment implements View.OnClickListener {
    /**
     * Limits the page view to one per fragment instance.
     */
    private boolean mPageViewSubmitted = false;

    private void clearStatusBarColor() {
        // make the status bar transparent
        if (getActivity() != null && !getActivity().isFinishing()) {
            Window window = getActivity().getWindow();
            // Colour int 0 is fully transparent.
            window.setStatusBarColor(0);
        }
    }

    public static IntroFragment newInstance() {
        return new IntroFragment();
    }

    private void onDone() {
        // Null once the fragment is detached, in which case the click does nothing.
        if (getActivity() != null) {
            ((OnIntroListener) getActivity()).onIntroDone();
        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof OnIntroListener)) {
            throw new ClassCastException(activity.toString() + " must implement OnIntroListener");
        }
    }

    @Override
    public void onClick(View v) {
        onDone();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.boot_intro_fragment, container, false);
        root.setId(R.id.parallax_first);

        Button next = (Button) root.findViewById(R.id.intro_login);
        // If the layout has no such button, no click handler is registered.
        if (next != null) {
            next.setText(Glossary.localizedString("default_login_action_login"));
            next.setOnClickListener(this);
        }
        return root;
    }

    @Override
    public void onPageSelected() {
        if (getActivity() == null) {
            return;
        }

        // The Handler binds to the calling thread's looper, and the delay equals the platform
        // medium animation duration.
        new Handler().postDelayed(this::clearStatusBarColor, getActivity().getResources().getInteger(android.R.integer.config_mediumAnimTime));

        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The pager can call this many times, so the flag keeps it to a single page view event.
        if (isVisibleToUser && !mPageViewSubmitted) {
            ClientEvent.createPageView().pageContext("/login", ApplicationContextProvider.getContext().getString(R.string.pv_startup_login)).submit();
            mPageViewSubmitted = true;
        }
    }

    public interface OnIntroListener {
        void onIntroDone();
    }
}
