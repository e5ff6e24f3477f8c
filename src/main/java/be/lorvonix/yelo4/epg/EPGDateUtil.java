package be.lorvonix.yelo4.epg;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingsHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Collection of utility methods that return the formatted text representation of a certain epg/recording event date.
 * Use getDateString(Recording recording, boolean outputDetailedDateTime) if you have a recording.
 */
@SuppressLint("SimpleDateFormat")
public class EPGDateUtil {

	// 1 hour, will be used to format text for records.
	private static final long DATE_1HOUR = TimeUnit.HOURS.toMillis(1L);

	/**
	 * Helper function that formats the date for a planned recording.
	 *
	 * @param outputDetailedDateTime switch that indicates to output detailed date/time info.
	 * @return date plus time marked for planned
	 */
	private static String buildPlanned(Recording recording, boolean outputDetailedDateTime) {
		// Indicates the start of tomorrow
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 0);
		tomorrow.set(Calendar.MINUTE, 0);
		tomorrow.set(Calendar.SECOND, 0);

		// Indicates the start of the day after tomorrow
		Calendar dayAfterTomorrow = Calendar.getInstance();
		dayAfterTomorrow.add(Calendar.DAY_OF_MONTH, 2);
		dayAfterTomorrow.set(Calendar.HOUR_OF_DAY, 0);
		dayAfterTomorrow.set(Calendar.MINUTE, 0);
		dayAfterTomorrow.set(Calendar.SECOND, 0);

		boolean scheduled = RecordingsHelper.isManualRecording(recording);
		String startTime = null;
		String endTime = null;
		String channelName = "";

		// The channel name stays "" when no channel is found for the event channel.
		EpgChannel channel = Epg.getChannelFromStbName(recording.getEventChannel());
		if (channel != null) channelName = channel.getName();

		Date plannedAt = RecordingsHelper.plannedStartTimeForRecording(recording);
		Date endingAt = RecordingsHelper.plannedEndTimeForRecording(recording);
		// startTime and endTime stay null when no detail is asked for; only the detailed strings
		// use them.
		if (outputDetailedDateTime) {
			DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT);
			startTime = timeFormatter.format(plannedAt);
			endTime = timeFormatter.format(endingAt);
		}

		String dateTimeString;

		// Bucketing uses start-of-day boundaries: anything planned before tomorrow 0:00 is
		// "today", before the day after tomorrow 0:00 is "tomorrow", and later shows the weekday
		// and date.
		if (tomorrow.getTime().after(plannedAt)) {
			if (outputDetailedDateTime) {
				if (scheduled) {
					dateTimeString = AndroidGlossary.getString("default_manual_rec_card_today", startTime, endTime, channelName);
				} else {
					dateTimeString = AndroidGlossary.getString("default_card_future_today", startTime, channelName);
				}
			} else {
				dateTimeString = Glossary.localizedString("default_tvguide_today");
			}
		} else if (dayAfterTomorrow.getTime().after(plannedAt)) {
			if (outputDetailedDateTime) {
				if (scheduled) {
					dateTimeString = AndroidGlossary.getString("default_manual_rec_card_tomorrow", startTime, endTime, channelName);
				} else {
					dateTimeString = AndroidGlossary.getString("default_card_future_tomorrow", startTime, channelName);
				}
			} else {
				dateTimeString = Glossary.localizedString("default_tvguide_tomorrow");
			}
		} else {
			// getBestDateTimePattern reorders the skeleton for the locale, e.g. "EEE d MMMM" can
			// become "EEE, MMMM d" for US English.
			String bestDateTime = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(),
																					"EEE d MMMM");
			SimpleDateFormat dateFormat = new SimpleDateFormat(bestDateTime);
			String simpleDateFormat = dateFormat.format(plannedAt);
			// Only the first character is upper-cased, e.g. "lun. 3 mars" becomes "Lun. 3 mars".
			simpleDateFormat = Character.toUpperCase(simpleDateFormat.charAt(0)) + simpleDateFormat.substring(1);

			if (outputDetailedDateTime) {
				if (scheduled) {
					dateTimeString = AndroidGlossary
						.getString("default_manual_rec_card_day", simpleDateFormat, startTime, endTime, channelName);
				} else {
					dateTimeString = AndroidGlossary
						.getString("default_card_date_time_channel", simpleDateFormat, startTime, channelName);
				}
			} else {
				dateTimeString = simpleDateFormat;
			}
		}
		return dateTimeString;
	}

	/**
	 * Helper function that formats the date for a recorded event.
	 *
	 * @param outputDetailedDateTime switch that indicates to output detailed date/time info.
	 * @return date recorded at, yesterday, just now or an hour ago
	 */
	private static String buildRecorded(Recording recording, boolean outputDetailedDateTime) {
		String dateTimeString;
		DateFormat timeFormatter;
		String startTime = null;
		long now = System.currentTimeMillis();
		String channelName = "";

		EpgChannel channel = Epg.getChannelFromStbName(recording.getEventChannel());
		if (channel != null) channelName = channel.getName();

		// A recording without a usable PVR id is treated as a manual recording
		boolean isManualRecording = recording.getEventPvrId() == null || recording.getEventPvrId()
																				.length() <= 1;

		if (outputDetailedDateTime) {
			timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT);

			// Manual recordings show when recording actually began, and others show the event's
			// printed start.
			if (isManualRecording) {
				startTime = timeFormatter.format(recording.getRecordingStartTime());
			} else {
				startTime = timeFormatter.format(recording.getEventPrintedStartTime());
			}
		}

		// If the recording has an end time and the current time is less then an hour after recording end time
		//      indicate that this was recorded "just now"
		if (recording.getRecordingEndTime() != null &&
			now - TimeUnit.HOURS.toMillis(1) < recording.getRecordingEndTime().getTime()) {
			// Recording end time is recent
			if (outputDetailedDateTime && !TextUtils.isEmpty(channelName)) {
				// The detailed text needs a channel name; without one the short text is used even
				// in detailed mode.
				dateTimeString = AndroidGlossary.getString("default_card_recorded_just_now", channelName);
			} else {
				dateTimeString = Glossary.localizedString("default_epg_recorded_just_now");
			}
		} else if (recording.getRecordingEndTime() != null && now -
															  TimeUnit.HOURS.toMillis(2L) < recording.getRecordingEndTime()
																									 .getTime()) {
			// Recording end time is between one and two hours ago
			if (outputDetailedDateTime && !TextUtils.isEmpty(channelName)) {
				dateTimeString = AndroidGlossary.getString("default_card_recorded_hour_ago", channelName);
			} else {
				dateTimeString = Glossary.localizedString("default_epg_recorded_an_hour_ago");
			}
		} else {
			// Indicates start of today
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);

			// Indicates start of yesterday
			Calendar yesterday = Calendar.getInstance();
			yesterday.add(Calendar.DAY_OF_MONTH, -1);
			yesterday.set(Calendar.HOUR_OF_DAY, 0);
			yesterday.set(Calendar.MINUTE, 0);
			yesterday.set(Calendar.SECOND, 0);

			// This branch covers a recording that ended earlier today but not within the last
			// two hours, and reports whole hours since the end.
			if (recording.getRecordingEndTime() != null && today.getTime().before(recording.getRecordingEndTime())) {
				// Indicates number of hours ago (if end_recording is later then start of today)
				long timeDifference = now - recording.getRecordingEndTime().getTime();
				// The float division is truncated toward zero, e.g. 9,900,000 ms / 3,600,000 =
				// 2.75 gives 2 hours.
				int numHrs = (int) ((float) timeDifference / DATE_1HOUR);
				if (outputDetailedDateTime && !TextUtils.isEmpty(channelName)) {
					dateTimeString = AndroidGlossary.getString("default_card_recorded_hours_ago", numHrs, channelName);
				} else {
					dateTimeString = AndroidGlossary.getString("default_epg_recorded_hours_ago", numHrs);
				}
			} else if (recording.getRecordingEndTime() != null &&
					   today.getTime().after(recording.getRecordingEndTime()) &&
					   yesterday.getTime().before(recording.getRecordingEndTime())) {
				// Manual recordings with a known channel use the time-range text whether or not
				// detailed output was requested.
				if (isManualRecording && !TextUtils.isEmpty(channelName)) {
					//This is manual recording
					dateTimeString = AndroidGlossary
						.getString("default_manual_rec_card_yesterday", DateFormat
							.getTimeInstance(DateFormat.SHORT)
							.format(recording.getRecordingStartTime()), DateFormat
							.getTimeInstance(DateFormat.SHORT)
							.format(recording.getRecordingEndTime()), channelName);
				} else {
					if (outputDetailedDateTime && !TextUtils.isEmpty(channelName)) {
						dateTimeString = AndroidGlossary.getString("default_card_recorded_yesterday", startTime, channelName);
					} else {
						dateTimeString = Glossary.localizedString("default_epg_recorded_yesterday");
					}
				}
			} else {
				String bestDateTime = android.text.format.DateFormat.getBestDateTimePattern(
					Locale.getDefault(),
					"EEE d MMMM");
				SimpleDateFormat dateFormat = new SimpleDateFormat(bestDateTime);
				String weekday;
				Date when;

				// The date comes from the same source as startTime: the actual recording start for
				// manual recordings, the printed event start otherwise.
				if (isManualRecording) {
					when = recording.getRecordingStartTime();
				} else {
					when = recording.getEventPrintedStartTime();
				}
				weekday = dateFormat.format(when);
				// Only the language code is checked, so every English locale gets a lower-case
				// first letter and all others an upper-case one.
				if (Locale.getDefault().getLanguage().equals("en")) {
					weekday = Character.toLowerCase(weekday.charAt(0)) + weekday.substring(1);
				} else {
					weekday = Character.toUpperCase(weekday.charAt(0)) + weekday.substring(1);
				}
				if (outputDetailedDateTime && !TextUtils.isEmpty(channelName)) {
					dateTimeString = AndroidGlossary.getString("default_card_recorded_on", weekday, startTime, channelName);
				} else {
					dateTimeString = AndroidGlossary.getString("default_epg_recorded_on", weekday);
				}
			}
		}
		return dateTimeString;
	}

	/**
	 * Helper function that formats the date for the period the recording is in.
	 *
	 * @param recording              recording to format the date for.
	 * @param outputDetailedDateTime switch that indicates to show detailed date/time info.
	 * @return date/time mark from live to ending soon
	 */
	private static String buildRecording(Recording recording, boolean outputDetailedDateTime) {
		long startSeconds = 0;
		long subtractedSeconds = 0;
		String dateTimeString;
		if (recording.getRecordingEndTime() != null && recording.getRecordingStartTime() != null) {
			startSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - recording.getRecordingStartTime().getTime());
		}

		Date plannedAt = RecordingsHelper.plannedStartTimeForRecording(recording);
		Date endingAt = RecordingsHelper.plannedEndTimeForRecording(recording);
		if (plannedAt != null && endingAt != null) {
			subtractedSeconds = TimeUnit.MILLISECONDS.toSeconds(endingAt.getTime() - plannedAt.getTime());
		}

		float percentage = (float) startSeconds / (float) subtractedSeconds;

		EpgChannel channel = null;
		String channelName = "";

		if (recording.getEventChannel() != null) {
			channel = Epg.getChannelFromStbName(recording.getEventChannel());
		}
		if (channel != null) channelName = channel.getName();

		// Progress bands: below 0.1 (or a short elapsed value) reads "just started", from 0.1 up
		// to 0.9 reports the time since start, and the rest reads "ending soon".
		if (percentage < .1f || startSeconds < TimeUnit.MINUTES.toSeconds(5L)) { // Recording has started recently
			if (outputDetailedDateTime) {
				dateTimeString = AndroidGlossary.getString("default_card_live_just_started", channelName);
			} else {
				dateTimeString = Glossary.localizedString("default_epg_just_started");
			}
		} else if (percentage >= .1f && startSeconds >= TimeUnit.MINUTES.toSeconds(5L) &&
				   percentage < .9f) { // Recording has started a while ago but not near end yet
			if (startSeconds < TimeUnit.HOURS.toSeconds(1L)) { // Recording started less than an hour ago
				// Integer division rounds the elapsed value down to a five-minute step, e.g. 1,400
				// / 300 = 4, shown as 20 minutes.
				long minutes = startSeconds / TimeUnit.MINUTES.toSeconds(5L);
				long minutesInMs = minutes * 5L;

				String ago = AndroidGlossary.getString("default_minutes", minutesInMs);
				if (outputDetailedDateTime) {
					dateTimeString = AndroidGlossary.getString("default_card_live_started_ago_1", ago, channelName);
				} else {
					dateTimeString = AndroidGlossary.getString("default_epg_started", ago);
				}
			} else if (startSeconds < TimeUnit.HOURS.toSeconds(3L)) { // Recording started up to three hours ago
				// This rounds down to half hours, e.g. 5,400 / 1,800 = 3 half hours gives 1 hour
				// 30 minutes, while 7,200 gives 4, shown as 2 hours with no minutes.
				int half_hours = (int) ((float) startSeconds / TimeUnit.MINUTES.toSeconds(30L));
				int hours = half_hours / 2;
				int minutes = (half_hours % 2 != 0) ? 30 : 0;
				String ago;
				if (minutes == 0) {
					ago = AndroidGlossary.getString("default_hour", hours);
				} else {
					ago = AndroidGlossary.getString("default_hour_minutes", hours, minutes);
				}

				if (outputDetailedDateTime) {
					dateTimeString = AndroidGlossary.getString("default_card_live_started_ago_1", ago, channelName);
				} else {
					dateTimeString = AndroidGlossary.getString("default_epg_started", ago);
				}
			} else { // Recording has started a long time ago but not near end yet
				// From three hours on, one generic text is used, with no channel name even in
				// detailed mode.
				dateTimeString = Glossary.localizedString("default_card_live_started_more_than");
			}
		} else { // Recording is nearing it's end time so we indicate it's ending soon
			if (outputDetailedDateTime) {
				dateTimeString = AndroidGlossary.getString("default_card_live_ending_soon", channelName);
			} else {
				dateTimeString = Glossary.localizedString("default_epg_ending_soon");
			}

		}
		return dateTimeString;
	}

	/**
	 * Returns formatted text with when the recording occured, was recorded or is planned to be recorded.
	 *
	 * @param recording              recording to return formatted text for
	 * @param outputDetailedDateTime boolean flag indicating if more verbose more should be returned
	 * @return formatted text with the recording start or stop time.
	 * This can be yesterday, just now or an hour ago in case of recorded,
	 * or today/tomorrow with the time in case of planned events.
	 */
	public static String getDateString(Recording recording, boolean outputDetailedDateTime) {
		// A null recording yields null rather than a string.
		if (recording == null) {
			return null;
		}
		// There are 3 different date formats for recordings: planned, recorded and being recorded
		return getRecDateString(recording, outputDetailedDateTime);
	}

	/**
	 * Method for getting the date string for the spinner.
	 * Tomorrow, yesterday, nameday
	 *
	 * @param date date to get formatted date for
	 * @return return current date for spinner item
	 */
	public static String getSpinnerDateString(Date date) {
		// Indicates start of today
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);

		// Indicates start of yesterday
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		yesterday.set(Calendar.HOUR_OF_DAY, 0);
		yesterday.set(Calendar.MINUTE, 0);
		yesterday.set(Calendar.SECOND, 0);

		// Indicates start of tomorrow
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 0);
		tomorrow.set(Calendar.MINUTE, 0);
		tomorrow.set(Calendar.SECOND, 0);

		// Indicates start of day after tomorrow
		Calendar day_after_tomorrow = Calendar.getInstance();
		day_after_tomorrow.add(Calendar.DAY_OF_MONTH, 2);
		day_after_tomorrow.set(Calendar.HOUR_OF_DAY, 0);
		day_after_tomorrow.set(Calendar.MINUTE, 0);
		day_after_tomorrow.set(Calendar.SECOND, 0);

		// Buckets are half-open: [yesterday 0:00, today 0:00) is yesterday, [today, tomorrow) uses
		// the "tonight" key and [tomorrow, day after tomorrow) is tomorrow. Anything else shows
		// the full weekday name.
		String dateString = null;
		long yes = yesterday.getTimeInMillis();
		long tod = today.getTimeInMillis();
		long tom = tomorrow.getTimeInMillis();
		long dat = day_after_tomorrow.getTimeInMillis();

		// if between yesterday 0:00 and day after tomorrow 0:00
		if (date.getTime() >= yes && date.getTime() < dat) {
			// if between yesterday 0:00 and today 0:00
			if (date.getTime() < tod) {
				dateString = Glossary.localizedString("default_tvguide_yesterday");
			} else if (date.getTime() < tom) {
				dateString = Glossary.localizedString("phone_tvguide_tonight");
			} else {
				dateString = Glossary.localizedString("default_tvguide_tomorrow");
			}
		} else {
			// This uses the default locale, and "EEEE" gives the full weekday name, e.g. "lundi"
			// in French, which becomes "Lundi" below.
			SimpleDateFormat date_format = new SimpleDateFormat("EEEE");
			dateString = date_format.format(date.getTime());
			//capitalize first letter
			dateString = Character.toUpperCase(dateString.charAt(0)) + dateString.substring(1);
		}
		return dateString;
	}


	/**
	 * Helper function that formats the date for a favorite card.
	 *
	 * @param date date to get format string for
	 * @return formatted date string for the favorite card
	 */
	public static String getFavoriteCardDateString(Date date) {
		String dateTimeString = "";
		String startTime;

		// Indicates start of today
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);

		// Indicates start of yesterday
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		yesterday.set(Calendar.HOUR_OF_DAY, 0);
		yesterday.set(Calendar.MINUTE, 0);
		yesterday.set(Calendar.SECOND, 0);

		// Indicates start of tomorrow
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 0);
		tomorrow.set(Calendar.MINUTE, 0);
		tomorrow.set(Calendar.SECOND, 0);

		// Indicates start of day after tomorrow
		Calendar day_after_tomorrow = Calendar.getInstance();
		day_after_tomorrow.add(Calendar.DAY_OF_MONTH, 2);
		day_after_tomorrow.set(Calendar.HOUR_OF_DAY, 0);
		day_after_tomorrow.set(Calendar.MINUTE, 0);
		day_after_tomorrow.set(Calendar.SECOND, 0);

		Calendar channelDate = Calendar.getInstance();
		channelDate.setTime(date);

		long yes = yesterday.getTimeInMillis();
		long tod = today.getTimeInMillis();
		long tom = tomorrow.getTimeInMillis();
		long dat = day_after_tomorrow.getTimeInMillis();

		// The time is formatted before bucketing because every dated branch includes it.
		DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT);
		startTime = timeFormatter.format(date.getTime());

		if (date.getTime() >= yes && date.getTime() < dat) {
			// if between yesterday 0:00 and today 0:00
			if (date.getTime() < tod) {
				dateTimeString = AndroidGlossary.getString("default_favorites_date_yesterday", startTime);
			} else if (date.getTime() < tom) {
				// From 19:00 onward a date today counts as tonight: 18:59 is "today" and 19:00 is
				// "tonight".
				if (channelDate.get(Calendar.HOUR_OF_DAY) >= 19) {
					dateTimeString = AndroidGlossary.getString("default_favorites_date_tonight", startTime);
				} else {
					dateTimeString = AndroidGlossary.getString("default_favorites_date_today", startTime);
				}
			} else {
				dateTimeString = AndroidGlossary.getString("default_favorites_date_tomorrow", startTime);
			}
		} else if (date.getTime() < yes) {
			// Dates before yesterday read "recently" and dates from the day after tomorrow on read
			// "soon", both without a time.
			dateTimeString = Glossary.localizedString("default_favorites_date_recently");
		} else {
			dateTimeString = Glossary.localizedString("default_favorites_date_soon");
		}
		return dateTimeString;
	}

	/**
	 * Method for getting the date string for the phone cards in the epg
	 *
	 * @param date date to get formatted date for
	 * @return returns formatted date for phone
	 */
	public static String getPhoneCardDateString(Date date) {
		String dateTimeString = "";
		String startTime;

		// Indicates start of today
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);

		// Indicates start of yesterday
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		yesterday.set(Calendar.HOUR_OF_DAY, 0);
		yesterday.set(Calendar.MINUTE, 0);
		yesterday.set(Calendar.SECOND, 0);

		// Indicates start of tomorrow
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 0);
		tomorrow.set(Calendar.MINUTE, 0);
		tomorrow.set(Calendar.SECOND, 0);

		// Indicates start of day after tomorrow
		Calendar day_after_tomorrow = Calendar.getInstance();
		day_after_tomorrow.add(Calendar.DAY_OF_MONTH, 2);
		day_after_tomorrow.set(Calendar.HOUR_OF_DAY, 0);
		day_after_tomorrow.set(Calendar.MINUTE, 0);
		day_after_tomorrow.set(Calendar.SECOND, 0);

		long yes = yesterday.getTimeInMillis();
		long tod = today.getTimeInMillis();
		long tom = tomorrow.getTimeInMillis();
		long dat = day_after_tomorrow.getTimeInMillis();

		//Time formatter
		DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT);
		startTime = timeFormatter.format(date.getTime());

		if (date.getTime() >= yes && date.getTime() < dat) {
			// if between yesterday 0:00 and today 0:00
			if (date.getTime() < tod) {
				dateTimeString = AndroidGlossary.getString("phone_tvguide_subtext_yesterday", startTime);
			} else if (date.getTime() >= tom) {
				dateTimeString = AndroidGlossary.getString("phone_tvguide_subtext_tomorrow", startTime);
			} else {
				// A date today shows only its time.
				dateTimeString = startTime;
			}
		} else {
			String bestDateTime =
				android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(),
																	  "EEE d MMMM");

			SimpleDateFormat date_format = new SimpleDateFormat(bestDateTime);

			String weekday = date_format.format(date.getTime());
			dateTimeString = AndroidGlossary.getString("phone_tvguide_subtext_weekday", weekday, startTime);

			//capitalize first letter
			dateTimeString = Character.toUpperCase(dateTimeString.charAt(0)) + dateTimeString.substring(1);
		}

		return dateTimeString;
	}

	/**
	 * Generates and returns the formatted text representation of the dates of a recording.
	 * Recorded/planned logic is determined from current date to planned date.
	 *
	 * @param recording              recording to get string for
	 * @param outputDetailedDateTime switch that indicates to output detailed date/time info.
	 * @return formatted date / time-of-day info string.
	 */
	private static String getRecDateString(Recording recording, boolean outputDetailedDateTime) {
		// Planned start decides between planned and recorded
		Date plannedAt = RecordingsHelper.plannedStartTimeForRecording(recording);
		String dateTimeString;

		// Order matters: an in-progress recording has a planned start in the past, so
		// isBeingRecorded must be checked before the future test. A missing planned start falls
		// through to the recorded format.
		if (RecordingsHelper.isBeingRecorded(recording)) {
			dateTimeString = buildRecording(recording, outputDetailedDateTime);
		} else if (plannedAt != null && plannedAt.after(new Date())) {
			dateTimeString = buildPlanned(recording, outputDetailedDateTime);
		} else {
			dateTimeString = buildRecorded(recording, outputDetailedDateTime);
		}
		return dateTimeString;
	}
}
