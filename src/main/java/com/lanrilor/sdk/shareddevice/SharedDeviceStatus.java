/*
 * Exposes a checkout status, a configure mode and a shared-device-mode flag, but nothing in the
 * class sets them, so they keep their initial values of null, 1 and false.
 */
package com.lanrilor.sdk.shareddevice;

public class SharedDeviceStatus
{
  private String checkOutStatus = null;
  private int getLGConfigureMode = 1;

  private boolean sharedDeviceModeEnabled = false;

  public int getLGConfigureMode()
  {
    return this.getLGConfigureMode;
  }

  public String getcheckoutStatus() {
    return this.checkOutStatus;
  }

  public boolean isSharedDeviceModeEnabled() {
    return this.sharedDeviceModeEnabled;
  }
}
