/*
 * Boot page that shows terms and conditions from the logon data, two links and an accept button.
 * onAttach requires the host to implement OnLegalListener. Clicking accept submits a page view and
 * a UI action carrying the button text, then tells the host. The texts are only filled in when
 * logon data with terms is present; otherwise the layout's own texts remain. onPageSelected sets
 * the action bar title to the terms title, or to an empty string.
 */
package be.lorvonix.yelo4.boot;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;

public class LegalFragment extends BootFragment implements View.OnClickListener {

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Failing at attach time means the cast in onClick cannot fail later.
        if (!(context instanceof OnLegalListener)) {
            throw new ClassCastException(context.toString() + " must implement OnLegalListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Submitted before the activity check, so it is sent even if the fragment is detached.
        ClientEvent.createPageView().pageContext("/terms-and-conditions", this.getResources().getString(R.string.pv_startup_disclaimer)).submit();

        if (getActivity() != null) {
            String authclickuitext = "";
            // The control title stays empty unless the click came from the OK button, since
            // onClick can be called with any view or null.
            if (v!= null && v.getId() == R.id.legal_ok) {
                authclickuitext = ((Button) v).getText().toString();
            }
            ClientEvent.createUiAction(UiActionUiControlType.TN_BUTTON, "/terms-and-conditions/accept").uiControlTitle(authclickuitext).submit();
            ((OnLegalListener) getActivity()).onLegalAccept();
        }


    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.boot_legal_fragment, container, false);

        Button ok = (Button) root.findViewById(R.id.legal_ok);
        // The listener is set before the data check, so accepting works even when the default
        // texts are shown.
        ok.setOnClickListener(this);

        TextView big;

        if (getLogonData() != null && getLogonData().getTermsandconditions() != null) {
            ok.setText(getLogonData().getTermsandconditions().buttonlabel);
            big = (TextView) root.findViewById(R.id.legal_header);
            // Each text replaces the layout text only when both the view and the value are
            // non-null.
            if (big != null && getLogonData().getTermsandconditions().toptitle != null) {
                big.setText(getLogonData().getTermsandconditions().toptitle);
            }
            big = (TextView) root.findViewById(R.id.legal_title);
            if (big != null && getLogonData().getTermsandconditions().title != null) {
                big.setText(getLogonData().getTermsandconditions().title);
            }

            big = (TextView) root.findViewById(R.id.legal_content_summary);
            if (big != null && getLogonData().getTermsandconditions().summary != null) {
                big.setText(getLogonData().getTermsandconditions().summary);
            }

            big = (TextView) root.findViewById(R.id.legal_content_agreement);
            if (big != null && getLogonData().getTermsandconditions().agreement != null) {
                big.setText(getLogonData().getTermsandconditions().agreement);
            }
            // The layout must contain both link views, since these lookups are used without a
            // check.
            big = (TextView) root.findViewById(R.id.legal_link1);
            big.setLinkTextColor(Color.parseColor("#ffc421"));
            // LinkMovementMethod makes the anchor's span respond to taps.
            big.setMovementMethod(LinkMovementMethod.getInstance());
            // An anchor is built from the URL and label fields; the result of Html.fromHtml is
            // cast to Spannable so further spans can be added to it.
            final Spannable terms = (Spannable) Html.fromHtml("<a href=\"" + getLogonData().getTermsandconditions().yelotermsurl + "\">" + getLogonData().getTermsandconditions().yeloterms + "</a>");
            for (URLSpan urls : terms.getSpans(0, terms.length(), URLSpan.class)) {
                // An UnderlineSpan subclass whose draw state turns underlining off, laid over each
                // link's exact range.
                UnderlineSpan noUnderlineSpan = new UnderlineSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint textPaint) {
                        textPaint.setUnderlineText(false);
                    }
                };
                // Flags 0 sets no inclusive or exclusive span behaviour.
                terms.setSpan(noUnderlineSpan, terms.getSpanStart(urls), terms.getSpanEnd(urls), 0);
            }
            big.setText(terms);

            big = (TextView) root.findViewById(R.id.legal_link2);
            big.setLinkTextColor(Color.parseColor("#ffc421"));
            big.setMovementMethod(LinkMovementMethod.getInstance());
            // Same handling as the first link: the anchor is built from the second URL and label
            // pair, and underlining is turned off.
            final Spannable termsTn = (Spannable) Html.fromHtml("<a href=\"" + getLogonData().getTermsandconditions().telenettermsurl + "\">" + getLogonData().getTermsandconditions().telenetterms + "</a>");
            for (URLSpan urls : termsTn.getSpans(0, termsTn.length(), URLSpan.class)) {
                UnderlineSpan noUnderlineSpan = new UnderlineSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint textPaint) {
                        textPaint.setUnderlineText(false);
                    }
                };
                termsTn.setSpan(noUnderlineSpan, termsTn.getSpanStart(urls), termsTn.getSpanEnd(urls), 0);
            }
            big.setText(termsTn);

        }
        return root;
    }

    @Override
    public void onPageSelected() {
        if (getActivity() == null) {
            return;
        }

        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Without an action bar there is no title to set.
        if (ab == null) {
            return;
        }

        if (getLogonData() != null && getLogonData().getTermsandconditions() != null) {
            ab.setTitle(getLogonData().getTermsandconditions().title);
        } else {
            // Clears any title left behind by an earlier page.
            ab.setTitle("");
        }
    }

    public interface OnLegalListener {
        void onLegalAccept();
    }
}
