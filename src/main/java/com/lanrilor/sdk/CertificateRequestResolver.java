/*
 * Starts a certificate request on the SDK service with the stored issuer id and token, passing the
 * service a binder callback. When the service calls handleCertificates on that binder, the list
 * goes unchanged to the caller's ICertificateReceiverCallback.
 */
package com.lanrilor.sdk;

import android.os.RemoteException;

import com.lanrilor.bizlib.model.CertificateDefinition;

import java.util.List;

/**
 * Class that contains the logic for requesting Certificates.
 */
public class CertificateRequestResolver {
    private String issuerId;
    private String issuerToken;
    public ICertificateReceiverCallback iCrc;

    public CertificateRequestResolver(String issuerId, String issuerToken, ICertificateReceiverCallback iCrc) {
        this.issuerId = issuerId;
        this.issuerToken = issuerToken;
        this.iCrc = iCrc;
    }

    public int requestCert() throws RemoteException, LanriLorSDKException {
        return SDKManager.getLanriLorSDKServiceInstance().requestCertificates(issuerId, issuerToken,
                certReceiver);
    }

    /**
     * A call arriving from another process runs on a binder thread, not the main thread.
     */
    private final ICertificateReceiver.Stub certReceiver = new ICertificateReceiver.Stub() {
        @Override
        public void handleCertificates(List<CertificateDefinition> certificates) {
            iCrc.onCertificateListReceived(certificates);
        }
    };
}
