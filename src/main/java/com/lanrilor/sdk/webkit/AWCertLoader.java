/*
 * Supplies one PKCS12 key store built from a certificate that SDKManager delivers asynchronously.
 * getClientCaAuthKeyStore registers this object as the callback, blocks on a latch that
 * onCertificateListReceived counts down, then loads the first certificate of the list with its
 * password. init must run first, since it stores the manager used for the request. The result is
 * cached in a static field until a caller asks to fetch again.
 */
package com.lanrilor.sdk.webkit;

import com.lanrilor.bizlib.model.CertificateDefinition;
import com.lanrilor.sdk.ICertificateReceiverCallback;
import com.lanrilor.sdk.SDKManager;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AWCertLoader implements ICertificateReceiverCallback
{
  private static KeyStore mKeyStore;
  private List<CertificateDefinition> mCertList;
  private CountDownLatch mLatch;
  private static AWCertLoader instance;
  private static SDKManager mSdkManager;

  private AWCertLoader()
  {
  }

  /**
   * Any failure while loading, such as a wrong password or bad data, yields null rather than an
   * exception.
   */
  private static synchronized KeyStore getKeyStoreFromCertificate(CertificateDefinition certDefinition)
  {
    KeyStore ks = null;
    try {
      ks = KeyStore.getInstance("PKCS12");
      ks.load(new ByteArrayInputStream(certDefinition.getCertificateData()), certDefinition.getPassword().toCharArray());
    }
    catch (Exception ex) {
      ks = null;
    }
    return ks;
  }

  /**
   * Each call replaces the stored manager, even when the instance already exists.
   */
  public static synchronized AWCertLoader init(SDKManager sdkManager)
  {
    mSdkManager = sdkManager;
    if (mSdkManager == null) {
      throw new IllegalArgumentException("SdkManager not initialised");
    }

    if (instance == null) {
      instance = new AWCertLoader();
      return instance;
    }
    return instance;
  }

  public synchronized KeyStore getClientCaAuthKeyStore(boolean fetchAgain)
  {
    try
    {
      if ((mKeyStore != null) && (!fetchAgain)) {
        return mKeyStore;
      }
      // Created before the request, so a callback that arrives during requestCertificates itself
      // still finds a latch to count down.
      this.mLatch = new CountDownLatch(1);
      mSdkManager.requestCertificates(this);
      // Waits at most 30 seconds; the callback is not synchronized, so it can run on another
      // thread while this method holds the monitor.
      boolean received = this.mLatch.await(30000L, TimeUnit.MILLISECONDS);
      // Cleared so that a callback arriving after the timeout finds no latch to count down.
      this.mLatch = null;

      // A timeout or an empty or missing list returns null and leaves any earlier cached key store
      // untouched.
      if (!received || (this.mCertList == null) || (this.mCertList.isEmpty()))
      {
        return null;
      }
      this.mCertList.size();

      // Only the first certificate is used, and a load failure caches null.
      mKeyStore = getKeyStoreFromCertificate((CertificateDefinition)this.mCertList.get(0));
      return mKeyStore;
    }
    catch (InterruptedException e) {
      // Restores the interrupt flag so callers still see it; null is returned.
      Thread.currentThread().interrupt();
    }
    catch (Exception e) {
    }
    return null;
  }

  @Override
  public void onCertificateListReceived(List<CertificateDefinition> certificateList)
  {
    // The list is stored before the count-down, so the waiting thread can read it once released.
    this.mCertList = certificateList;
    CountDownLatch latch = this.mLatch;
    if (latch != null)
      latch.countDown();
  }
}
