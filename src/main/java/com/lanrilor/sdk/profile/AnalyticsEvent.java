package com.lanrilor.sdk.profile;

/**
 * One analytics event of an AnalyticsEventQueue; Gson writes its fields under these names.
 */
public class AnalyticsEvent {
    private final String analyticsKey;
    private final String analyticsValue;
    private long date = System.currentTimeMillis();

    public AnalyticsEvent(String analyticsKey, String analyticsValue) {
        this.analyticsKey = analyticsKey;
        this.analyticsValue = analyticsValue;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
