/*
 * Runs the login flow as a swipe-locked pager of boot fragments: intro, login, legal disclaimer
 * and what's new. onCreate queues a GetLogonDataJob, and its callback, success or failure, calls
 * initData, which builds the pager and adapter from the logon data, or from null. The fragments
 * then report back through the listener callbacks. After a successful login, notifyLoginSuccess
 * compares the server's legal and what's-new versions with those stored in user preferences to
 * pick the next page or open the main activity. Phones get four pages starting with the intro, and
 * tablets three starting at login.
 */
package be.lorvonix.yelo4.boot;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.LockableViewPager;
import androidx.viewpager.widget.ViewPager;

import be.lorvonix.YeloCore.boot.BootService;
import be.lorvonix.YeloCore.boot.GetLogonDataJob;
import be.lorvonix.YeloCore.boot.LogonData;
import be.lorvonix.YeloCore.boot.SetAcceptedLicenseVersionJob;
import be.lorvonix.YeloCore.db.ErrorMapper;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ErrorDialogInfo;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.UserInfo;
import be.lorvonix.yelo.yeloappcommon.UserInfoDisclaimerVersionDelegate;
import be.lorvonix.yelo.yeloappcommon.UserInfoUpdater;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.discover.DiscoverFilterHintManager;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.FullScreenErrorActivity;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.main.UserSpecificPreferences;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.main.YeloMainActivity;
import be.lorvonix.yelo4.util.DepthPageTransformer;
import be.lorvonix.yelo4.util.FixedPagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import org.chromium.customtabsdemos.CustomTabActivityHelper;
import org.chromium.customtabsdemos.WebviewFallback;

/**
 * Hosts the boot fragments and acts as their listener, so each fragment's completion callback
 * lands here and decides page movement.
 */
public class LoginActivity extends YeloActivity
                           implements LoginFragment.LoginListener,
                                      LegalFragment.OnLegalListener,
                                      WhatsNewFragment.OnWhatsNewDoneListener,
                                      IntroFragment.OnIntroListener
{
   /**
    * Set to true in onStart and false in onStop, so it reads true only while this screen is
    * started.
    */
   public  static       boolean   isShowing;

   private static final String  TAG                        = "LoginActivity";
   /**
    * The OPENID_STATUS values are compared with loginResult in onLoginFailed,
    * OPENID_ERRORDETAILS_NO_CUSTOMER and the ERROR_NO_YELO, ERROR_BUSINESS_USER and
    * ERROR_SWOOP_USER values with reason, and ERROR_BAD_PAYER is searched for inside sCode.
    */
   private static final String  OPENID_STATUS_NODTV        = "NOT_FOUND";
   private static final String  OPENID_STATUS_BUSINESS     = "FORBIDDEN";
   private static final String  OPENID_ERRORDETAILS_NO_CUSTOMER = "MISSING_CUSTOMER";
   private static final String  ERROR_NO_YELO              = "no_yelo_scope";
   private static final String  ERROR_BUSINESS_USER        = "no_mandatory_scope_tvott";// business users
   private static final String  ERROR_SWOOP_USER           = "APICLIENT_SCOPE";
   private static final String ERROR_BAD_PAYER = "BAD_PAYER";

   /**
    * Intent extra keys read in onCreate: an error code shown through displayError, and an error
    * URI passed on to LoginFragment.
    */
   public static final  String  FLAG_LOGIN_ERROR    = "error";
   public static final String EXTRA_ERROR_URI = "errorUri";

   public  RecipeImageTile    mBackgroundRecipe;
   private boolean            mHasWelcomeVideo;
   private boolean            mHasWhatsNew;
   /**
    * Null until notifyLoginSuccess runs, so onLegalAccept before a login queues no job.
    */
   private Long               mLegalVersion;
   /**
    * Zero means there is no what's-new content; every comparison against user preferences treats 0
    * as nothing to show.
    */
   private long               mWhatsNewVersion;
   private String mErrorUri;

   public LockableViewPager   mPager;
   public FixedPagerAdapter   mAdapter;
   public DepthPageTransformer mParallaxer;

   @Override public void onCreate(Bundle savedInstanceState)
   {
      // Passing null instead of savedInstanceState means nothing saved from an earlier instance is
      // handed back to the framework, so the flow starts over.
      super.onCreate(null);

      // Lay out the content behind the status bar & navigation bar
      getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

      final Intent intent = getIntent();
      // When this URI is present, the error dialog below is suppressed, the phone layout skips the
      // intro, and the URI is given to every LoginFragment the adapter creates.
      mErrorUri = intent.getStringExtra(EXTRA_ERROR_URI);

      String loginError = null;
      if(getIntent().getExtras() != null)
      {
         loginError = getIntent().getExtras().getString(FLAG_LOGIN_ERROR, null);
      }

      // An error code alone shows the mapped dialog; with an error URI the login fragment receives
      // the URI instead.
      if(loginError != null && TextUtils.isEmpty(mErrorUri))
      {
         displayError(loginError);
      }

      // Marks that any full-screen error raised now belongs to the logon stage; its result comes
      // back through onActivityResult.
      FullScreenErrorActivity.setCurrentUseCase(FullScreenErrorActivity.Context.InLogon);

      setContentView(R.layout.boot_login);

      getWindow().setStatusBarColor(Color.TRANSPARENT);

      ActionBar actionBar = getSupportActionBar();
      if(actionBar != null) actionBar.hide();

      // Wait for logon data
      final GetLogonDataJob job = new GetLogonDataJob()
      {
         // Success and failure both funnel into onDone, so the pager is built even without logon
         // data, just with no background, welcome or what's-new flags.
         @Override public void onLogonDataReceived(LogonData data)
         {
            onDone(data);
         }
         @Override public void onJobFailed()
         {
            onDone(null);
         }

         private void onDone(@Nullable LogonData data)
         {
            // The job can finish after the user has left the screen; building views on a finishing
            // or destroyed activity is skipped.
            if(!LoginActivity.this.isFinishing() && !LoginActivity.this.isDestroyed())
            {
               initData(data);
            }
         }
      };
      DataJobQueue.getInstance().addJob(job);
   }

   private void initData(@Nullable LogonData data)
   {
      if(isFinishing() || isDestroyed()) return;

      // The what's-new page counts as present only when the server sends a version; without one
      // mHasWhatsNew stays false and mWhatsNewVersion stays 0.
      if(data != null && data.getWhatsnew() != null && data.getWhatsnew().version != null)
      {
         mWhatsNewVersion = data.getWhatsnew().version;
         mHasWhatsNew     = true;
      }

      if(data != null && data.getWelcome() != null)
      {
         mHasWelcomeVideo  = true;
      }

      // Hide overlay once the logon data is available
      View overlay = findViewById(R.id.login_overlay);
      if(overlay != null) overlay.setVisibility(View.INVISIBLE);

      boolean isPhone = getResources().getBoolean(R.bool.isPhone);

      // Load the background image
      ImageView bg = (ImageView) findViewById(R.id.login_bg);
      if(data != null && data.getBackground() != null)
      {
         LogonData.Background b = data.getBackground();
         // Phones use the phone-specific image and other devices the general one; an empty URL
         // leaves the background unloaded.
         String url = isPhone ? b.phoneimage : b.image;
         if(!TextUtils.isEmpty(url))
         {
            mBackgroundRecipe = new RecipeImageTile(url, RecipeImageTile.UseCase.Logon);
            Glide.with(this)
                 .load(mBackgroundRecipe.getUrl())
                 .transition(DrawableTransitionOptions.withCrossFade())
                 .apply(new RequestOptions().centerCrop())
                 .into(bg);
         }
      }

      // Setup pager, attach parallax transformer and adapter
      mPager = (LockableViewPager)findViewById(R.id.login_pager);
      // Keeps two pages on each side alive, so getItem usually finds the existing fragment by its
      // tag instead of creating a new one.
      mPager.setOffscreenPageLimit(2);

      // The transformer receives the background view and two dimension values, so page moves also
      // shift the background.
      mPager.setPageTransformer(false, mParallaxer = new DepthPageTransformer(bg,
                                       getResources().getDimensionPixelSize(R.dimen.parallax_fac),
                                       getResources().getDimensionPixelSize(R.dimen.parallax_max)));
      mPager.addOnPageChangeListener(new PageChangeListener());
      mAdapter = new LoginPagerAdapter(getSupportFragmentManager(), data, isPhone);

      // Lock swiping; on phone restrict to a fixed page count
      mPager.setLocked(true);
      // On a phone only the intro and login pages are exposed until a successful login releases
      // the cap in notifyLoginSuccess.
      if(isPhone)
      {
         mAdapter.setFixedPageCount(2);
         mParallaxer.setParallaxId(R.id.parallax_first);
      }

      // Attach adapter
      mPager.setAdapter(mAdapter);

      // With an error URI on a phone the intro is skipped: from page 0, nextPage finds 0 is not
      // totalCount-2 (2), and 0+1 is below the capped count of 2, so it moves to page 1, the login
      // page.
      if(getResources().getBoolean(R.bool.isPhone) && !TextUtils.isEmpty(mErrorUri))
      {
         onIntroDone();
      }

      if(isPhone)
      {
         String url = getIntent().getDataString();
         // A data URL matching the login callback pattern means the app was reopened from the
         // login redirect, so the login page is shown directly.
         if(url != null && LoginFragment.CALLBACK_PATTERN.matcher(url).matches())
         {
            mPager.setCurrentItem(1);
         }
      }
   }

   /**
    * Intro finished, move on to the next page
    */
   @Override public void onIntroDone()
   {
      nextPage();
   }

   /**
    * Always returns true, so touches that reach the activity are consumed after the keyboard is
    * hidden.
    */
   @Override
   public boolean onTouchEvent(MotionEvent ev)
   {
      // Hide keyboard if user presses outside keyboard area
      if(getCurrentFocus() != null)
      {
         InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
         inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
      }
      return true;
   }

   @Override public void onLoginSucceeded()
   {
      // The last accepted disclaimer version is fetched asynchronously and stored in session
      // preferences before the page decision, so notifyLoginSuccess compares against fresh data.
      UserInfo.createUserInfoUpdater().retrieveLastAgreedDisclaimerVersion(new UserInfoDisclaimerVersionDelegate() {
         @Override public void onLastAgreedDisclaimerVersionRetrieved(UserInfoUpdater userInfoUpdater, int lastDisclaimerVersion)
         {
            UserPreferences.setSessionLegalversion(lastDisclaimerVersion);
            LogonData data = BootService.getLogonData();
            if(data != null)
            {
               // Missing terms or what's-new data count as version 0, meaning no legal page and no
               // what's-new page.
               long legalVersion = (data.getTermsandconditions() != null && data.getTermsandconditions().version != null) ? data.getTermsandconditions().version.intValue() : 0;
               long whatsNewVersion = (data.getWhatsnew() != null && data.getWhatsnew().version != null) ? data.getWhatsnew().version : 0;
               notifyLoginSuccess(legalVersion, whatsNewVersion);
            }
            else
            {
               // Without logon data both versions are 0, so the user goes straight to the main
               // activity unless an unseen welcome video is flagged.
               notifyLoginSuccess(0L, 0L);
            }
         }
      });
   }

   /**
    * Example on a phone, sitting on the login page (1): legal 5 against a stored 3 goes to page 2,
    * the legal page; otherwise an unseen welcome video, or what's-new 7 against a stored 6, goes
    * to page 3, what's new; otherwise the main activity opens.
    */
   private void notifyLoginSuccess(Long legalVersion, Long whatsNewVersion)
   {
      this.mLegalVersion = legalVersion;
      if(whatsNewVersion != null)
         this.mWhatsNewVersion = whatsNewVersion;

      // Reset discover preferences
      DiscoverFilterHintManager.getInstance().resetFilterToggles();

      boolean isPhone              = getResources().getBoolean(R.bool.isPhone);
      int     userLegalVersion     = UserPreferences.getSessionLegalversion(0);
      long    userWhatsnewVersion  = UserSpecificPreferences.getSessionWhatsnewversion(0);
      boolean userWelcomeVideoDone = UserSpecificPreferences.getSessionWelcomevideoshown(false);

      // userLegalVersion is the value onLoginSucceeded has just stored, with 0 as the default when
      // none is stored.
      if(legalVersion != null && legalVersion > userLegalVersion)
      {
         // New legal disclaimer
         // Go to the legal disclaimer
         if(isPhone)
         {
            // Lifts the two-page cap so the legal and what's-new pages become reachable; locking
            // again keeps swiping off, so only code moves the pager.
            mAdapter.releaseFixedPageCount();
            mPager.setLocked(true);
         }
         // One step from the login page lands on the legal page in both layouts.
         mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
      }
      else
      {
         // No new disclaimer or already read disclaimer
         if(userWelcomeVideoDone || !mHasWelcomeVideo)
         {
            // User already watched welcome video or there is no welcome video
            if(mWhatsNewVersion == 0 || userWhatsnewVersion >= mWhatsNewVersion)
            {
               // User already been to the whatsnew screen for this whatsnew data, or there is no whatsnew data
               // Go to main activity
               startMainActivity();
               return;
            }
         }
         // Either the end user didn't see the welcome video yet, or has a new whatsnew screen
         // -> Go to the whatsnew screen
         if(isPhone)
         {
            mAdapter.releaseFixedPageCount();
            mPager.setLocked(true);
         }
         // Two steps from the login page skips the legal page and lands on what's new.
         mPager.setCurrentItem(mPager.getCurrentItem() + 2, true);
      }
   }

   /**
    * Stores the accepted legal version and moves on to the next page
    */
   @Override public void onLegalAccept()
   {
      // A version of 0 or null is never reported; the job is only queued, and the page advances
      // without waiting for it.
      if(mLegalVersion != null && mLegalVersion != 0)
      {
         SetAcceptedLicenseVersionJob job = new SetAcceptedLicenseVersionJob(mLegalVersion.intValue());
         DataJobQueue.getInstance().addJob(job);
      }
      nextPage();
   }

   /**
    * Records the seen welcome & whatsnew state and moves on to the next page
    */
   @Override public void onWhatsNewDone()
   {
      // Update user prefs for welcome & whatsnew
      boolean userWelcomeDone = UserSpecificPreferences.getSessionWelcomevideoshown(false);
      // The first pass with a welcome video marks it shown, also records any what's-new version
      // and clears the intro video position; later passes record only a nonzero what's-new
      // version.
      if(!userWelcomeDone && mHasWelcomeVideo)
      {
         UserSpecificPreferences.setSessionWelcomevideoshown(true);

         if(mWhatsNewVersion != 0) UserSpecificPreferences.setSessionWhatsnewversion(mWhatsNewVersion);
         UserPreferences.clearIntroVideoPos();
      }
      else if (mWhatsNewVersion != 0)
      {
         UserSpecificPreferences.setSessionWhatsnewversion(mWhatsNewVersion);
         UserPreferences.clearIntroVideoPos();
      }

      nextPage();
   }

   private void nextPage()
   {
      // These preferences may have just been written by onWhatsNewDone, which calls this method
      // afterwards.
      long    userWhatsnewVersion  = UserSpecificPreferences.getSessionWhatsnewversion(0);//get from userpref which version was last seen
      boolean userWelcomeVideoDone = UserSpecificPreferences.getSessionWelcomevideoshown(false);
      // totalCount-2 is the legal page (2 of 4 on a phone, 1 of 3 on a tablet); && binds tighter
      // than ||, so the last clause holds when a nonzero what's-new version equals the stored one,
      // or when there is no what's-new data at all.
      if(mPager.getCurrentItem() == mAdapter.getTotalCount() - 2
         && (userWelcomeVideoDone || !mHasWelcomeVideo)
         && ( (mWhatsNewVersion != 0) && (userWhatsnewVersion == mWhatsNewVersion) || !mHasWhatsNew))
      {
         startMainActivity();
      }
      else if(mPager.getCurrentItem() + 1 < mAdapter.getCount())
      {
         mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
      }
      else
      {
         startMainActivity();
      }
   }

   public void previousPage()
   {
      // Back from the first page closes the activity instead of moving the pager.
      if(mPager.getCurrentItem() == 0)
      {
         finish();
      }
      else
      {
         mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
      }
   }

   private void startMainActivity()
   {
      // The extra is read by the main activity; finishing here removes the login screen from the
      // back stack after the fade transition.
      Intent main = new Intent(this, YeloMainActivity.class);
      main.putExtra("broadcastmsg", true);
      startActivity(main);
      main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      finish();
   }

   @Override public void onBackPressed()
   {
      // Check if the current fragment handled the back press.
      boolean backHandled = false;
      // mPager is null until initData runs, so before the logon data arrives back falls through to
      // the default handling.
      if(mPager != null)
      {
         int index = mPager.getCurrentItem();
         if(index >= 0 && index < mAdapter.getCount())
         {
            // getItem returns the existing fragment by tag when there is one, so the visible
            // fragment gets the first chance to consume back.
            backHandled = ((BootFragment) mAdapter.getItem(index)).onBackPressed();
         }
      }
      if(!backHandled) super.onBackPressed();
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      // A connected result recreates the activity and restarts the whole flow, including the logon
      // data job; any other result closes the login screen.
      if (requestCode == FullScreenErrorActivity.FULLSCREEN_ERROR)
      {
         if (resultCode != FullScreenErrorActivity.FULLSCREEN_ERROR_CONNECTED)
            finish();
         else
            recreate();
      }
      else
         super.onActivityResult(requestCode, resultCode, data);
   }

   @Override public void onStart()
   {
      super.onStart();
      isShowing = true;
   }
   @Override public void onStop()
   {
      super.onStop();
      isShowing = false;
   }

   @Override public void onResume()
   {
      super.onResume();
      // On a phone, resuming on the login page (1) moves the pager back to the intro page (0).
      if(getResources().getBoolean(R.bool.isPhone) && mPager != null && mPager.getCurrentItem() == 1)
         mPager.setCurrentItem(0);
   }

   @Override public void onLoginFailed(String loginResult, String reason, String sCode)
   {
      String header = null;
      String msg = null;

      // Checks run in order and the first match wins: for example loginResult "FORBIDDEN" with
      // reason "APICLIENT_SCOPE" skips the bad-payer and business branches and gets the swoop
      // texts, and anything unmatched gets the generic log-in-again texts.
      if(sCode!=null && sCode.contains(ERROR_BAD_PAYER))
      {
         header = Glossary.localizedString("default_error_bad_payer_title");
         msg = Glossary.localizedString("default_error_bad_payer_subtitle");
      }
      else if(OPENID_STATUS_BUSINESS.equals(loginResult) && (ERROR_NO_YELO.equals(reason) || ERROR_BUSINESS_USER.equals(reason)))
      {
         header = Glossary.localizedString("default_error_lorvonix_business_member_title");
         msg = Glossary.localizedString("default_error_lorvonix_business_member_subtitle");
      }
      else if(OPENID_STATUS_BUSINESS.equals(loginResult) && ERROR_SWOOP_USER.equals(reason))
      {
         header = Glossary.localizedString("default_error_swoop_user_title");
         msg = Glossary.localizedString("default_error_swoop_user_subtitle");
      }
      else if(OPENID_ERRORDETAILS_NO_CUSTOMER.equals(reason))
      {
         header = Glossary.localizedString("default_error_no_customer_title");
         msg = Glossary.localizedString("default_error_no_customer_subtitle");
      }
      else if(OPENID_STATUS_NODTV.equals(loginResult))
      {
         header = Glossary.localizedString("default_error_no_lorvonix_internet_digital_tv_title");
         msg = Glossary.localizedString("default_error_no_lorvonix_internet_digital_tv_subtitle");
      }
      else
      {
         header = Glossary.localizedString("default_full_screen_error_need_login_again_title");
         msg = Glossary.localizedString("default_full_screen_error_need_login_again_subtitle");
      }

      // The dialog cannot be cancelled, so its single button is the only way out and always leads
      // to onLoginFailedDismissed.
      YeloAlertDialog.with(LoginActivity.this)
                        .setTitle(header)
                        .setMessage(msg)
                        .setSingleButton(true)
                        .setPositiveButton(null, (dialogInterface, i) -> onLoginFailedDismissed(dialogInterface, i))
                        .setCancelable(false)
                        .show();
      // Clearing the data keeps the callback-URL check in initData from jumping to the login page
      // again for this intent.
      getIntent().setData(null);
   }

   private void displayError(String errorCode)
   {
      if (isFinishing())
         return;

      // The error code is looked up in the LOGON category; the negative button shows the mapping's
      // extra action label and opens its URL.
      ErrorDialogInfo errorInfo = ErrorMapper.getErrorByCode("LOGON", errorCode);
      YeloAlertDialog.with(this)
                       .setTitle(errorInfo.getTitle())
                       .setMessage(errorInfo.getSubtitle())
                       .setPositiveButton(Glossary.localizedString("default_action_ok"), null)
                       .setNegativeButton(errorInfo.getAdditionalAction1Label(), (dialogInterface, i) -> openAdditionalActionTab(errorInfo, dialogInterface, i))
                       .show();
   }

   private void openAdditionalActionTab(ErrorDialogInfo errorInfo, DialogInterface dialogInterface, int i) {
      // Without an action URL the button only dismisses the dialog; otherwise the URL opens in a
      // custom tab, with WebviewFallback handling the case where custom tabs cannot be used.
      if (errorInfo.getAdditionalAction1Url() != null)
         CustomTabActivityHelper.openCustomTab(
               this,
               new CustomTabsIntent.Builder()
                     .setToolbarColor(getResources().getColor(R.color.default_actionbar))
                     .build(),
               Uri.parse(errorInfo.getAdditionalAction1Url()),
               new WebviewFallback());
   }

   /**
    * On a phone the pager goes back from login to the intro page; on a tablet login is page 0, so
    * the login fragment is told it is selected again.
    */
   private void onLoginFailedDismissed(DialogInterface dialogInterface, int i) {
      if(getResources().getBoolean(R.bool.isPhone))
      {
         previousPage();
      }
      else
      {
         Fragment first = mAdapter.getItem(0);
         if(first instanceof LoginFragment)
         {
            ((LoginFragment)first).onPageSelected();
         }
      }
   }

   /**
    * Notifies the BootFragments when they get selected or deselected.
    */
   public class PageChangeListener implements ViewPager.OnPageChangeListener
   {
      /**
       * Starts at -1, so the first selection only notifies the newly selected fragment.
       */
      private int mPrevPage = -1;

      private PageChangeListener()
      {
      }

      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
      {
      }

      @Override public void onPageScrollStateChanged(int state)
      {
      }

      @Override public void onPageSelected(int position)
      {
         if(mPrevPage >= 0)
         {
            // Fragments are fetched through the adapter, so a kept fragment is reused rather than
            // a new one being created just to be notified.
            BootFragment l = ((BootFragment)mAdapter.getItem(mPrevPage));
            l.onPageDeselected();
         }

         // Notify to selected page
         BootFragment f = ((BootFragment)mAdapter.getItem(position));
         f.onPageSelected();

         mPrevPage = position;
      }
   }

   /**
    * Adapter creating and handling BootFragments
    */
   public class LoginPagerAdapter extends FixedPagerAdapter
   {
      private final boolean   mIsPhone;
      private final LogonData mData;

      public LoginPagerAdapter(FragmentManager fm, LogonData data, boolean isPhone)
      {
         super(fm);
         mIsPhone = isPhone;
         mData    = data;
      }

      /**
       * Page map: a phone has 0 intro, 1 login, 2 legal, 3 what's new, and a tablet has 0 login, 1
       * legal, 2 what's new. A fragment found by its pager tag is reused and given the current
       * logon data, and a new one is created only when none exists.
       */
      @NonNull @Override public Fragment getItem(int position)
      {
         // Attach to fixed ViewPager
         Fragment frag = getSupportFragmentManager().findFragmentByTag(FixedPagerAdapter.getFragmentTag(R.id.login_pager, position));
         if(frag != null)
         {
            // Set the login data for the fragment.
            ((BootFragment)frag).setLogonData(mData);

            return frag;
         }

         // Create new fragment
         switch(position)
         {
            case 3:
               frag = new WhatsNewFragment();
               break;
            case 2:
               frag = mIsPhone ? new LegalFragment() : new WhatsNewFragment();
               break;
            case 1:
               frag = mIsPhone ? LoginFragment.newInstance(mErrorUri) : new LegalFragment();
               break;
            case 0:
               frag = mIsPhone ? IntroFragment.newInstance() : LoginFragment.newInstance(mErrorUri);
               break;
         }

         // Invalid range leaves frag null
         if(frag != null)
         {
            ((BootFragment)frag).setLogonData(mData);
         }
         return frag;
      }

      @Override public int getTotalCount()
      {
         // Full page count before any cap: four on a phone, three on a tablet; nextPage uses it to
         // locate the legal page.
         return mIsPhone ? 4 : 3;
      }
   }
}
