/*
 * Holds one channel's schedule for a date, with Gson mapping the JSON "broadcast" array into the
 * show list. The list stays null until it is set or first added to, so every reader checks for
 * null. Lookups of the current, previous, next or a specific show scan the list in order.
 */
package be.lorvonix.yelo4.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class TVSchedule
{
	private String pvrid;
	private Integer channelid;
	private String name;
	private Date date;
	@SerializedName("broadcast")
	private ArrayList<TVShow> shows;
	
	public TVSchedule()
	{
	}

	public String getPvrid() {
		return pvrid;
	}

	public void setPvrid(String pvrid) {
		this.pvrid = pvrid;
	}

	public Integer getChannelid() {
		return channelid;
	}

	public void setChannelid(Integer channelid) {
		this.channelid = channelid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void clear()
	{
		if (shows != null)
		{
			shows.clear();
		}
	}

	public int getSize()
	{
		if (shows != null)
		{
			return shows.size();
		}
		return 0;
	}

	public void addShow(TVShow show)
	{
		if (shows == null)
		{
			shows = new ArrayList<TVShow>();
		}
		
		shows.add(show);
	}
	
	public void addShows(ArrayList<TVShow> shows)
	{
		if (shows == null)
			return;
		
		if (this.shows == null)
			this.shows = new ArrayList<TVShow>();
		
		this.shows.addAll(shows);
	}
	
	/**
	 * Returns the list held by this schedule, or null when none exists; changes made through it
	 * change this schedule.
	 */
	public ArrayList<TVShow> getShows() {
		return shows;
	}

	public void setShows(ArrayList<TVShow> shows) {
		this.shows = shows;
	}

	public TVShow getCurrentShow()
	{
		if (shows == null)
		{
			return null;
		}

		Date currentTime = new Date();

		for (TVShow show: shows)
		{
			// Both bounds are strict, so a show starting or ending at exactly this millisecond is
			// not current; the first match in list order wins.
			if (show.getStarttime().before(currentTime) && show.getEndtime().after(currentTime))
			{
				return show;
			}
		}
		
		return null;
	}

	public TVShow findShow(long eventid)
	{
		if (shows == null)
		{
			return null;
		}

		TVShow show = null;
		Iterator<TVShow> showiter = shows.iterator();
		while (show == null && showiter.hasNext())
		{
			TVShow curshow = showiter.next();
			if (curshow.getEventid() == eventid)
			{
				show = curshow;
			}
		}

		return show;
	}

	public TVShow findShow(long channelId, String startTime)
	{
	    if (shows == null)
	        return null;

	    TVShow show = null;
	    Iterator<TVShow> showiter = shows.iterator();
	    while ( show == null && showiter.hasNext() )
	    {
	        TVShow curshow = showiter.next();
	        // startTime must equal the Date's toString() text, which depends on the default time
	        // zone, not on the Date's epoch value.
	        if ( curshow.getChannelid() == channelId && curshow.getStarttime().toString().equals(startTime) )
	            show = curshow;
	    }
	    return show;
	}

	// Get Previous Show based on current one
	public TVShow getPreviousShow(TVShow pCurrentShow)
	{
		if (shows != null)
		{
			// indexOf matches by equals; the first show (position 0) or a missing one (-1) gives
			// null.
			int position = shows.indexOf(pCurrentShow);
			if (position > 0)
			{
				return shows.get(position - 1);
			}
		}
		
		return null;
	}
	
	// Get Next Show based on current one
	public TVShow getNextShow(TVShow pCurrentShow)
	{
		if (shows != null)
		{
			int position = shows.indexOf(pCurrentShow);
			// The last show or a missing one gives null.
			if (position >= 0 && position < shows.size() - 1 )
			{
				return shows.get(position + 1);
			}
		}
		
		return null;
	}
}
