/*
 * Immutable result of a checkout request, holding a EULA id and text, a status code and a message
 * that the constructor sets once.
 */
package com.lanrilor.sdk.shareddevice;

public class CheckoutResponse
{
  /**
   * These initial values are overwritten by the constructor, so they never reach a caller.
   */
  private String EulaContent = "";
  private int EulaContentId = -1;
  private String Message;
  private int Status = -1;

  public CheckoutResponse(int EulaContentId, String EulaContent, int Status, String Message)
  {
    this.EulaContentId = EulaContentId;
    this.EulaContent = EulaContent;
    this.Status = Status;
    this.Message = Message;
  }

  public String getEulaContent()
  {
    return this.EulaContent;
  }

  public int getEulaContentId() {
    return this.EulaContentId;
  }

  public String getMessage() {
    return this.Message;
  }

  public int getStatus() {
    return this.Status;
  }
}
