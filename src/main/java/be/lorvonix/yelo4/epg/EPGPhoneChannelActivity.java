/*
 * Shows a phone screen that pages sideways through EPG channels beneath a day bar that picks the
 * time being shown. onCreate builds the channel list from saved state or the intent (one tag's
 * channels or all of them, optionally only favourites), finishes when the list is empty, then
 * wires the pager and, once, the day bar adapter and its listeners. The selected time lives in
 * mSelectedTime: setSelectedTime scrolls the bar to center it and hands it to loaded page
 * fragments, a bar that stops scrolling turns its position back into a time, and a tapped day
 * keeps the time of day but changes the date. The action bar shows the visible channel's square
 * logo, loaded by Glide into ActionBarTarget.
 */
package be.lorvonix.yelo4.epg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import be.lorvonix.YeloCore.favorites.FavoriteChannelService;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo4.customviews.RecyclerItemClickListener;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.main.YeloActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

public class EPGPhoneChannelActivity extends YeloActivity
{

    /**
     * Keys shared by the launching intent and the saved instance state.
     */
    public static final String EXTRA_CHANNEL = "channel";
    public static final String EXTRA_IS_FAVORITES = "isfavorites";
    public static final String ARGS_SELECTED_TIME = "selectedTime";
    public static final String EXTRA_TIMEFRAME = "timeframe";
    public static final String EXTRA_TAG = "channel_tag";
    private static final String TAG = EPGPhoneChannelActivity.class.getSimpleName();
    private ViewPager2 mViewPager;
    private EPGPhoneChannelPagerAdapter mPagerAdapter;
    private boolean mIsFavorites;
    private ArrayList<EpgChannel> mChannels;
    private Date mSelectedTime;
    private LinearLayoutManager mLayoutManager;
    private EPGDayBarAdapter mDayBarAdapter;

    /**
     * Pager position whose logo was last requested; -1 so the first call always goes through.
     */
    private int mActionBarLogoIndex = -1;
    /**
     * One reused Glide target, so a new logo load replaces the request still running for the
     * previous channel.
     */
    private ActionBarTarget mActionBarTarget;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate so it applies to the views inflated afterwards.
        setTheme(be.lorvonix.yelo.R.style.YeloThemeNoActionBar);
        super.onCreate(savedInstanceState);
        setDefaultMenuActions(true);
        setContentView(be.lorvonix.yelo.R.layout.epg_channel);

        Toolbar toolbar = findViewById(be.lorvonix.yelo.R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);

        mActionBarTarget = new ActionBarTarget();

        String tag = null;
        EpgChannel epgChannel = null;
        Intent intent = getIntent();
        // The intent supplies the favourites flag first; saved state overrides it below.
        mIsFavorites = intent.getBooleanExtra(EXTRA_IS_FAVORITES, false);

        if(savedInstanceState != null)
        {
            if(savedInstanceState.containsKey(EXTRA_IS_FAVORITES))
            {
                mIsFavorites = savedInstanceState.getBoolean(EXTRA_IS_FAVORITES);
            }
                if(savedInstanceState.containsKey(ARGS_SELECTED_TIME))
                {
                    // Restoring the time keeps the default chosen at the end of onCreate from
                    // replacing it.
                    mSelectedTime = (Date) savedInstanceState.getSerializable(ARGS_SELECTED_TIME);
                }
            if(savedInstanceState.containsKey(EXTRA_CHANNEL))
            {
                epgChannel = savedInstanceState.getParcelable(EXTRA_CHANNEL);
            }
            if(savedInstanceState.containsKey(EXTRA_TAG))
            {
                tag = savedInstanceState.getString(EXTRA_TAG);
            }
        }
        if(epgChannel == null)
        {
            // With no saved channel the intent supplies it, and the intent's tag, when present,
            // replaces any saved one.
            epgChannel = getIntent().getParcelableExtra(EXTRA_CHANNEL);
            if(getIntent().hasExtra(EXTRA_TAG))
            {
                tag = getIntent().getStringExtra(EXTRA_TAG);
            }
        }

        if(mChannels == null)
        {
            if(tag != null)
            {
                mChannels = Epg.getAllChannelsForTag(tag);
            }
            else
            {
                mChannels = Epg.getChannels();
                // An empty full list ends the screen at once; a tag's list is only checked after
                // the favourites filter below.
                if(mChannels.isEmpty())
                {
                    finish();
                    return;
                }
            }
        }

        if(mIsFavorites)
        {
            // Filter out only the favorited channels
            for(int i = mChannels.size() - 1; i >= 0; i--)
            {
                // Walking from the end means remove(i) only shifts entries already checked.
                EpgChannel channel = mChannels.get(i);
                if(!FavoriteChannelService.isFavoriteChannel(channel))
                {
                    mChannels.remove(i);
                }
            }
        }
        if(mChannels.isEmpty())
        {
            finish();
            return;
        }

        mViewPager = findViewById(be.lorvonix.yelo.R.id.epg_channel_viewpager);

        RecyclerView rv = findViewById(be.lorvonix.yelo.R.id.epg_daybar);
        mLayoutManager = (LinearLayoutManager) rv.getLayoutManager();

        mPagerAdapter = new EPGPhoneChannelPagerAdapter(EPGPhoneChannelActivity.this, mChannels);
        // Two pages on each side stay alive, so their fragments exist to receive updateTime calls.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                int count = mPagerAdapter.getItemCount();
                // At or past the halfway point the next channel's logo is shown, wrapping to the
                // first after the last: at position 2 with offset 0.6 the logo for position 3 is
                // requested.
                if (positionOffset >= 0.5) position++;
                if (position >= count) position = 0;
                setActionBarLogo(position);
            }

            @Override
            public void onPageSelected(int position)
            {
                setActionBarLogo(position);
            }
        });

        if(savedInstanceState == null)
        {
            // A fresh start opens on the channel passed in.
            mViewPager.setCurrentItem(mChannels.indexOf(epgChannel), false);
        }
        else if(savedInstanceState.containsKey("currentindex"))
        {
            mViewPager.setCurrentItem(savedInstanceState.getInt("currentindex"), false);
        }


        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
        {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setIcon(android.R.color.transparent);
            actionBar.setLogo(android.R.color.transparent);
        }

        if(rv.getAdapter() == null)
        {
            // The margin is half the screen width, which the bar spans. It becomes the end
            // padding that lets edge days reach the center.
            Point displaySize = new Point();
            getWindowManager().getDefaultDisplay().getSize(displaySize);
            rv.setAdapter(mDayBarAdapter = new EPGDayBarAdapter(displaySize.x / 2));

            rv.addOnScrollListener(new RecyclerView.OnScrollListener(){

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
                {
                    super.onScrollStateChanged(recyclerView, newState);
                    if(newState == RecyclerView.SCROLL_STATE_IDLE)
                    {
                        // Turns the bar's resting position back into the time at screen center.
                        // The start is the first visible day relative to today at position 7, with
                        // the time of day cleared.
                        long day = TimeUnit.DAYS.toSeconds(1);
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MILLISECOND, 0);
                        cal.add(Calendar.DATE, mLayoutManager.findFirstVisibleItemPosition());
                        cal.add(Calendar.DATE, -7);
                        WindowManager wm = (WindowManager) ApplicationContextProvider.getContext().getSystemService(Context.WINDOW_SERVICE);

                        Display display = wm.getDefaultDisplay();
                        Point size = new Point();

                        display.getSize(size);
                        int mCurX = size.x;
                        int seconds = 0;
                        View firstChild = recyclerView.getChildAt(0);
                        if (firstChild != null) {
                            // The offset is how far the first visible cell's left edge sits from
                            // the screen center, and day / itemWidth is seconds per pixel in
                            // integer division. Example: itemWidth 200 gives 432 s per pixel; with
                            // the cell at x = -100 on a 1080 px screen the offset is -640, so
                            // 276480 seconds, 3.2 days, are added to reach the moment under the
                            // center.
                            float offset = firstChild.getX() - (mCurX / 2);
                            seconds -= (int) (offset * (day / mDayBarAdapter.itemWidth));
                        }
                        cal.add(Calendar.SECOND, seconds);
                        mSelectedTime = cal.getTime();

                        View hourLine;

                        hourLine = findViewById(be.lorvonix.yelo.R.id.epg_nowline);
                        // The now line's content description carries the selected time as text.
                        annotateNowLine(hourLine,
                            new StringBuilder("nowline:")
                                .append(mSelectedTime)
                                .toString()
                        );

                        // Makes the pager rebind its pages after the time has moved.
                        mPagerAdapter.notifyDataSetChanged();
                    }
                }
            });

            // A tap on a day cell passes its adapter position to applySelectedDay.
            rv.addOnItemTouchListener(new RecyclerItemClickListener(EPGPhoneChannelActivity.this, (view, position) -> applySelectedDay(view, position)));
            }
            // Only when no time was restored: the intent's timeframe, or else the current moment,
            // becomes the initial time and first scrolls the day bar into place; setSelectedTime
            // reads mDayBarAdapter and mLayoutManager, both set earlier in this method.
            if(mSelectedTime == null)
            {
                if(getIntent().hasExtra(EXTRA_TIMEFRAME))
                {
                    setSelectedTime((Date) getIntent().getSerializableExtra(EXTRA_TIMEFRAME));
                }
                else
                {
                    setSelectedTime(new Date());
                }
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState)
        {
            outState.putBoolean(EXTRA_IS_FAVORITES, mIsFavorites);
            outState.putParcelable(EXTRA_CHANNEL, mChannels.get(mViewPager.getCurrentItem()));
            // The tag is taken from the intent again so a recreated screen rebuilds the same
            // channel list.
            if(getIntent().hasExtra(EXTRA_TAG))
            {
                outState.putString(EXTRA_TAG, getIntent().getStringExtra(EXTRA_TAG));
            }
            outState.putSerializable(ARGS_SELECTED_TIME, mSelectedTime);
            super.onSaveInstanceState(outState);
        }

        private void loadSquareLogo(EpgChannel channel)
        {
            try
            {
                // Glide.with fails for a destroyed activity, which can arise because this runs
                // later from a posted task; such exceptions are printed and ignored.
                Glide
                    .with(this)
                    .load(channel.getSquarelogo())
                    .into(mActionBarTarget);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        private void setActionBarLogo(int position)
        {
            // onPageScrolled fires on every scroll frame, so a position already handled returns at
            // once.
            if(position == mActionBarLogoIndex) return;
            if(mChannels == null) return;
            // The modulo keeps the index inside the list.
            int index = position % mChannels.size();
            EpgChannel epgChannel = mChannels.get(index);
            ActionBar actionBar = getSupportActionBar();
            if(actionBar == null) return;
            mActionBarLogoIndex = position;

            if(!TextUtils.isEmpty(epgChannel.getSquarelogo()))
            {
                mActionBarTarget.setChannelName(epgChannel.getName());
                // The name is stored first so the target's failure and clear callbacks can fall
                // back to it; the load is posted to run after the current callback.
                mViewPager.post(() -> loadSquareLogo(epgChannel));
            }
            else
            {
                // Without a logo URL the title and icons are blanked.
                actionBar.setTitle("");
                actionBar.setIcon(android.R.color.transparent);
                actionBar.setLogo(android.R.color.transparent);
            }
        }

        private void applySelectedDay(View view, int position)
        {
            // Keeps the time of day of the current selection and moves it to the tapped date: with
            // 21:30 selected, tapping position 9 gives 21:30 the day after tomorrow.
            // getSelectedTime must not be null here.
            Calendar cal = new GregorianCalendar();
            cal.setTime(getSelectedTime());
            Calendar now = Calendar.getInstance();
            now.add(Calendar.DATE, position - 7);
            now.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
            now.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
            now.set(Calendar.SECOND, cal.get(Calendar.SECOND));
            now.set(Calendar.MILLISECOND, cal.get(Calendar.MILLISECOND));
            setSelectedTime(now.getTime());
            // setSelectedTime leaves out the current page, which reports its own scrolls; a tapped
            // day must move that page too.
            EPGPhoneChannelFragment current = (EPGPhoneChannelFragment) getSupportFragmentManager()
                .findFragmentByTag("f" + mViewPager.getCurrentItem());
            if (current != null) {
                current.updateTime(getSelectedTime());
            }
        }

        public Date getSelectedTime()
        {
            return mSelectedTime;
        }

        public void setSelectedTime(Date date)
        {
            new StringBuilder().append("selected time: ").append(date);
            mSelectedTime = date;
            annotateNowLine(findViewById(be.lorvonix.yelo.R.id.epg_nowline),
                new StringBuilder("nowline:")
                    .append(mSelectedTime)
                    .toString()
            );

            // The bar is scrolled so the new time lies at the screen center.
            Pair<Integer, Integer> posOffset = mDayBarAdapter.findPositionAndOffset(date);
            mLayoutManager.scrollToPositionWithOffset(posOffset.first, posOffset.second);

            // Pages are found by the tag "f" plus their position; pages the fragment manager does
            // not hold get no update here.
            for (int i = 0; i < mPagerAdapter.getItemCount(); i++) {
                if (i != mViewPager.getCurrentItem()) {
                    String tag = "f" + i;
                    EPGPhoneChannelFragment fragment =
                        (EPGPhoneChannelFragment) getSupportFragmentManager().findFragmentByTag(tag);
                    if (fragment != null) {
                        fragment.updateTime(getSelectedTime());
                    }
                }
            }
        }

        /**
         * Sets the view's content description; a null view is ignored.
         */
        public void annotateNowLine(View nowLine, String annotation)
        {
            if(nowLine != null)
            {
                nowLine.setContentDescription(annotation);
            }
        }

        /**
         * Glide target sized to a square action bar logo; its callbacks switch the action bar
         * between blank, logo and a channel-name title.
         */
        public class ActionBarTarget extends CustomTarget<Drawable>
        {

            public String mChannelName;

            public ActionBarTarget()
            {
                super(
                    EPGPhoneChannelActivity.this.getResources().getDimensionPixelSize(be.lorvonix.yelo.R.dimen.epg_channel_logo_actionbar_size),
                    EPGPhoneChannelActivity.this.getResources().getDimensionPixelSize(be.lorvonix.yelo.R.dimen.epg_channel_logo_actionbar_size)
                );
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder)
            {
                ActionBar actionBar;
                // When the image is cleared, the channel name becomes the title if there is one.
                if ((actionBar = getSupportActionBar()) != null && !TextUtils.isEmpty(mChannelName)) {
                    actionBar.setTitle(mChannelName);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable)
            {
                ActionBar actionBar;
                // A failed load falls back to the channel name in the same way.
                if ((actionBar = getSupportActionBar()) != null && !TextUtils.isEmpty(mChannelName)) {
                    actionBar.setTitle(mChannelName);
                }
            }

            @Override
            public void onLoadStarted(Drawable placeholder)
            {
                // Each load starts by blanking the title and icons so the previous channel's logo
                // does not linger.
                ActionBar actionBar;
                if ((actionBar = getSupportActionBar()) != null) {
                    actionBar.setTitle("");
                    actionBar.setIcon(android.R.color.transparent);
                    actionBar.setLogo(android.R.color.transparent);
                }
            }

            public void setChannelName(String channelName)
            {
                mChannelName = channelName;
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition)
           {
               ActionBar actionBar;
               // The loaded drawable becomes both icon and logo, with an empty title.
               if((actionBar = getSupportActionBar()) != null)
               {
                   actionBar.setTitle("");
                   actionBar.setIcon(resource);
                   actionBar.setLogo(resource);
               }
           }
        }
    }
