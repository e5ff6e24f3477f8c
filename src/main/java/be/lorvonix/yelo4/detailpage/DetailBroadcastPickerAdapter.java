/*
 * Formats broadcast start times into relative labels and binds them into the broadcast picker
 * spinner. getView builds the closed-spinner header with getHeaderDateLabel, which
 * DetailBroadcastPicker also calls for its single-item label. getDropDownView builds each dropdown
 * row from getPickerDateLabel, getPickerTimeLabel and the asset's recording icon. The date helpers
 * compare a timestamp against local calendar-day bounds built from the current time, so results
 * change with the clock and the default time zone. Both views reuse rows through ViewHolder tags
 * and load channel logos with Glide.
 */
package be.lorvonix.yelo4.detailpage;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo4.detailpage.data.DetailBroadcastAsset;
import be.lorvonix.yelo4.image.ImageTile;
import be.lorvonix.yelo4.main.ApplicationContextProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DetailBroadcastPickerAdapter extends ArrayAdapter<DetailBroadcastAsset>
{
    /**
     * One holder type serves both layouts: header rows fill only date and channel, while dropdown
     * rows fill all four fields.
     */
    public static class ViewHolder
    {
        public TextView date;
        public TextView time;
        public ImageView channel;
        public ImageView icon;
    }

    /**
     * The same list handed to ArrayAdapter, read directly by position in both view methods.
     */
    private final List<DetailBroadcastAsset> mBroadcastAssets;
    private final Context mContext;
    private final boolean mOnEpisodeCard;
    private final boolean mShowHeaderChannelLogos;

    public DetailBroadcastPickerAdapter(Context context, int resource, List<DetailBroadcastAsset> objects, boolean onEpisodeCard, boolean showHeaderChannelLogos)
    {
        super(context, resource, objects);
        mContext = context;
        mBroadcastAssets = objects;
        mOnEpisodeCard = onEpisodeCard;
        mShowHeaderChannelLogos = showHeaderChannelLogos;
    }

    /**
     * Checks run in a fixed order, so a broadcast matches the first rule that fits: live, today,
     * yesterday, tomorrow, the past three days, the next three days, then an absolute date.
     * Episode cards and non-recurring broadcasts use this path. A recurring broadcast anywhere
     * else gets the start and end time range instead. Returns null for a null asset, a null show
     * or a zero start time.
     */
    public static String getHeaderDateLabel(@Nullable DetailBroadcastAsset broadcastAsset, boolean onEpisodeCard) {
        if (broadcastAsset == null || broadcastAsset.show() == null)
            return null;

        // Regular flow
        if (onEpisodeCard || !broadcastAsset.isRecurring())
        {
            // Dates: check if today/tomorrow ('now'), show explicitly
            long startTimeStamp = broadcastAsset.startTime();
            if (startTimeStamp == 0)
            {
                return null;
            }

            // Live wins over every date rule: episode cards show the bare "now" word, other
            // screens the formatted start time.
            if (broadcastAsset.isLive())
            {
                if (onEpisodeCard)
                {
                    return Glossary.localizedString("default_tvguide_now");
                }

                return AndroidGlossary.getString(
                    "default_epgdetail_startedat",
                    java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(startTimeStamp)
                );
            }

            if (isToday(startTimeStamp))
            {
                return AndroidGlossary.getString(
                    "default_epgdetail_today_time",
                    java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(startTimeStamp)
                );
            }

            if (isYesterday(startTimeStamp))
            {
                return AndroidGlossary.getString(
                    "default_epgdetail_yesterday_time",
                    java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(startTimeStamp)
                );
            }

            if (isTomorrow(startTimeStamp))
            {
                return AndroidGlossary.getString(
                    "default_epgdetail_tomorrow_time",
                    java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(startTimeStamp)
                );
            }

            // Reached only after today and yesterday have failed, so this covers roughly the
            // second and third day back. Example: with now at Friday 15:00, a start at Tuesday
            // 20:00 lies after Tuesday 00:00 and before now, giving the weekday (short on episode
            // cards) plus the time.
            if (lessThan3DaysAgo(startTimeStamp))
            {
                java.text.DateFormat dateFormat = new SimpleDateFormat(onEpisodeCard ? "EEE" : "EEEE", Locale.getDefault());
                return AndroidGlossary.getString(
                    "default_epgdetail_past_datetime",
                    dateFormat.format(startTimeStamp),
                    java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(startTimeStamp)
                );
            }

            // Likewise reached only after tomorrow has failed: with now at Friday 15:00 the window
            // ends Tuesday 00:00, so Sunday and Monday broadcasts get a weekday label.
            if (lessThan3DaysInFuture(startTimeStamp))
            {
                java.text.DateFormat dateFormat = new SimpleDateFormat(onEpisodeCard ? "EEE" : "EEEE", Locale.getDefault());
                return AndroidGlossary.getString(
                    "default_epgdetail_coming_datetime",
                    dateFormat.format(startTimeStamp),
                    java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(startTimeStamp)
                );
            }

            // Only broadcasts that have recordings and started more than a year ago include the
            // year; any other older or farther date is shown without it.
            if (recordedMoreThanAYearAgo(broadcastAsset))
            {
                java.text.DateFormat dateFormat = new SimpleDateFormat("EEE d MMM yyyy", Locale.getDefault());

                return AndroidGlossary.getString(
                    "default_epgdetail_datetime",
                    dateFormat.format(startTimeStamp),
                    java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(startTimeStamp)
                );
            }
            else {
                java.text.DateFormat dateFormat = new SimpleDateFormat("EEE d MMM", Locale.getDefault());

                return AndroidGlossary.getString(
                    "default_epgdetail_datetime",
                    dateFormat.format(startTimeStamp),
                    java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(startTimeStamp)
                );
            }
        }

        else
        {
            // Recurring broadcasts outside episode cards get the "start - end" time range, with no
            // day.
            return getPickerTimeLabel(broadcastAsset);
        }
    }

    /**
     * Builds the dropdown date column. Live and the today, yesterday and tomorrow words take
     * precedence; other dates get the full weekday and day-month, plus the year when more than a
     * year away in either direction. Returns null for a null asset, a null show or a zero start.
     */
    private static @Nullable String getPickerDateLabel(@Nullable DetailBroadcastAsset broadcastAsset) {
        if (broadcastAsset == null || broadcastAsset.show() == null)
            return null;

        // Dates: check if today/tomorrow ('now'), show explicitely
        Date startDate = null;
        long startTimeStamp = broadcastAsset.startTime();
        if (startTimeStamp == 0)
        {
            return null;
        }
        startDate = new Date(startTimeStamp);

        if (broadcastAsset.isLive())
        {
            return Glossary.localizedString("default_tvguide_now");
        }

        if (isToday(startTimeStamp))
        {
            return Glossary.localizedString("default_tvguide_today");
        }

        if (isYesterday(startTimeStamp))
        {
            return Glossary.localizedString("default_tvguide_yesterday");
        }

        if (isTomorrow(startTimeStamp))
        {
            return Glossary.localizedString("default_tvguide_tomorrow");
        }

        SimpleDateFormat dateFormat;

        // The sign is dropped below, so past and future are treated alike.
        long millis = startDate.getTime() - new Date().getTime(); // positive if this is in the future
        long seconds = Math.abs(millis) / 1000L;

        // 31,556,952 seconds is 365.2425 days of 86,400 seconds; the three-letter year pattern
        // used beyond that still prints the full year.
        if (seconds > 31556952L)
        {
            // more than a year away, in the past or in the future
            dateFormat = new SimpleDateFormat("EEEE d MMM yyy", Locale.getDefault());
        }
        else
        {
            dateFormat = new SimpleDateFormat("EEEE d MMM", Locale.getDefault());
        }
        return dateFormat.format(startTimeStamp);
    }

    /**
     * Formats start and end as short local times joined by " - ", for example 20:30 - 21:15 in a
     * 24-hour locale; only the start time is checked for zero.
     */
    private static @Nullable String getPickerTimeLabel(@Nullable DetailBroadcastAsset broadcastAsset) {
        if (broadcastAsset == null || broadcastAsset.show() == null)
            return null;
        if (broadcastAsset.startTime() == 0)
            return null;
        return java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(broadcastAsset.startTime()) + " - " + java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(broadcastAsset.endTime());
    }

    /**
     * The start bound is inclusive and the end bound exclusive. Hour, minute, second and
     * millisecond are cleared.
     */
    private static boolean isToday(long startDate)
    {
        Calendar todayStart = Calendar.getInstance();
        // Adding zero days leaves the calendar unchanged, so the bounds are today 00:00:00.000 and
        // tomorrow 00:00:00.000.
        todayStart.add(Calendar.DAY_OF_MONTH, 0);
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        long start = todayStart.getTimeInMillis();
        todayStart.add(Calendar.DAY_OF_MONTH, 1);
        long end = todayStart.getTimeInMillis();

        return start <= startDate && startDate < end;
    }

    /**
     * Half-open range from tomorrow's midnight up to the following one; at Friday 15:00 this is
     * Saturday 00:00 inclusive to Sunday 00:00 exclusive.
     */
    private static boolean isTomorrow(long startDate)
    {
        Calendar tomorrowStart = Calendar.getInstance();
        tomorrowStart.add(Calendar.DAY_OF_MONTH, 1);
        tomorrowStart.set(Calendar.HOUR_OF_DAY, 0);
        tomorrowStart.set(Calendar.MINUTE, 0);
        tomorrowStart.set(Calendar.SECOND, 0);
        tomorrowStart.set(Calendar.MILLISECOND, 0);
        long start = tomorrowStart.getTimeInMillis();
        tomorrowStart.add(Calendar.DAY_OF_MONTH, 1);
        long end = tomorrowStart.getTimeInMillis();

        return start <= startDate && startDate < end;
    }

    /**
     * Half-open range from yesterday's midnight up to today's, so a start exactly at today 00:00
     * counts as today, not yesterday.
     */
    private static boolean isYesterday(long startDate)
    {
        Calendar todayStart = Calendar.getInstance();
        todayStart.add(Calendar.DAY_OF_MONTH, 0);
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        long end = todayStart.getTimeInMillis();
        todayStart.add(Calendar.DAY_OF_MONTH, -1);
        long start = todayStart.getTimeInMillis();

        return start <= startDate && startDate < end;
    }

    /**
     * Open range from midnight three days back up to now; only hours, minutes and seconds are
     * cleared, so the current millisecond value is kept.
     */
    private static boolean lessThan3DaysAgo(long startDate)
    {
        Calendar threeDaysAgo = Calendar.getInstance();
        threeDaysAgo.add(Calendar.DAY_OF_MONTH, -3);
        threeDaysAgo.set(Calendar.HOUR_OF_DAY, 0);
        threeDaysAgo.set(Calendar.MINUTE, 0);
        threeDaysAgo.set(Calendar.SECOND, 0);
        long start = threeDaysAgo.getTimeInMillis();
        long end = System.currentTimeMillis();

        return startDate < end && start < startDate;
    }

    /**
     * Open range from now up to the midnight that starts the fourth day ahead, so it spans the
     * rest of today and the next three days.
     */
    private static boolean lessThan3DaysInFuture(long startDate)
    {
        Calendar threeDaysAhead = Calendar.getInstance();
        threeDaysAhead.add(Calendar.DAY_OF_MONTH, 4);
        threeDaysAhead.set(Calendar.HOUR_OF_DAY, 0);
        threeDaysAhead.set(Calendar.MINUTE, 0);
        threeDaysAhead.set(Calendar.SECOND, 0);
        long end = threeDaysAhead.getTimeInMillis();
        long start = System.currentTimeMillis();

        return start < startDate && startDate < end;
    }

    /**
     * False for a null asset or one without recordings; otherwise compares the start with midnight
     * on the same date one year back.
     */
    private static boolean recordedMoreThanAYearAgo(@Nullable DetailBroadcastAsset broadcastAsset)
    {
        if (broadcastAsset == null || !broadcastAsset.hasRecordings()) {
            return false;
        }

        Calendar yearAgoOneDay = Calendar.getInstance();
        yearAgoOneDay.add(Calendar.YEAR, -1);
        yearAgoOneDay.set(Calendar.HOUR_OF_DAY, 0);
        yearAgoOneDay.set(Calendar.MINUTE, 0);
        yearAgoOneDay.set(Calendar.SECOND, 0);
        long yearAgoInMillis = yearAgoOneDay.getTimeInMillis();

        return broadcastAsset.startTime() < yearAgoInMillis;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Inflates and caches the views once per row; recycled rows read their holder from the
        // tag.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.detail_broadcastpicker_dropdown, parent, false);

            holder = new ViewHolder();
            holder.date = convertView.findViewById(R.id.detail_broadcastpicker_date);
            holder.time = convertView.findViewById(R.id.detail_broadcastpicker_time);
            holder.channel = convertView.findViewById(R.id.detail_broadcastpicker_channel);
            holder.icon = convertView.findViewById(R.id.detail_broadcastpicker_icon);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        DetailBroadcastAsset broadcastAsset = mBroadcastAssets.get(position);

        holder.date.setText(getPickerDateLabel(broadcastAsset));

        holder.time.setText(getPickerTimeLabel(broadcastAsset));

        // The icon resource is set from the asset's recording state on every bind, so a recycled
        // row never keeps its previous icon.
        holder.icon.setImageResource(broadcastAsset.recordingStateIcon());

        final ImageTile channelLogo = broadcastAsset.channelLogo();
        // Without a logo the view is cleared, so a recycled row does not show the previous asset's
        // logo.
        if (holder.channel != null && channelLogo != null)
        {
            Glide
                .with(holder.channel)
                .load(channelLogo.getUrl())
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions().centerInside())
                .into(holder.channel);
        }
        else if (holder.channel != null)
        {
            Glide.with(holder.channel).clear(holder.channel);
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            // Text size is applied only when a row is first inflated; recycled rows keep it, which
            // holds because mOnEpisodeCard is fixed for the adapter.
            Resources resources = ApplicationContextProvider.getContext().getResources();

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.detail_broadcastpicker_header, parent, false);

            holder = new ViewHolder();
            holder.date = convertView.findViewById(R.id.detail_broadcastpicker_date);

            if (mOnEpisodeCard) {
                holder.date.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.detail_series_episodecard_picker_textsize));
            }

            holder.channel = convertView.findViewById(R.id.detail_broadcastpicker_channel);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        DetailBroadcastAsset broadcastAsset = mBroadcastAssets.get(position);

        String combinedLabel = DetailBroadcastPickerAdapter.getHeaderDateLabel(broadcastAsset, mOnEpisodeCard);

        // The channel view is touched only when header logos are enabled; otherwise it stays as
        // the layout defines it.
        if (mShowHeaderChannelLogos)
        {
            holder.channel.setVisibility(View.VISIBLE);

            final ImageTile channelLogo = broadcastAsset.channelLogo();
            if (channelLogo != null)
            {
                Glide
                    .with(holder.channel)
                    .load(channelLogo.getUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(new RequestOptions().centerInside())
                    .into(holder.channel);
                // Same "on" suffix as the single-item label in DetailBroadcastPicker, added only
                // when a logo is loaded and a label exists.
                if (combinedLabel != null)
                    combinedLabel += " " + Glossary.localizedString("default_on");
            }
            else
            {
                // Clearing keeps a recycled header from showing the previous asset's logo.
                Glide.with(holder.channel).clear(holder.channel);
            }
        }

        holder.date.setText(combinedLabel);

        return convertView;
    }
}
