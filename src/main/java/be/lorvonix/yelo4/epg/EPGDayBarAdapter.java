/*
 * Drives a horizontal bar of 21 day cells in which position 7 is today and each other position
 * lies that many days before or after it. Binding derives a cell's date as today plus (position -
 * 7), then labels, tints and pads the cell from it. findPositionAndOffset does the reverse,
 * mapping a time to a cell index and a pixel offset that puts that moment at the screen center.
 * Both rely on itemWidth being the pixel width of a whole day, a scale the hosting activity also
 * reads to turn scrolled pixels back into seconds.
 */
package be.lorvonix.yelo4.epg;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.boot.BoolResourceUtil;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo4.main.ApplicationContextProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class EPGDayBarAdapter extends RecyclerView.Adapter<EPGDayBarAdapter.ViewHolder> {

	/**
	 * Pixel width of one day cell, used as the pixels-per-day scale; public so the activity's
	 * scroll listener can convert pixels to time.
	 */
	public int itemWidth;
	/**
	 * Extra padding in pixels, added at the start of the first cell and the end of the last so the
	 * end days can reach the screen center.
	 */
	private final int mMargin;

	public EPGDayBarAdapter(int margin) {
		mMargin = margin;

		// Phones use a different day item width than tablets
		if (BoolResourceUtil.getBoolean(R.bool.isPhone)) {
			itemWidth = ApplicationContextProvider.getContext().getResources().getDimensionPixelSize(R.dimen.epg_phone_day_item_width);
		}else {
			itemWidth = ApplicationContextProvider.getContext().getResources().getDimensionPixelSize(R.dimen.epg_day_item_width);
		}
	}

	/**
	 * Searches for the position the recyclerview should scroll to to show the given date in the middle. Also calculates
	 * the offset.
	 *
	 * @param time the date to show
	 *
	 * @return pair with the position and offset
	 */
	public Pair<Integer, Integer> findPositionAndOffset(Date time) {
		// A time from one midnight up to, but not including, the next matches an item. A time
		// outside the 21 days yields (-1, 0).
		Calendar cal = Calendar.getInstance();
		// Clearing the time fields gives today's midnight in the default time zone; going back 7
		// days below makes the start line up with position 0.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		cal.add(Calendar.DATE, -7);

		for (int i = 0; i < getItemCount(); i++) {
			if (!cal.getTime().after(time)) {
				Calendar cal2 = Calendar.getInstance();
				cal2.setTime(cal.getTime());
				cal2.add(Calendar.DATE, 1);
				if (cal2.getTime().after(time)) {
					// The time's share of its day becomes pixels and is negated, then half the
					// screen width is added. Example: 06:00 with itemWidth 200 is 50 px into the
					// cell, giving -50; on a 1080 px wide screen the offset becomes 490, so the
					// cell starts 490 px from the left and its 06:00 point sits at 540, the
					// middle. The product is taken in long before the division.
					int difference = (int) ((time.getTime() - cal
						.getTime().getTime()) * itemWidth / TimeUnit.DAYS.toMillis(1)) * -1;
					WindowManager wm = (WindowManager) ApplicationContextProvider
						.getContext()
						.getSystemService(Context.WINDOW_SERVICE);
					Display display = wm.getDefaultDisplay();
					Point size = new Point();

					display.getSize(size);
					difference += size.x / 2;
					return new Pair<>(i, difference);
				}
			}
			cal.add(Calendar.DATE, 1);
		}
		return new Pair<>(-1, 0);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.mView.getLayoutParams();
		// First and last item should have extra padding
		if (position == 0 || position == getItemCount() - 1) {
			// The first cell is padded on the left and the last on the right; its width grows by
			// the same margin so the day itself keeps itemWidth.
			holder.mView.setPadding(position == 0 ? mMargin : 0, 0, position == 0 ? 0 : mMargin, 0);
			layoutParams.width = itemWidth + mMargin;
		} else {
			holder.mView.setPadding(0, 0, 0, 0);
			layoutParams.width = itemWidth;
		}
		holder.mView.setLayoutParams(layoutParams);

		if (position == 0) {
			holder.mDivider.setVisibility(View.GONE);
		} else {
			holder.mDivider.setVisibility(View.VISIBLE);
		}

		Calendar calendar = Calendar.getInstance();
		// Position 7 is today, so position 5 is two days ago and position 10 three days ahead; the
		// current time of day is kept, but only date parts are formatted.
		calendar.add(Calendar.DATE, -(7 - position));

		SimpleDateFormat sdf = new SimpleDateFormat("d MMMM");
		holder.mDate.setText((7 - position) == 0 ? "" : sdf.format(calendar.getTime()));
		holder.mDate.setVisibility((7 - position) == 0 ? View.GONE : View.VISIBLE);

		// Text color and icon tint are reset on every bind because a recycled holder may have
		// shown today before.
		holder.mDay.setTextColor(Color.WHITE);

		int mainYellow = holder.mDay.getResources().getColor(R.color.main_yellow);

		if (position == 7) {
			ImageViewCompat.setImageTintList(holder.mSun, ColorStateList.valueOf(mainYellow));
			ImageViewCompat.setImageTintList(holder.mMoon, ColorStateList.valueOf(mainYellow));
		} else {
			ImageViewCompat.setImageTintList(holder.mSun, ColorStateList.valueOf(Color.WHITE));
			ImageViewCompat.setImageTintList(holder.mMoon, ColorStateList.valueOf(Color.WHITE));
		}

		if (position == 6) {
			holder.mDay.setText(Glossary.localizedString("default_tvguide_yesterday"));
		} else if (position == 7) {
			holder.mDay.setText(Glossary.localizedString("default_tvguide_today"));
			holder.mDay.setTextColor(mainYellow);
		} else if (position == 8) {
			holder.mDay.setText(Glossary.localizedString("default_tvguide_tomorrow"));
		} else {
			sdf = new SimpleDateFormat("EEEE");
			String day = sdf.format(calendar.getTime());
			// The weekday name is capitalized because some locales format it in lower case.
			day = Character.toUpperCase(day.charAt(0)) + day.substring(1);
			holder.mDay.setText(day);
		}

		sdf = new SimpleDateFormat("dd-MM-yyyy");
		holder.mView.setContentDescription(
			new StringBuilder("day:")
				.append(sdf.format(calendar.getTime()))
				.toString()
		);
	}

	@Override
	@NonNull
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.epg_day_item, viewGroup, false);
		return new ViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return 21;
	}

	/**
	 * Holds the cell's sub-views, looked up once when the holder is created so binding does no
	 * view searches.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public View mView;
		public View mDivider;
		public TextView mDate;
		public TextView mDay;
		public ImageView mSun;
		public ImageView mMoon;

		public ViewHolder(View v) {
			super(v);
			mView = v;
			mDivider = v.findViewById(R.id.epg_day_divider);
			mDate = v.findViewById(R.id.epg_day_date);
			mDay = v.findViewById(R.id.epg_day_day);
			mSun = v.findViewById(R.id.epg_day_sun);
			mMoon = v.findViewById(R.id.epg_day_moon);
		}

	}
}
