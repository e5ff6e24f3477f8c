/*
 * A raw Comparator that picks one of three comparison rules from an integer mode fixed at
 * construction. The shared constants cover modes 0, 1 and 2. Callers must pass elements of the
 * type the mode expects, or the casts throw ClassCastException.
 */
package app.sorting;

import be.lorvonix.YeloCore.entitlements.PackageService;
import be.lorvonix.YeloCore.epg.Get4SchedulesJob;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Segment;
import be.lorvonix.yelo4.epg.EPGPhoneChannelListAdapter;

import java.util.Comparator;

public final class EpgSortComparator implements Comparator
{
	public static final EpgSortComparator SEGMENT_ORDER = new EpgSortComparator(0);
	public static final EpgSortComparator SCHEDULE_ORDER = new EpgSortComparator(1);
	public static final EpgSortComparator CHANNEL_LIST_ORDER = new EpgSortComparator(2);

	public final int mode;

	public EpgSortComparator(final int mode)
	{
		this.mode = mode;
	}

	@Override
	public final int compare(final Object lhs, final Object rhs)
	{
		switch(mode)
		{
			case 0:
			{
				return PackageService.compareSegmentsByPriority((Segment) lhs, (Segment) rhs);
			}
			case 1:
			{
				return Get4SchedulesJob.compareBroadcastsByStartTime((EpgBroadcast) lhs, (EpgBroadcast) rhs);
			}
			// Any mode other than 0 or 1 lands here, including 2, which CHANNEL_LIST_ORDER uses.
			default:
			{
				return EPGPhoneChannelListAdapter.compareByStartTime((EpgBroadcast) lhs, (EpgBroadcast) rhs);
			}
		}
	}
}
