/*
 * Holds one programme event as plain fields filled through setters, and derives display and
 * playback decisions from them. Start, end and recording times are kept as whole seconds since the
 * epoch and converted on each read to milliseconds, Date or a lazily built Calendar. Status checks
 * compare those times with the system clock, the age value is decoded from bit flags in
 * kijkwijzer, and blackout checks search the blackout text for tokens. Replay checks combine the
 * show's blackout and start time with an EpgChannel's flags and with the replay window that Epg
 * and EpgChannelUtil compute. Equality goes by eventid, falling back to eventpvrid.
 */
package be.lorvonix.yelo4.data;

import android.util.Log;

import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.StreamingEndpoint;
import be.lorvonix.yelo.yeloappcommon.StreamingProtocol;
import be.lorvonix.yelo.yeloappcommon.Whywatch;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TVShow {

    private String assetid;
    private String url;
    private String mapurl;
    private boolean isFake;
    private String language;
    private String dubbedlng;
    private String subtitlelng;
    private Whywatch whywatch;
    private int plannedCount;
    private int recordedCount;
    private int epcnt;
    private int groupcnt;
    private int replaycnt;
    private String imiid;
    private String crid;
    private String epgbacklandscape;
    private String epgbackportrait;
    private Boolean ishd;
    private Boolean islive;
    private String formatlabel;
    private String format;
    private String content;
    private String contentlabel;
    private String blackout;
    private String location;
    private String seriemmcode;
    private String channelpvrid;
    private Integer channelid;
    private String channelname;
    /**
     * Calendar caches built from starttime and endtime on the first read by getStartdate and
     * getEnddate; no setter fills them directly.
     */
    private Calendar startdate;
    private Calendar enddate;
    private Long eventid;
    private Long standardid;
    private String eventpvrid;
    private String title;
    /**
     * Seconds since the epoch, not milliseconds: every Date setter multiplies by 0.001 and every
     * getter multiplies back by 1000, so sub-second precision is dropped on store.
     */
    private Long starttime;
    private Long endtime;
    private String shortdescription;
    private String poster;
    /**
     * Recording bounds, in seconds like starttime; getReplayBeforetimeInSeconds and
     * getReplayAftertime compare them with starttime and endtime to get the padding around the
     * broadcast.
     */
    private Long recstarttime;
    private Long recendtime;
    private Integer season;
    private Integer episode;
    /**
     * Bit-flag value decoded by getKijkwijzerAge, not an age in itself.
     */
    private Integer kijkwijzer;
    private Integer year;
    private String subtitle;
    private String shortsynopsis;
    private String mediumsynopsis;
    private String longsynopsis;
    private String headertitle;
    private String headerdescription;
    private String headerpicture;
    private TVShowPersons persons;
    private Long serieid;
    private String seriescrid;
    private String seasoncrid;


    //non-mapped properties
    private static int FLAG_ADULT = 18;

    public String getAssetid() {
        return assetid;
    }

    public void setAssetid(String assetid) {
        this.assetid = assetid;
    }

    public String getUrl() {
        return url;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public String getMapurl() {
        return mapurl;
    }

    public void setMapurl(String mapurl) {
        this.mapurl = mapurl;
    }

    /**
     * A fake TVShow object can be used to display a still fetching data dialog
     * @return value
     */
    public boolean isFake() {
        return isFake;
    }

    public void setIsFake(boolean value){
        this.isFake = value;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDubbedlng() {
        return dubbedlng;
    }

    public void setDubbedlng(String dubbedlng) {
        this.dubbedlng = dubbedlng;
    }

    public String getSubtitlelng() {
        return subtitlelng;
    }

    public void setSubtitlelng(String subtitlelng) {
        this.subtitlelng = subtitlelng;
    }

    public Whywatch getWhywatch() {
        return whywatch;
    }

    public void setWhywatch(Whywatch whywatch) {
        this.whywatch = whywatch;
    }

    public int getPlannedCount() {
        return plannedCount;
    }

    public void setPlannedCount(int plannedCount) {
        this.plannedCount = plannedCount;
    }

    public int getRecordedCount() {
        return recordedCount;
    }

    public void setRecordedCount(int recordedCount) {
        this.recordedCount = recordedCount;
    }

    public int getEpcnt() {
        return epcnt;
    }

    public void setEpcnt(int epcnt) {
        this.epcnt = epcnt;
    }

    public int getGroupcnt()
    {
        return groupcnt;
    }

    public void setGroupcnt(int groupcnt)
    {
        this.groupcnt = groupcnt;
    }

    public int getReplaycnt() { return replaycnt; }

    public void setReplaycnt(int replaycnt) { this.replaycnt = replaycnt; }

    public String getImiid() {
        return imiid;
    }

    public void setImiid(String imiid){
        this.imiid = imiid;
    }

    public String getCrid() {
        return crid;
    }

    public void setCrid(String crid) {
        this.crid = crid;
    }

    /**
     * Joins the two ids as "crid,imiid", e.g. "c1" and "i9" give "c1,i9"; returns an empty string
     * rather than null when either one is missing.
     */
    public String getCridImii()
    {
        if(crid != null && imiid != null) {
            return crid + "," + imiid;
        }
        return "";
    }

    public String getBackgroundPortrait() {
        // Shows whose decoded age reaches 18 get no portrait background, while
        // getBackgroundLandscape applies no such check.
        if (isAdult()) {
            return null;
        }
        return epgbackportrait;
    }

    public void setBackgroundPortrait(String backgroundPortrait) {
        this.epgbackportrait = backgroundPortrait;
    }

    public String getBackgroundLandscape() {

        return epgbacklandscape;
    }

    public void setBackgroundLandscape(String backgroundLandscape) {
        this.epgbacklandscape = backgroundLandscape;
    }

    public Boolean getIshd() {
        return ishd;
    }

    public void setIshd(Boolean ishd) {
        this.ishd = ishd;
    }

    public Boolean getIslive() {
        return islive;
    }

    public void setIslive(Boolean islive) {
        this.islive = islive;
    }

    public String getFormatlabel() {
        return formatlabel;
    }

    public void setFormatlabel(String formatlabel) {
        this.formatlabel = formatlabel;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public boolean isNoBroadcast(){
        // True only when content equals this exact code; null content gives false without reaching
        // equals.
        return content != null && content.equals("3.0.10");
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentlabel() {
        return contentlabel;
    }

    public void setContentlabel(String contentlabel) {
        this.contentlabel = contentlabel;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSeriemmcode() {
        return seriemmcode;
    }

    public void setSeriemmcode(String seriemmcode) {
        this.seriemmcode = seriemmcode;
    }

    public String getChannelpvrid() {
        return channelpvrid;
    }

    public void setChannelpvrid(String channelpvrid) {
        this.channelpvrid = channelpvrid;
    }

    public Integer getChannelid() {
        return channelid;
    }

    public void setChannelid(Integer channelid) {
        this.channelid = channelid;
    }

    public String getChannelname() {
        return channelname;
    }

    public void setChannelname(String channelname) {
        this.channelname = channelname;
    }

    public String getEventpvrid() {
        return eventpvrid;
    }

    public void setEventpvrid(String eventpvrid) {
        this.eventpvrid = eventpvrid;
    }

    public Long getStandardid() {
        return standardid;
    }

    public void setStandardid(Long standardid) {
        this.standardid = standardid;
    }

    public Long getEventid() {
        return eventid;
    }

    public void setEventid(Long eventid) {
        this.eventid = eventid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getStarttimeInSeconds() {
        return starttime;
    }

    public Long getStarttimeInMSeconds() {
        // The product goes through double before the cast, which is exact for epoch-second values,
        // e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms.
        return starttime != null ? (long)(starttime * 1000.0) : null;
    }

    public Date getStarttime() {
        return starttime != null ? new Date((long)(starttime * 1000.0)) : null;
    }

    public Calendar getStartdate(){
        // Built on the first call and reused on later calls; with a null starttime, null is
        // returned and nothing is cached.
        if (startdate == null && starttime != null) {
            startdate = Calendar.getInstance();
            startdate.setTimeInMillis((long)(starttime * 1000.0));
        }
        return startdate;
    }

    public void setStarttime(Date starttime) {
        // Truncates to whole seconds, e.g. 1,500,999 ms stores 1500; the argument must be non-null
        // because getTime is called on it directly, unlike setRecstarttime, which maps null to
        // null.
        this.starttime = (long)(starttime.getTime() * 0.001);
    }

    public Date getEndtime() {
        return endtime != null ? new Date((long)(endtime * 1000.0)) : null;
    }

    public Calendar getEnddate(){
        if (enddate == null && endtime != null) {
            enddate = Calendar.getInstance();
            enddate.setTimeInMillis((long)(endtime * 1000.0));
        }
        return enddate;
    }

    public void setEndtime(Date endtime) {
        // Same truncation and non-null requirement as setStarttime.
        this.endtime = (long)(endtime.getTime() * 0.001);
    }

    public long getDuration() {
        // Result is in seconds, not milliseconds, e.g. start 3600 and end 5400 give 1800; 0 when
        // either bound is missing.
        return endtime != null && starttime != null ? endtime - starttime : 0;
    }

    public String getShortdescription() {
        return shortdescription;
    }

    public void setShortdescription(String shortdescription) {
        this.shortdescription = shortdescription;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public Date getRecstarttime() {
        return recstarttime != null ? new Date((long)(recstarttime * 1000.0)) : null;
    }

    public void setRecstarttime(Date recstarttime) {
        // A null Date clears the value, so getRecstarttime then returns null and the replay
        // padding falls back to 0.
        this.recstarttime = recstarttime != null ? (long)(recstarttime.getTime() * 0.001) : null;
    }

    public Date getRecendtime() {
        return recendtime != null ? new Date((long)(recendtime * 1000.0)) : null;
    }

    public void setRecendtime(Date recendtime) {
        this.recendtime = recendtime != null ? (long)(recendtime.getTime() * 0.001) : null;
    }

    public Integer getSeason() {
        return season;
    }

    public void setSeason(Integer season) {
        this.season = season;
    }

    public Integer getEpisode() {
        return episode;
    }

    public void setEpisode(Integer episode) {
        this.episode = episode;
    }

    public Integer getKijkwijzer() {
        return kijkwijzer;
    }

    public int getKijkwijzerAge() {
        if (kijkwijzer != null) {
            // Flags are tested from the lowest bit upward and the first match wins, so the lowest
            // set flag decides: 0x240 gives 0 even though 0x200 is set, and 0x600 gives 16. A null
            // value, or none of these five bits set, also gives 0.
            if ((kijkwijzer & 0x40) == 0x40) return 0;
            else if ((kijkwijzer & 0x80) == 0x80) return 6;
            else if ((kijkwijzer & 0x100) == 0x100) return 12;
            else if ((kijkwijzer & 0x200) == 0x200) return 16;
            else if ((kijkwijzer & 0x400) == 0x400) return 18;
        }
        return 0;
    }

    public void setKijkwijzer(Integer kijkwijzer) {
         this.kijkwijzer = kijkwijzer;
    }

    public boolean isAdult() {

        // FLAG_ADULT is 18, so a show counts as adult only when bit 0x400 is set and bits 0x40,
        // 0x80, 0x100 and 0x200 are all clear.
        return getKijkwijzerAge() >= FLAG_ADULT;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getShortsynopsis() {
        return shortsynopsis;
    }

    public void setShortsynopsis(String shortsynopsis) {
        this.shortsynopsis = shortsynopsis;
    }

    public void setMediumsynopsis(String mediumsynopsis){
        this.mediumsynopsis = mediumsynopsis;
    }

    public String getMediumsynopsis() {
        return mediumsynopsis;
    }

    public String getLongsynopsis() {
        return longsynopsis;
    }

    public void setLongsynopsis(String longsynopsis) {

        this.longsynopsis = longsynopsis;
    }

    public String getLongestSynopsis() {
        String synopsis;
        // A non-empty long synopsis is returned even when the short or medium one is longer.
        if (longsynopsis != null && !longsynopsis.isEmpty()) {
            synopsis = longsynopsis;
        } else if (mediumsynopsis != null && !mediumsynopsis.isEmpty()) {
            synopsis = mediumsynopsis;
            // With no long synopsis, the medium one is replaced only by a strictly longer short
            // one: medium "abc" and short "abcdef" return "abcdef".
            if (shortsynopsis != null) {
                if (shortsynopsis.length() > synopsis.length()) synopsis = shortsynopsis;
            }
        } else {
            // Reached when long and medium are both null or empty, so the result may be null or an
            // empty string.
            synopsis = shortsynopsis;
        }
        return synopsis;
    }

    public String getHeadertitle() {
        return headertitle;
    }

    public void setHeadertitle(String headertitle) {
        this.headertitle = headertitle;
    }

    public String getHeaderdescription() {
        return headerdescription;
    }

    public void setHeaderdescription(String headerdescription) {
        this.headerdescription = headerdescription;
    }

    public String getHeaderpicture() {
        return headerpicture;
    }

    public void setHeaderpicture(String headerpicture) {
        this.headerpicture = headerpicture;
    }

    public TVShowPersons getPersons() {
        return persons;
    }

    public void setPersons(TVShowPersons persons) {
        this.persons = persons;
    }

    public Long getSerieid() {
        return serieid;
    }

    public void setSerieid(Long serieid) {
        this.serieid = serieid;
    }

    public String getSeriesCrid() {
        return seriescrid;
    }

    public void setSeriesCrid(String seriescrid) {
        this.seriescrid = seriescrid;
    }

    public boolean isEpisode(){
        return getSeriesCrid() != null && getSeriesCrid().isEmpty() == false;
    }

    public String getSeasonCrid() {
        return seasoncrid;
    }

    public void setSeasonCrid(String seasoncrid) {
        this.seasoncrid = seasoncrid;
    }

    public void print(){
        Log.d("Model","TVShow eventid: " + eventid);
        Log.d("Model","TVShow channel id: " + channelid);
        Log.d("Model","TVShow title: " + title);
        Log.d("Model","TVShow shortsynopsis: " + shortsynopsis);
        Log.d("Model","TVShow longsynopsis: " + longsynopsis);
        Log.d("Model","TVShow description: " + shortdescription);
    }

    public boolean isDetail(){
        // Any of these six fields being non-null counts as detail data, even when it holds an
        // empty string.
        return headerpicture != null || headerdescription != null || headertitle != null ||
                longsynopsis != null || shortsynopsis != null || subtitle != null;
    }


    public boolean isPast(){
        boolean result = false;
        // Uses the device clock at call time; the show is past from its exact end millisecond
        // onward, and this stays false when no end time is set.
        long now = System.currentTimeMillis();
        Date endTime = getEndtime();
        if(endTime!=null) {
            result = now >= endTime.getTime();
        }
        return result;
    }

    public boolean isLive(){
        boolean result = false;
        long now = System.currentTimeMillis();
        Date startTime = getStarttime();
        Date endTime = getEndtime();
        if(startTime!=null && endTime!=null) {
            // Start is inclusive and end exclusive, so at the end instant a show is past and not
            // live; without both times the result is false.
            result = now >= startTime.getTime() && now < endTime.getTime();
        }
        return result;
    }

    public boolean isFuture(){
        boolean result = false;
        long now = System.currentTimeMillis();
        Date startTime = getStarttime();
        if(startTime!=null) {
            // At the exact start instant the show is live, not future; false when no start time is
            // set.
            result = now < startTime.getTime();
        }
        return result;
    }

    public boolean isReplayable(EpgChannel channel){
        // A blackout blocks this only when both the "stb" and "ott.replay" tokens are present,
        // through isFullBlackoutReplay.
        return channel != null && !isFullBlackoutReplay() && channel.getReplayable();
    }

    public boolean isReplayableSTB(EpgChannel channel){
        // Needs a positive STB replay period on the channel and no "stb" token in blackout.
        return channel != null && !isBlackoutBox() && channel.getReplayperiodstb() > 0;
    }

    public boolean isReplayableOTT(EpgChannel channel){
        // Only an "ott.replay" token blocks here; "ott.live" on its own does not.
        return channel != null && !isBlackoutYeloReplay() && channel.getReplayableOtt();
    }

    public boolean isInReplayWindow(EpgChannel channel){
        boolean isInReplayWindow = false;

        if (channel != null && starttime != null) {

            // The channel flag is checked before the clock and window are read, so a
            // non-replayable channel returns false early.
            if (!channel.getReplayable()){
                return false;
            }

            long currentTime = System.currentTimeMillis();
            long tvShowStartTime = getStarttime().getTime();
            Date startReplayTVShows = Epg.getStartOfReplayWindow(channel);

            if(startReplayTVShows!=null){
                // The show qualifies when its start lies between the window start and now, both
                // inclusive; a show that starts in the future or before the window fails, and a
                // null window start from Epg also gives false.
                if(tvShowStartTime >= startReplayTVShows.getTime() && tvShowStartTime <= currentTime) {
                    isInReplayWindow = true;
                }
            }
        }
        return isInReplayWindow;
    }

    public boolean isInReplayWindowSTB(EpgChannel channel){
        boolean isInReplayWindow = false;

        if (channel != null && starttime != null) {
            // Same window test as isInReplayWindow, but gated on the channel's STB replay flag
            // instead of its general one.
            if (!channel.getReplayableStb()){
                return false;
            }

            long currentTime = System.currentTimeMillis();
            long tvShowStartTime = getStarttime().getTime();
            Date startReplayTVShows = Epg.getStartOfReplayWindow(channel);

            if(startReplayTVShows!=null){
                if(tvShowStartTime >= startReplayTVShows.getTime() && tvShowStartTime <= currentTime) {
                    isInReplayWindow = true;
                }
            }
        }
        return isInReplayWindow;
    }

    public boolean isInReplayWindowOTT(EpgChannel channel){
        boolean isInReplayWindow = false;

        if (channel != null && starttime != null) {
            boolean isStreamingEndpointTActive = false;
            if (channel.getPassthroughEndpoints() != null) {
                // only the first TN_DASH endpoint is considered
                for (StreamingEndpoint endPoint : channel.getPassthroughEndpoints()) {
                    if (endPoint.getProtocol().equals(StreamingProtocol.TN_DASH)) {
                        // The endpoint must be active and the channel's OTT replay period
                        // positive; a null endpoint list or no TN_DASH endpoint leaves this false,
                        // so the method returns false.
                        isStreamingEndpointTActive =  endPoint.getActive() && channel.getReplayperiodott() > 0;
                        break;
                    }
                }
            }

            if (!isStreamingEndpointTActive){
                return false;
            }

            long currentTime = System.currentTimeMillis();
            long tvShowStartTime = getStarttime().getTime();
            // The window bounds are computed as in isInReplayWindow; only the gate above differs.
            Date startReplayTVShows = Epg.getStartOfReplayWindow(channel);

            if(startReplayTVShows!=null){
                if(tvShowStartTime >= startReplayTVShows.getTime() && tvShowStartTime <= currentTime) {
                    isInReplayWindow = true;
                }
            }
        }
        return isInReplayWindow;
    }

    public String getReplayValidDate(EpgChannel channel){
        String replayValidDate = "";
        if (channel != null && starttime != null) {
            // Returns the empty string for a null channel, a missing start time or a
            // non-replayable channel, so callers can display the result without null checks.
            if (!channel.getReplayable()) {
                return replayValidDate;
            }
            long endOfReplay = EpgChannelUtil.getEndOfReplayWindow(channel, getStarttime().getTime());
            // When EpgChannelUtil returns Long.MAX_VALUE, no date text is produced and "" is
            // returned.
            if( endOfReplay != Long.MAX_VALUE ){
                // The pattern gives day, month, hour and minute with no year, formatted in the
                // device's default locale and time zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM HH:mm", Locale.getDefault());
                replayValidDate = simpleDateFormat.format(new Date(endOfReplay));
            }
        }
        return  replayValidDate;
    }

    public boolean isReplay(EpgChannel channel){
        // All three must hold: no full replay blackout, a replayable channel, and a start inside
        // the window.
        if (channel != null && isReplayable(channel) && isInReplayWindow(channel)) {
            return true;
        }
        return false;
    }

    public boolean isReplaySTB(EpgChannel channel){
        // Same chain as isReplay, using the STB flags and the "stb" token; isReplayOTT below uses
        // the OTT endpoint and the "ott.replay" token instead.
        return channel != null && isReplayableSTB(channel) && isInReplayWindowSTB(channel);
    }

    public boolean isReplayOTT(EpgChannel channel){
        return channel != null && isReplayableOTT(channel) && isInReplayWindowOTT(channel);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TVShow)) return false;
        // eventid decides only when both shows have one; otherwise eventpvrid is compared, even if
        // one side has an eventid. For example, eventids 5 and null with eventpvrid "p" on both
        // sides compare equal.
        if (eventid!=null && ((TVShow) o).getEventid()!=null) {
            return ((TVShow) o).getEventid().equals(eventid);
        } else {
            // Gives false whenever the other show has no eventpvrid, including when neither show
            // has any id.
            return ((TVShow) o).getEventpvrid()!=null
                    ? ((TVShow) o).getEventpvrid().equals(eventpvrid) : false;
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 17;
        // equals may match on eventid or on eventpvrid, so neither field can feed the hash
        // consistently and all shows hash alike.
        result = prime * result;
        // Returns 31 * 17 = 527 for every instance, which keeps it consistent with equals
        // whichever id matched.
        return result;
    }


    /**
     * Get Blackout value: stb|ott.replay|ott.live
     * @return blackout info
     */
    public String getBlackout() {
        // Never returns null; a missing blackout reads as "".
        return blackout != null ? blackout : "";
    }

    /**
     * Set Blackout value
     * @param blackout
     */
    public void setBlackout(String blackout){
        this.blackout = blackout;
    }

    /**
     * Check if blackout for STB
     * @return boolean value
     */
    public boolean isBlackoutBox() {
        // Matching is a case-insensitive substring search, so "STB" or "xstb" also count.
        return blackout != null && blackout.toLowerCase().contains("stb");
    }

    /**
     * Check if blackout for Yelo
     * @return boolean value
     */
    public boolean isBlackoutYelo() {
        // Also true for "ott.live" or "ott.replay" alone, since both contain "ott".
        return blackout != null && blackout.toLowerCase().contains("ott");
    }

    /**
     * Check if blackout for Yelo live
     * @return boolean value
     */
    public boolean isBlackoutYeloLive() {
        return blackout != null && blackout.toLowerCase().contains("ott.live");
    }

    /**
     * Check if blackout for Yelo replay
     * @return boolean value
     */
    public boolean isBlackoutYeloReplay() {
        return blackout != null && blackout.toLowerCase().contains("ott.replay");
    }

    /**
     * Check if blackout for STB + OTT replay
     * @return boolean value
     */
    public boolean isFullBlackoutReplay() {
        // Both tokens are required; "stb" alone or "ott.replay" alone does not block isReplayable.
        return isBlackoutBox() && isBlackoutYeloReplay();
    }

    /**
     * Return the replayBeforetime in ms of current episode
     * @return time in ms
     */
    public long getReplayBeforetime() {
        return (long)(getReplayBeforetimeInSeconds() * 1000.0);
    }

    /**
     * Return the replayBeforetime of current episode
     * @return time in seconds
     */
    public long getReplayBeforetimeInSeconds() {
        // Positive when recording starts before the broadcast, e.g. starttime 1000 and
        // recstarttime 880 give 120, which getReplayBeforetime turns into 120000 ms; negative if
        // recording starts late, and 0 when either value is missing.
        return ( recstarttime != null && starttime != null) ? ( starttime - recstarttime ) : 0;
    }

    /**
     * Return the replayAftertime in ms of current episode
     * @return time in ms
     */
    public long getReplayAftertime() {
        // Computed directly in milliseconds: recendtime 2060 and endtime 2000 give 60000; 0 when
        // either value is missing.
        return ( recendtime != null && endtime != null) ? (long)((recendtime - endtime) * 1000.0) : 0;
    }
}
