/*
 * Holds one certificate record with its metadata and passes it between processes as a Parcelable.
 * The certificate is stored as a Base64 string and is decoded to bytes only when asked for. A
 * parcel carries nine strings in a fixed order: writeToParcel writes them, and the Parcel
 * constructor, called through CREATOR, reads them back by position.
 */
package com.lanrilor.bizlib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

public class CertificateDefinition implements Parcelable {
    public String getAppPackage() {
        // Returns the value stored by setAppId; the class has no separate package field.
        return appId;
    }

    public byte[] getCertificateData() {
        // Decodes with the default Base64 flags on every call, so a malformed string throws
        // IllegalArgumentException here rather than when setDataString stores it.
        return Base64.decode(dataString, 0);
    }

    public String getCertificateString() {
        return dataString;
    }

    public String getCredentialPwd() {
        return credentialPwd;
    }

    public boolean getEnableTima() {
        return enableTima;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getThumbprint() {
        return thumbprint;
    }

    public String getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isCertificateInstallable() {
        return certificateInstallable;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCertificateInstallable(boolean certificateInstallable) {
        this.certificateInstallable = certificateInstallable;
    }

    public void setCredentialPwd(String credentialPwd) {
        this.credentialPwd = credentialPwd;
    }

    public void setDataString(String dataString) {
        this.dataString = dataString;
    }

    public void setEnableTima(boolean enableTima) {
        this.enableTima = enableTima;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setThumbprint(String thumbprint) {
        this.thumbprint = thumbprint;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public CertificateDefinition() {
    }

    /**
     * Copies every field through the source's getters; a null source leaves all field defaults in
     * place.
     */
    public CertificateDefinition(CertificateDefinition cert) {
        if (cert == null) {
            return;
        }
        id = cert.getId();
        uuid = cert.getUuid();
        password = cert.getPassword();
        thumbprint = cert.getThumbprint();
        dataString = cert.getCertificateString();
        type = cert.getType();
        name = cert.getName();
        appId = cert.getAppPackage();
        credentialPwd = cert.getCredentialPwd();
        certificateInstallable = cert.isCertificateInstallable();
        enableTima = cert.getEnableTima();
    }

    /**
     * enableTima is not a parameter here and keeps its default of false.
     */
    public CertificateDefinition(String thumb, String data, String type, String password, String name, String uuid, String credPwd, String appId, int id, boolean certificateInstallable) {
        thumbprint = thumb;
        dataString = data;
        this.type = type;
        this.password = password;
        this.name = name;
        this.uuid = uuid;
        credentialPwd = credPwd;
        this.appId = appId;
        this.id = id;
        this.certificateInstallable = certificateInstallable;
    }

    /**
     * Builds a PKCS12 entry from Base64 data and its password; every other field keeps its
     * default.
     */
    public CertificateDefinition(String data, String password) {
        type = "PKCS12";
        dataString = data;
        this.password = password;
    }

    public CertificateDefinition(Parcel in) {
        // The indexes here must change together with the array order in writeToParcel, and index 8
        // must parse as an int or parseInt throws NumberFormatException.
        String data[] = new String[9];
        in.readStringArray(data);
        thumbprint = data[0];
        dataString = data[1];
        type = data[2];
        password = data[3];
        name = data[4];
        uuid = data[5];
        credentialPwd = data[6];
        appId = data[7];
        id = Integer.parseInt(data[8]);
    }

    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The id is sent as a decimal string so the whole record fits in one string array; the
        // default id -1 travels as "-1".
        dest.writeStringArray(new String[] {
            thumbprint, dataString, type, password, name, uuid, credentialPwd, appId, Integer.toString(id)
        });
    }

    private int id = -1;
    private String uuid = "";
    private String password = "";
    private String thumbprint = "";
    private String dataString = "";
    private String type = "";
    private String name = "";
    private String appId = "";
    private String credentialPwd = "";
    private boolean enableTima = false;
    private boolean certificateInstallable = true;
    /**
     * Used by createTypedArrayList and readTypedList in ICertificateReceiver to rebuild records;
     * newArray only allocates an empty array of the given size.
     */
    public static final android.os.Parcelable.Creator<CertificateDefinition> CREATOR = new android.os.Parcelable.Creator<CertificateDefinition>() {

        public CertificateDefinition createFromParcel(Parcel in) {
            return new CertificateDefinition(in);
        }

        public CertificateDefinition[] newArray(int size) {
            return new CertificateDefinition[size];
        }

    };

}
