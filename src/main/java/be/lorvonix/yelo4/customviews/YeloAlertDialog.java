/*
 * Builds and shows a Material alert dialog from chained setter calls on an instance made by
 * with(Activity). The setters only store state. show() reads that state, fills in localized
 * default button titles, picks one kind of content, wires the buttons through
 * DialogButtonListener, and shows the dialog unless the activity is finishing. Button clicks come
 * back into the static handlers, which pass either the multi-choice selection array or the stored
 * single selection to the registered listener.
 */
package be.lorvonix.yelo4.customviews;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo4.util.ImageGetter;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class YeloAlertDialog {
  private final Activity mActivity;
  /**
   * Assigned only by show(), so until then dismiss() does nothing and getDialog() returns null.
   */
  private AlertDialog mDialog;
  private String mTitle;
  private String mPositiveButtonTitle;
  private String mNegativeButtonTitle;
  private String mMessage;
  private View mCustomView;
  private CharSequence[] mListItems;
  private CharSequence[] mMultipleChoiceItems;
  /**
   * Holds the caller's array when one is passed in, updated in place as items are toggled, and
   * handed to the multiple-click listeners.
   */
  private boolean mMultipleSelection[];
  private OnMultipleClickListener mPositiveMultipleClickListener;
  private OnMultipleClickListener mNegativeMultipleClickListener;

  private OnClickListener mPositiveClickListener;
  private OnClickListener mNegativeClickListener;
  private boolean mHideButtons;
  private boolean mSingleButton;
  private boolean mCancelable = true;
  private DialogInterface.OnCancelListener mOnCancelListener;
  private Bitmap mTitleImage;
  /**
   * Used as the initially checked list item, and passed as the which value to the plain click
   * listeners in place of the pressed button's own value.
   */
  private int mSelection;
  private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

  private YeloAlertDialog(Activity activity) {
    mActivity = activity;
  }

  public static YeloAlertDialog with(Activity activity) {
    return new YeloAlertDialog(activity);
  }

  /**
   * Only stores the tapped index, so the choice reaches the listeners when a button is pressed.
   */
  public static void selectItem(YeloAlertDialog dialog, DialogInterface dialogInterface, int which) {
    dialog.mSelection = which;
  }

  /**
   * Which listener fires depends on whether multi-choice items are set, not on which setter
   * registered the button, so with multi-choice items a listener from setNegativeButton is never
   * called.
   */
  public static void handleNegativeClick(YeloAlertDialog dialog, DialogInterface dialogInterface, int which) {
    if (dialog.mMultipleChoiceItems != null) {
        if (dialog.mNegativeMultipleClickListener != null) {
          dialog.mNegativeMultipleClickListener.onClick(dialog.mMultipleSelection);
        }
      } else {
        if (dialog.mNegativeClickListener != null) {
          dialog.mNegativeClickListener.onClick(dialogInterface, dialog.mSelection);
        }
      }
  }

  /**
   * Mirrors handleNegativeClick for the positive button.
   */
  public static void handlePositiveClick(YeloAlertDialog dialog, DialogInterface dialogInterface, int which) {
    if (dialog.mMultipleChoiceItems != null) {
        if (dialog.mPositiveMultipleClickListener != null) {
          dialog.mPositiveMultipleClickListener.onClick(dialog.mMultipleSelection);
        }
      } else {
        if (dialog.mPositiveClickListener != null) {
          dialog.mPositiveClickListener.onClick(dialogInterface, dialog.mSelection);
        }
      }
  }

  public YeloAlertDialog hideButtons() {
    this.mHideButtons = true;
    return this;
  }

  public YeloAlertDialog setCancelListener(DialogInterface.OnCancelListener onCancelListener) {
    this.mOnCancelListener = onCancelListener;
    return this;
  }

  public YeloAlertDialog setCancelable(boolean cancelable) {
    this.mCancelable = cancelable;
    return this;
  }

  public YeloAlertDialog setCustomView(View customView) {
    this.mCustomView = customView;
    return this;
  }

  public YeloAlertDialog setListItems(CharSequence[] listItems) {
    this.mListItems = listItems;
    return this;
  }

  public YeloAlertDialog setMessage(String message) {
    this.mMessage = message;
    return this;
  }

  public YeloAlertDialog setMultipleChoiceItems(CharSequence[] items) {
    this.mMultipleChoiceItems = items;
    return this;
  }

  public YeloAlertDialog setMultipleNegativeButton(String title, OnMultipleClickListener onMultipleClickListener) {
    this.mNegativeMultipleClickListener = onMultipleClickListener;
    this.mNegativeButtonTitle = title;
    return this;
  }

  public YeloAlertDialog setMultiplePositiveButton(String title, OnMultipleClickListener onMultipleClickListener) {
    this.mPositiveMultipleClickListener = onMultipleClickListener;
    this.mPositiveButtonTitle = title;
    return this;
  }

  public YeloAlertDialog setMultipleSelection(boolean[] selection) {
    this.mMultipleSelection = selection;
    return this;
  }

  public YeloAlertDialog setNegativeButton(String title, OnClickListener onClickListener) {
    this.mNegativeClickListener = onClickListener;
    this.mNegativeButtonTitle = title;
    return this;
  }

  public YeloAlertDialog setPositiveButton(String title, OnClickListener onClickListener) {
    this.mPositiveClickListener = onClickListener;
    this.mPositiveButtonTitle = title;
    return this;
  }

  public YeloAlertDialog setSelection(int selection) {
    this.mSelection = selection;
    return this;
  }

  public YeloAlertDialog setSingleButton(boolean singleButton) {
    this.mSingleButton = singleButton;
    return this;
  }

  public YeloAlertDialog setTitle(String title) {
    // Capitalises the first letter only for titles of two or more characters, e.g. "ok" becomes
    // "Ok" while "x" and null stay as they are.
    this.mTitle = title != null && title.length() > 1 ? Character.toUpperCase(title.charAt(0)) + title.substring(1) : title;
    return this;
  }

  public YeloAlertDialog setTitleImage(Bitmap titleImage) {
    this.mTitleImage = titleImage;
    return this;
  }

  public void dismiss() {
    if (mDialog != null) {
      mDialog.dismiss();
    }
  }

  public AlertDialog getDialog() {
    return mDialog;
  }

  public void show() {
    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mActivity, 0);
    // The cancel listener is attached only for cancelable dialogs, so one set on a non-cancelable
    // dialog is dropped.
    builder.setCancelable(mCancelable);
    if (mCancelable) {
      if (mOnCancelListener != null) {
        builder.setOnCancelListener(mOnCancelListener);
      }
    }
    if (mPositiveButtonTitle == null) {
      mPositiveButtonTitle = Glossary.localizedString("default_action_ok");
    }
    if (mNegativeButtonTitle == null) {
      mNegativeButtonTitle = Glossary.localizedString("default_action_cancel");
    }
    if (mTitleImage == null) {
      builder.setTitle(mTitle);
    } else {
      // Both size arguments are 24dp converted to pixels, e.g. 72 at density 3.0, and the title is
      // parsed as HTML only in this branch.
      ImageGetter getter = new ImageGetter(mTitleImage,
          -1,
          (int) (  ( 24.0f * mActivity.getResources().getDisplayMetrics().density) ),
          (int) (  ( 24.0f * mActivity.getResources().getDisplayMetrics().density) ));
      builder.setTitle(Html.fromHtml(this.mTitle, getter, null));
    }
    // Only one kind of content is used, in this order of priority: single-choice list,
    // multi-choice list, custom view, message. For example, a message set alongside list items is
    // not shown.
    if (mListItems != null) {
      builder.setSingleChoiceItems(mListItems, mSelection, new DialogButtonListener(this, 0));
    } else {
      if (mMultipleChoiceItems != null) {
        if (mMultipleSelection == null) {
          // Without a supplied array, every item starts unchecked, and the array length equals the
          // item count so the toggle callback can index it.
          mMultipleSelection = new boolean[mMultipleChoiceItems.length];
        }
        builder.setMultiChoiceItems(mMultipleChoiceItems, mMultipleSelection, (dialog, which, isChecked) -> mMultipleSelection[which] = isChecked);
      } else {
        if (mCustomView == null) {
          builder.setMessage(mMessage);
        } else {
          builder.setView(mCustomView);
        }
      }
    }
    // hideButtons overrides setSingleButton, and a single-button dialog keeps only the positive
    // button.
    if (!mHideButtons) {
      builder.setPositiveButton(mPositiveButtonTitle, new DialogButtonListener(this, 1));
      if (!mSingleButton) {
        builder.setNegativeButton(mNegativeButtonTitle, new DialogButtonListener(this, 2));
      }
    }
    mDialog = builder.create();
    mWidth = mActivity.getResources().getDimensionPixelSize(R.dimen.alertdialog_width);
    if (!mActivity.getResources().getBoolean(R.bool.isPhone)) {
    } else {
      Display display = mActivity.getWindowManager().getDefaultDisplay();
      android.graphics.Point size = new android.graphics.Point();
      display.getSize(size);
      // Caps the width at 92% of each screen side, e.g. a 1080x2340 screen limits it to 993
      // pixels.
      mWidth = Math.min((int) (size.x * 0.92f), mWidth);
      mWidth = Math.min(mWidth, (int)(0.92f * size.y));
    }

    // Tag the dialog buttons with content descriptions once shown
    DialogInterface.OnShowListener showListener = dialog -> {
      // The buttons are fetched here because they are created when the dialog is shown, and each
      // is null-checked before it is tagged.
      Button btnPositive = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
      Button btnNegative = mDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
      if (btnPositive != null) {
        btnPositive.setContentDescription("alertdialog_positive_button");
      }
      if (btnNegative != null) {
        btnNegative.setContentDescription("alertdialog_negative_button");
      }
    };
    mDialog.setOnShowListener(showListener);
    // When the activity is finishing, the dialog is built but not shown, and mDialog still refers
    // to it.
    if (mActivity != null && !mActivity.isFinishing()) {
      mDialog.show();
      if (!mActivity.getResources().getBoolean(R.bool.isPhone) && mDialog.getWindow() != null) {
        // The layout is set after show() because the window's layout params are set up while the
        // dialog is shown, and it is applied only when isPhone is false.
        mDialog.getWindow().setLayout(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
      }
    }
  }

  /**
   * Receives the stored selection index, not the id of the pressed button.
   */
  public interface OnClickListener {
    void onClick(DialogInterface dialog, int which);
  }

  public interface OnMultipleClickListener {
    void onClick(boolean[] selection);
  }
}
