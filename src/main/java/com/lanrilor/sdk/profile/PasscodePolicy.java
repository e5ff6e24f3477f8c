/*
 * Holds passcode rules as plain values: four numeric limits and a complexity level that read -1
 * until set, and a required flag that reads false. The setters store any value without range
 * checks. A -1 can therefore come back either because the value was never set or because it was
 * set to -1.
 */
package com.lanrilor.sdk.profile;

public class PasscodePolicy
{
  private int maxPasscodeAge = -1;
  private int minComplexChars = -1;
  private int minPasscodeLength = -1;
  private int passcodeHistory = -1;

  private boolean isPasscodeRequired = false;

  /**
   * The triple s in passscodeComplexity carries into its getter and setter names, so callers must
   * use that spelling.
   */
  private int passscodeComplexity = -1;

  public int getMaxPasscodeAge()
  {
    return this.maxPasscodeAge;
  }

  public int getMinComplexChars()
  {
    return this.minComplexChars;
  }

  public int getMinPasscodeLength()
  {
    return this.minPasscodeLength;
  }

  public int getPasscodeHistory()
  {
    return this.passcodeHistory;
  }

  public int getPassscodeComplexity()
  {
    return this.passscodeComplexity;
  }

  public boolean isPasscodeRequired() {
    return this.isPasscodeRequired;
  }

  public void setMaxPasscodeAge(int maxPasscodeAge) {
    this.maxPasscodeAge = maxPasscodeAge;
  }

  public void setMinComplexChars(int minComplexChars) {
    this.minComplexChars = minComplexChars;
  }

  public void setMinPasscodeLength(int minPasscodeLength) {
    this.minPasscodeLength = minPasscodeLength;
  }

  public void setPasscodeHistory(int passcodeHistory) {
    this.passcodeHistory = passcodeHistory;
  }

  public void setPasscodeRequired(boolean isPasscodeRequired) {
    this.isPasscodeRequired = isPasscodeRequired;
  }

  public void setPassscodeComplexity(int passscodeComplexity)
  {
    this.passscodeComplexity = passscodeComplexity;
  }
}
