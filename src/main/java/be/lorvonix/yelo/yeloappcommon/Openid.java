/*
 * Holds string keys, each prefixed with openid/, for the identity, the tokens, user details,
 * scopes, the redirect and error URIs and the generated state; the abstract class declares no
 * methods. CppProxy wraps a native handle and offers only lifecycle handling: it refuses a zero
 * handle at construction and frees the native object at most once.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;

public abstract class Openid {
    /**
     * SETTINGSIDENTITYID: open id identity id
     */
    @NonNull
    public static final String SETTINGSIDENTITYID = "openid/identityId";
    /**
     * SETTINGSERRORURI: error uri
     */
    @NonNull
    public static final String SETTINGSERRORURI = "openid/errorUri";

    /**
     * SETTINGSUSERIDTOKEN: user specific id token
     */
    @NonNull
    public static final String SETTINGSUSERIDTOKEN = "openid/idToken";

    /**
     * SETTINGSUSERREFRESHTOKEN: user specific refresh token
     */
    @NonNull
    public static final String SETTINGSUSERREFRESHTOKEN = "openid/refreshToken";

    /**
     * SETTINGSUSERACCESSTOKEN: user specific access token
     */
    @NonNull
    public static final String SETTINGSUSERACCESSTOKEN = "openid/accessToken";

    /**
     * SETTINGSUSERID: user id
     */
    @NonNull
    public static final String SETTINGSUSERID = "openid/userId";

    /**
     * SETTINGSUSERGIVENNAME: user given name
     */
    @NonNull
    public static final String SETTINGSUSERGIVENNAME = "openid/givenName";

    /**
     * SETTINGSUSERSCOPES: user authorized scopes
     */
    @NonNull
    public static final String SETTINGSUSERSCOPES = "openid/userScopes";

    /**
     * SETTINGSUSERREDIRECTURI: user redirect uri
     */
    @NonNull
    public static final String SETTINGSUSERREDIRECTURI = "openid/redirectUri";

    /**
     * SETTINGSUSERGENERATEDSTATE: user generated state
     */
    @NonNull
    public static final String SETTINGSUSERGENERATEDSTATE = "openid/generatedState";


    public static final class CppProxy extends Openid
    {

        /**
         * Native handle passed to nativeDestroy; the constructor guarantees it is non-zero.
         */
        private final long nativeRef;

        /**
         * Starts false; the first destroy call flips it, so later calls do nothing.
         */
        private final java.util.concurrent.atomic.AtomicBoolean destroyed = new java.util.concurrent.atomic.AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // Atomic test-and-set: an explicit destroy followed by finalization still calls
            // nativeDestroy only once.
            if (!this.destroyed.getAndSet(true)) {
                nativeDestroy(this.nativeRef);
            }
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            // Frees the native side if the owner never called _djinni_private_destroy().
            _djinni_private_destroy();
            super.finalize();
        }
    }
}
