package be.lorvonix.yelo4.boot;

import com.google.gson.annotations.SerializedName;

/**
 * The sign-in session handed over in the device management's custom settings, with the token
 * names of an OpenID token response.
 */
public class SsoLoginInfo {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("id_token")
    private String idToken;

    @SerializedName("scope")
    private String scope;

    @SerializedName("user_id")
    private String userId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getScope() {
        return scope;
    }

    public String getUserId() {
        return userId;
    }
}
