/*
 * Registers the Sentry user, using the account name read through YeloApi's secure settings as its
 * id.
 */
package be.lorvonix.yelo4.main;

import be.lorvonix.yelo.yeloappcommon.YeloApi;

import io.sentry.Sentry;
import io.sentry.protocol.User;

class SentryManager {
    public static void setup() {
        User sentryUser = new User();
        sentryUser.setId(YeloApi.instance().getSecureSettings().get("YeloAccountName"));
        Sentry.setUser(sentryUser);
    }
}
