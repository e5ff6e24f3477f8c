/*
 * Holds three integer settings through plain getters and setters that store any value without
 * checks: a do-not-disturb status that defaults to -1, and a workspace exit mode and anchor type
 * that default to 0.
 */
package com.lanrilor.sdk.profile;

public class AnchorAppStatus
{
  private int dndStatus = -1;
  private int exitMode = 0;
  private int anchorType = 0;

  public int getAnchorType() {
    return this.anchorType;
  }

  public int getDNDStatus() {
    return this.dndStatus;
  }

  public int getWorkspaceExitMode() {
    return this.exitMode;
  }

  public void setAnchorAppType(int type)
  {
    this.anchorType = type;
  }

  public void setDNDStatus(int status) {
    this.dndStatus = status;
  }

  public void setWorkspaceExitMode(int mode) {
    this.exitMode = mode;
  }
}
