/*
 * Lays out an article text block as two columns. setTextBlock adds one TextView per non-empty
 * paragraph title or text to the left column. If a right column exists, it posts a balancing pass
 * that runs once layout has measured the views. That pass walks the left views from the bottom,
 * moving whole views to the top of the right column while the right stays no taller than the left.
 * It then may split the first view that doesn't fit at a space, so the columns come out about
 * even. The phone or tablet layout is picked from a resource flag.
 */
package be.lorvonix.yelo4.article;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.data.ArticleTextBlock;

import java.util.LinkedList;
import java.util.List;

/**
 * View used for displaying the text blocks of an article
 *          Just splits a ArticleTextBlock in a left mContainerLeft and right mContainerRight
 */
public class ArticleTextBlockView extends RelativeLayout {

    /**
     * The right container is looked up by id in the inflated layout. The code treats it as
     * possibly null and then keeps a single column.
     */
    public LinearLayout mContainerLeft;
    public LinearLayout mContainerRight;

    /**
     * Each list mirrors the child order of its container. Both are null until setTextBlock runs,
     * and mViewsRight is created only when a right container exists.
     */
    public List<TextView> mViewsLeft;
    public List<TextView> mViewsRight;

    public ArticleTextBlock mBlock;

    public ArticleTextBlockView(Context context) {
        this(context, null);
    }

    public ArticleTextBlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleTextBlockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Picks between the phone and the regular text-block layout, and both are inflated
        // straight into this view.
        boolean isPhone = getResources().getBoolean(R.bool.isPhone);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(isPhone ? R.layout.discover_article_text_block_phone
                : R.layout.discover_article_text_block, this, true);

        mContainerLeft = (LinearLayout)v.findViewById(R.id.discover_article_text_block_container);
        mContainerRight = (LinearLayout)v.findViewById(R.id.discover_article_text_block_container_right);
    }

    private void postSplitInColumns() {
        splitInColumns();
    }

    /**
     * Example: left height 1000, views of height 300, 400 and 300. The last 300 moves because
     * 0+300 <= 700, leaving remHeight 700 and right 300. The 400 view fails 700 <= 300, so it is
     * split instead: with line height 40 and padding 20, actualHeight is 380 and idealHeight is
     * (700-300-20)/2 = 190. The cut lands about halfway through its text, at the next space.
     */
    private void splitInColumns() {
        // Traverse the list of views from bottom to top
        int remHeight = mContainerLeft.getHeight();

        int j = mViewsLeft.size();
        int remRightHeight = 0;

        boolean done = false;
        while(!done) {
            if(j > 0) {
                // Obtain current view
                TextView current = mViewsLeft.get(j-1);
                int height = current.getHeight();
                // Branch the size check
                if(remRightHeight + height <= remHeight - height) {
                    // Move this item to the right container
                    j--;
                    mViewsLeft.remove(j);
                    mViewsRight.add(0, current);
                    mContainerLeft.removeView(current);
                    mContainerRight.addView(current, 0);
                    remRightHeight += height;
                    remHeight -= height; // Can't know the size of the line we are breaking lower.
                } else {
                    // Attempt to split the view in 2 by breaking its text at a space.
                    // This only happens when more than 1.5 lines fit and the view spans more than 1.5 lines
                    String str = current.getText().toString();
                    int actualHeight = height - current.getPaddingBottom();
                    int lineHeight = current.getLineHeight();
                    // Splits only when more than 1.5 lines of room remain and the view holds more
                    // than 1.5 lines. The view test uses integer division, so in effect it needs
                    // at least 2 whole lines.
                    if(remHeight - remRightHeight > lineHeight*1.5 && actualHeight / lineHeight > 1.5) {
                        int idealHeight = (remHeight - remRightHeight - current.getPaddingBottom()) / 2;
                        if (idealHeight > 0) {
                            // Find the appropriate split position in the string based on the lines we have.
                            int chars = (int)((float)(actualHeight - idealHeight) / (float)actualHeight * str.length());
                            // The estimate goes negative when idealHeight exceeds actualHeight, so
                            // it is clamped to 0.
                            chars = Math.max(0, chars); //Limit chars to above zero
                            while (chars < str.length() && str.charAt(chars) != ' ') chars++;

                            // Acquire substrings
                            String prv = str.substring(0, chars);
                            String nxt = null;
                            if (chars != str.length()) nxt = str.substring(chars + 1, str.length()); //Omit the space

                            // Keep the first part on the current view, add a new view for the second
                            current.setText(prv);

                            if (nxt != null) {
                                // The new view copies the paragraph styling: light typeface, line
                                // spacing, text size, current color and bottom padding. The two
                                // halves then read as one paragraph across the columns.
                                View container = new AppCompatTextView(getContext());
                                ((TextView)container).setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                                ((TextView)container).setText(nxt);
                                ((TextView)container).setLineSpacing(getResources().getDimension(R.dimen.article_paragraph_linespace), 1);
                                ((TextView)container).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                        getResources().getDimension(R.dimen.article_paragraph_size));
                                ((TextView)container).setTextColor(current.getCurrentTextColor());
                                container.setPadding(0, 0, 0, current.getPaddingBottom());
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                mContainerRight.addView(container, 0, lp);
                                mViewsRight.add(0, (TextView)container);

                                remHeight -= idealHeight;
                                remRightHeight += idealHeight;
                            }
                        }
                    }
                    // The pass stops at the first view that doesn't fit whole, whether or not it
                    // was split.
                    done = true;
                }
            } else {
                done = true;
            }
        }

    }

    /**
     * Both containers and view lists are rebuilt from scratch, so calling this again replaces the
     * previous block's views.
     */
    public void setTextBlock(ArticleTextBlock block) {
        mBlock = block;
        mContainerLeft.removeAllViews();
        mViewsLeft = new LinkedList<>();
        if(mContainerRight != null) {
            mContainerRight.removeAllViews();
            mViewsRight = new LinkedList<>();
        }

        // Add all of the block children
        for(ArticleTextBlock.Paragraph p : mBlock.getParagraphs()) {
            // - Title : optional
            if(p.getTitle() != null && !p.getTitle().isEmpty()) {
                // Titles are bold, all-caps and in the main yellow color. A null or empty title
                // adds no view.
                TextView title = new TextView(getContext());
                title.setText(p.getTitle());
                title.setLineSpacing(getResources().getDimension(R.dimen.article_heading_linespace), 1);
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.article_heading_size));
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setTextColor(getResources().getColor(R.color.main_yellow));
                title.setAllCaps(true);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                mContainerLeft.addView(title, lp);
                mViewsLeft.add(title);
            }

            // - Text : optional
            if(p.getText() != null && !p.getText().isEmpty()) {
                // Paragraph text is light sans-serif and white, with a bottom padding of the
                // paragraph margin. A null or empty text adds no view.
                TextView text = new AppCompatTextView(getContext());
                text.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                text.setText(p.getText());
                text.setLineSpacing(getResources().getDimension(R.dimen.article_paragraph_linespace), 1);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.article_paragraph_size));
                text.setTextColor(0xFFFFFFFF);
                text.setPadding(0, 0, 0, (int)getResources().getDimension(R.dimen.article_paragraph_margin));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                mContainerLeft.addView(text, lp);
                mViewsLeft.add(text);
            }
        }

        // Split the window if applicable
        // Split in columns
        if(mContainerRight != null) {
            // Posted so the split runs after layout has given the left views real heights.
            // Otherwise getHeight would still return 0.
            mContainerLeft.post(this::postSplitInColumns);
        }
    }

    // Static entry point used by the posted runnable
    public static void runSplitInColumns(ArticleTextBlockView view) {
        // Runs the same balancing pass from outside the class. It needs setTextBlock to have
        // filled mViewsLeft first.
        view.postSplitInColumns();
    }
}
