/*
 * Shows text cut to a line limit, with a clickable suffix at the end. When the text needs more
 * lines than allowed, it drops whole words from the end and appends "... " plus a configurable
 * suffix. onTextChanged stores the full text and marks the view stale, as do setMaxLines and
 * setLineSpacing. The next onDraw rebuilds the shown text through resetText, which measures with
 * StaticLayout at the current width. A flag around the view's own setText calls keeps the
 * truncated text from being stored as the new full text. Registered listeners are told when the
 * truncated state flips, when the suffix is clicked and when it is drawn.
 */
package be.lorvonix.yelo4.customviews.typeface;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EllipsizingLightTextView extends AppCompatTextView {
    
    //region [ Interfaces ]
    
    public interface EllipsizeListener {
        void onEllipsizeStateChanged(EllipsizingLightTextView ellipsizedTextView, boolean bIsEllipsized);
        void onEllipsisClicked(EllipsizingLightTextView ellipsizedTextView);
        void onEllipsisUpdateDrawState(EllipsizingLightTextView ellipsizedTextView, TextPaint paint);
    }
    
    //endregion
    
    private static final String TAG = "ellipsisClicked";
    
    /**
     * Callbacks run in the order listeners were added; adding the same listener twice makes it
     * fire twice.
     */
    private final List<EllipsizeListener> ellipsizeListeners = new ArrayList<>();
    /**
     * Mirrors the values passed to setLineSpacing, so measuring layouts break lines the same way
     * the drawn text does.
     */
    private float lineAdditionalVerticalPadding;
    private float lineSpacingMultiplier = 1.0f;
    /**
     * Set only inside the listener loop, so a click with no listeners registered leaves it false;
     * nothing here clears it again.
     */
    private boolean m_bEllipsisClicked;
    private String m_sEllipsis = "";
    /**
     * Defaults to two lines; setMaxLines turns values of zero or less into Integer.MAX_VALUE,
     * which turns truncation off.
     */
    private int m_nMaxLines = 2;
    private boolean m_bIsEllipsized;
    /**
     * True when the full text, line limit or spacing has changed and the shown text must be
     * rebuilt on the next draw.
     */
    private boolean m_bIsStale;
    /**
     * Raised while resetText calls setText, so onTextChanged can tell the view's own changes from
     * outside ones.
     */
    private boolean m_bProgrammaticChange;
    private String m_sFullText;
    
    /**
     * Span placed over the suffix only; it passes clicks and paint set-up on to every registered
     * listener.
     */
    private ClickableSpan m_clickableEllipsis = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            for (EllipsizeListener listener : ellipsizeListeners) {
                m_bEllipsisClicked = true;
                listener.onEllipsisClicked(EllipsizingLightTextView.this);
            }
        }
        
        @Override
        public void updateDrawState(TextPaint ds) {
            for (EllipsizeListener listener : ellipsizeListeners) {
                listener.onEllipsisUpdateDrawState(EllipsizingLightTextView.this, ds);
            }
        }
    };
    
    public EllipsizingLightTextView(Context context) {
        super(context);
    }
    
    public EllipsizingLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public EllipsizingLightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    private Layout createWorkingLayout(String workingText)
    {
        // Width inside the padding, so the measured line breaks match the lines the view draws.
        int nWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        return new StaticLayout(workingText, getPaint(), nWidth,
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineAdditionalVerticalPadding, false);
    }
    
    private void resetText() {
        int maxLines = m_nMaxLines;
        String workingText = m_sFullText;
        boolean ellipsized = false;
        if (maxLines < Integer.MAX_VALUE) {
            Layout layout = createWorkingLayout(workingText);
            if (layout.getLineCount() > maxLines) {
                // Example: with maxLines 2 and a four-line layout, getLineEnd(1) is the end of the
                // second line, so the text is cut after two lines and trimmed.
                workingText = m_sFullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
                // Drop trailing words until the text plus suffix fits in the allowed lines
                while (createWorkingLayout(workingText + "... " + m_sEllipsis).getLineCount() > maxLines) {
                    int lastSpace = workingText.lastIndexOf(' ');
                    // With one word left the loop stops, and that word is kept with the suffix
                    // added.
                    if (lastSpace == -1) {
                        // No space left to cut at
                        break;
                    }
                    workingText = workingText.substring(0, lastSpace);
                }
                workingText = workingText + "... ";
                workingText = workingText + m_sEllipsis;
                ellipsized = true;
            }
        }
        // Skips setText when the shown text already matches, which avoids another onTextChanged
        // pass.
        if (!workingText.equals(getText())) {
            // The finally block lowers the flag even if setText throws, so later outside changes
            // are still recorded.
            m_bProgrammaticChange = true;
            try {
                if (ellipsized) {
                    SpannableString ellSuffix = new SpannableString(workingText);
                    // The span covers just the last m_sEllipsis.length() characters, so "... "
                    // itself is not clickable; an empty suffix gives a zero-length span.
                    ellSuffix.setSpan(m_clickableEllipsis, ellSuffix.length() - m_sEllipsis.length(), ellSuffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // LinkMovementMethod lets taps reach the ClickableSpan; it is set only when
                    // the view is clickable.
                    if (isClickable()) {
                        setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    setText(ellSuffix);
                } else {
                    setText(workingText);
                }
            } finally {
                m_bProgrammaticChange = false;
            }
        }
        m_bIsStale = false;
        // Listeners hear only a change of state, not every rebuild.
        if (ellipsized != m_bIsEllipsized) {
            m_bIsEllipsized = ellipsized;
            for (EllipsizeListener listener : ellipsizeListeners) {
                listener.onEllipsizeStateChanged(this, ellipsized);
            }
        }
    }
    
    /**
     * Adds an {@link EllipsizeListener} to receive callbacks on
     * ellipsize status changes.
     */
    public void addEllipsizeListener(EllipsizeListener listener) {
        Objects.requireNonNull(listener);
        ellipsizeListeners.add(listener);
    }
    
    public String getEllipsisString() {
        return m_sEllipsis;
    }
    
    @Override
    public int getMaxLines() {
        return m_nMaxLines;
    }
    
    public boolean isEllipsisClicked() {
        return m_bEllipsisClicked;
    }
    
    public boolean isEllipsized() {
        return m_bIsEllipsized;
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        if (m_bIsStale) {
            // Clears the platform's own ellipsizing directly on the superclass, because this
            // class's setEllipsize ignores every call.
            super.setEllipsize(null);
            resetText();
        }
        super.onDraw(canvas);
    }
    
    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Only outside changes replace the stored full text and schedule a rebuild.
        if (!m_bProgrammaticChange) {
            m_sFullText = text.toString();
            m_bIsStale = true;
        }
    }
    
    /**
     * Removes an {@link EllipsizeListener} from receiving callbacks.
     */
    public void removeEllipsizeListener(EllipsizeListener listener) {
        ellipsizeListeners.remove(listener);
    }
    
    /**
     * Ignores any ellipsize setting; this view does its own ellipsizing.
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
    }
    
    public void setEllipsisString(String sEllipsis) {
        this.m_sEllipsis = sEllipsis;
    }
    
    @Override
    public void setLineSpacing(float add, float mult) {
        this.lineAdditionalVerticalPadding = add;
        this.lineSpacingMultiplier = mult;
        m_bIsStale = true;
        super.setLineSpacing(add, mult);
    }
    
    @Override
    public void setMaxLines(int nMaxLines) {
        // Example: setMaxLines(0) becomes Integer.MAX_VALUE, so resetText skips measuring and
        // shows the full text.
        if (nMaxLines <= 0) {
            nMaxLines = Integer.MAX_VALUE;
        }
        super.setMaxLines(nMaxLines);
        this.m_nMaxLines = nMaxLines;
        m_bIsStale = true;
    }
    
}
