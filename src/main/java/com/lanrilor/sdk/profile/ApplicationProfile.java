/*
 * Carries a profile id, name and certificate list in public fields; the getters only read them,
 * and the list stays null unless a caller assigns it.
 */
package com.lanrilor.sdk.profile;

import com.lanrilor.bizlib.model.CertificateDefinition;

import java.util.List;

public class ApplicationProfile
{
  public String id;
  public String name;
  public List<CertificateDefinition> certificates = null;

  public List<CertificateDefinition> getCertificates() {
    return this.certificates;
  }

  public String getName() {
    return this.name;
  }

  public String getProfileId() {
    return this.id;
  }
}
