/*
 * Collects analytics key/value events in a list, together with bundle fields and a session id, and
 * can rebuild such a queue from JSON. formEventQueuefromJson reads a sessionUUID string and an
 * optional analyticsEventQueue array whose entries carry analyticsKey, analyticsValue and date.
 * Each entry is added through the private overload, so its stored date survives. The list is
 * created lazily by either queueAnalyticsEvent overload and set back to null by
 * resetAnalyticsEventQueue.
 */
package com.lanrilor.sdk.profile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsEventQueue
{
  private static final String TAG = "AnalyticsEventQueue";
  /**
   * Static, so shared by all instances and overwritten by each construction.
   */
  private static UUID uuid;
  private String bundleId;
  private String bundleName;
  private String bundleVersion;
  /**
   * Null until the first event is queued and again after a reset.
   */
  private List<AnalyticsEvent> analyticsEventQueue = null;
  private String sessionUUID;

  public AnalyticsEventQueue()
  {
    // sessionUUID is always null at this point in a new object, so every construction draws a
    // fresh random id.
    if (sessionUUID == null) {
      uuid = UUID.randomUUID();
    }
    sessionUUID = uuid.toString();
  }

  public static AnalyticsEventQueue formEventQueuefromJson(String jsonEventQueue)
  {
    JSONObject jsonobject_analyticts_obj = null;
    AnalyticsEventQueue analyticsEventQueue = new AnalyticsEventQueue();
    try
    {
      jsonobject_analyticts_obj = new JSONObject(jsonEventQueue);
      // getString throws if sessionUUID is missing, which ends parsing with no events added.
      analyticsEventQueue.setSessionUUID(jsonobject_analyticts_obj
        .getString("sessionUUID"));
      JSONArray ja = jsonobject_analyticts_obj
        .optJSONArray("analyticsEventQueue");
      // A missing or empty array leaves the list null.
      if ((ja != null) && (ja.length() > 0)) {
        for (int i = 0; i < ja.length(); i++) {
          JSONObject analyticsKeyEvent_obj = ja.getJSONObject(i);

          String key = analyticsKeyEvent_obj.getString("analyticsKey");
          String value = analyticsKeyEvent_obj.getString("analyticsValue");
          // All three fields are required; a missing one ends the loop, and the events already
          // added are kept.
          long date = analyticsKeyEvent_obj.getLong("date");
          AnalyticsEvent analyticsEvent = new AnalyticsEvent(key, value);
          analyticsEvent.setDate(date);
          analyticsEventQueue.queueAnalyticsEvent(analyticsEvent);
        }

      }

    }
    catch (JSONException jsonException)
    {
      jsonException.printStackTrace();
      new StringBuilder().append("Error parsing the json string back to analyticsEventQueue object. ").append(jsonException);
    }

    // Returned even after a parse error, holding whatever was read before it.
    return analyticsEventQueue;
  }

  public  String getBundleId() {
    return this.bundleId;
  }

  public  String getBundleName() {
    return this.bundleName;
  }

  public  String getBundleVersion() {
    return this.bundleVersion;
  }

  public  int getCount() {
    // Throws NullPointerException while the list is null, that is before any event is queued or
    // after a reset.
    return this.analyticsEventQueue.size();
  }

  public List<AnalyticsEvent> getList()
  {
    // Returns the live list rather than a copy, or null when nothing is queued.
    return this.analyticsEventQueue;
  }

  public  String getSessionUUID() {
    return this.sessionUUID;
  }

  public  boolean queueAnalyticsEvent(String analyticsKey, String analyticsValue) {
    if (this.analyticsEventQueue == null) {
      this.analyticsEventQueue = new ArrayList();
    }
    // The list was just created if it was missing, so this always adds and returns true.
    if (analyticsEventQueue != null) {
      this.analyticsEventQueue.add(new AnalyticsEvent(analyticsKey, analyticsValue));
      return true;
    }
    return false;
  }

  public  boolean resetAnalyticsEventQueue() {
    this.analyticsEventQueue = null;
    return true;
  }

  public  void setBundleId(String bundleId) {
    this.bundleId = bundleId;
  }

  public  void setBundleName(String bundleName) {
    this.bundleName = bundleName;
  }

  public  void setBundleVersion(String bundleVersion) {
    this.bundleVersion = bundleVersion;
  }

  public  void setSessionUUID(String sessionUUID) {
    this.sessionUUID = sessionUUID;
  }

  /**
   * Keeps the event object as given, including a date set before the call.
   */
  private  boolean queueAnalyticsEvent(AnalyticsEvent analyticsEvent) {
    if (this.analyticsEventQueue == null) {
      this.analyticsEventQueue = new ArrayList();
    }
    if (analyticsEventQueue != null) {
      this.analyticsEventQueue.add(analyticsEvent);
      return true;
    }
    return false;
  }
}
