/*
 * Holds logging settings with defaults of logging off, level 3 and no Wi-Fi-only restriction,
 * through getters and setters that store values as given.
 */
package com.lanrilor.sdk.profile;

public class LoggingProfile
{
  private boolean isLoggingEnabled = false;
  private int loggingLevel = 3;
  private boolean sendOverWifiOnly = false;

  public int getLoggingLevel()
  {
    return this.loggingLevel;
  }

  public boolean getLoggingStatus() {
    return this.isLoggingEnabled;
  }

  public boolean getSendOverWifiOnly() {
    return this.sendOverWifiOnly;
  }

  public void setLoggingLevel(int level)
  {
    this.loggingLevel = level;
  }

  public void setLoggingStatus(boolean enabled) {
    this.isLoggingEnabled = enabled;
  }

  /**
   * Sets the same flag that getSendOverWifiOnly returns.
   */
  public void setSendOverWiFi(boolean wifiOnly) {
    this.sendOverWifiOnly = wifiOnly;
  }
}
