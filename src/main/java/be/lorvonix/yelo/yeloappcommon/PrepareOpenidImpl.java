package be.lorvonix.yelo.yeloappcommon;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

/** Java core behind {@link PrepareOpenid}. */
final class PrepareOpenidImpl {
    static final String REDIRECT_URI = "yelo://openid/callback";

    private PrepareOpenidImpl() {
    }

    static PrepareOpenidExecutor retrieveUri(PrepareOpenidDelegate listener) {
        return new PrepareOpenidExecutorImpl(listener);
    }

    /**
     * Makes a new state, keeps it as "openid/generatedState" for the callback's check, and builds
     * the sign-in service's authorize URI for it.
     */
    static String authorizeUri() {
        String state = UUID.randomUUID().toString().replace("-", "");
        YeloApi.instance().getSettings().put("openid/generatedState", state);
        try {
            return YeloBackend.getSSMBaseUrl() + "openid/authorize?response_type=code&client_id="
                    + URLEncoder.encode(Core.config.getAppDomain(), "UTF-8") + "&redirect_uri="
                    + URLEncoder.encode(REDIRECT_URI, "UTF-8") + "&scope=openid&state=" + state;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
