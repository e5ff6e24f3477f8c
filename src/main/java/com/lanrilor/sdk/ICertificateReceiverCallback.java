package com.lanrilor.sdk;

import com.lanrilor.bizlib.model.CertificateDefinition;

import java.util.List;

/**
 * Receives the certificates asked for with SDKManager.requestCertificates.
 */
public interface ICertificateReceiverCallback {

    void onCertificateListReceived(List<CertificateDefinition> certificateList);
}
