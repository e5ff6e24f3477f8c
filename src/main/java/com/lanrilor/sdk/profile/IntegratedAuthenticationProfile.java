/*
 * Stores a domains string and an integer enabled flag; the flag reads -1 and the domains null
 * until their setters are called, and no value is checked or parsed.
 */
package com.lanrilor.sdk.profile;

public class IntegratedAuthenticationProfile
{
  private String domains = null;
  private int isIntegratedAuthenticationEnabled = -1;

  public String getDomains() {
    return this.domains;
  }

  public int getIntegratedAuthEnabled()
  {
    return this.isIntegratedAuthenticationEnabled;
  }

  public void setDomains(String domains)
  {
    this.domains = domains;
  }

  public void setIntegratedAuthEnabled(int isEnabled) {
    this.isIntegratedAuthenticationEnabled = isEnabled;
  }
}
