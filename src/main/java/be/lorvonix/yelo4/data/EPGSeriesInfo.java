/*
 * Plain holder for a series' programme-guide data, filled through setters. It adds two derived
 * reads: a synopsis fallback and a recurring-type check.
 */
package be.lorvonix.yelo4.data;

public class EPGSeriesInfo {
    /**
     * Boxed, so it stays null until set.
     */
    private Long serieid;
    private String crid;
    private String name;
    private String title;
    private String type;
    private String shortsynopsis;
    private String mediumsynopsis;
    private String longsynopsis;
    private String epgbackportrait;
    private String epgbacklandscape;
    private TVShow nearestevent;

    public Long getSerieId() {
        return serieid;
    }

    public void setSerieId(Long id) {
        this.serieid = id;
    }

    public String getCrid() {
        return crid;
    }

    public void setCrid(String crid) {
        this.crid = crid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShortsynopsis() {
        return shortsynopsis;
    }

    public void setShortsynopsis(String shortsynopsis) {
        this.shortsynopsis = shortsynopsis;
    }

    public String getMediumsynopsis() {
        return mediumsynopsis;
    }

    public void setMediumsynopsis(String mediumsynopsis) {
        this.mediumsynopsis = mediumsynopsis;
    }

    public String getLongsynopsis() {
        return longsynopsis;
    }

    public void setLongsynopsis(String longsynopsis) {
        this.longsynopsis = longsynopsis;
    }

    /**
     * Falls back from long to medium to short, treating null and empty alike. For example, long ""
     * and medium null returns the short synopsis. If all three are null or empty, the short one is
     * returned as is.
     */
    public String getLongestSynopsis() {
        String longestSynopsis = longsynopsis;

        if (longestSynopsis == null || longestSynopsis.isEmpty()) {
            longestSynopsis = mediumsynopsis;
        }

        if (longestSynopsis == null || longestSynopsis.isEmpty()) {
            longestSynopsis = shortsynopsis;
        }

        return longestSynopsis;
    }

    public String getEpgbackportrait() {
        return epgbackportrait;
    }

    public void setEpgbackportrait(String epgbackportrait) {
        this.epgbackportrait = epgbackportrait;
    }

    public String getEpgbacklandscape() {
        return epgbacklandscape;
    }

    public void setEpgbacklandscape(String epgbacklandscape) {
        this.epgbacklandscape = epgbacklandscape;
    }

    public TVShow getNearestEvent() {
        return nearestevent;
    }

    public void setNearestEvent(TVShow nearestevent) {
        this.nearestevent = nearestevent;
    }

    /**
     * Calling equals on the literal makes a null type return false instead of throwing.
     */
    public boolean isRecurring() {
        return "recurringshow".equals(type);
    }
}
