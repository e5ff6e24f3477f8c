/*
 * Wraps YeloApi's own settings store: put encrypts each value with YeloCrypt2 before storing it,
 * get decrypts on the way out, and clear removes only the account name and password entries.
 */
package be.lorvonix.yelo4.main;

import be.lorvonix.YeloCore.util.YeloCrypt2;
import be.lorvonix.yelo.yeloappcommon.Settings;
import be.lorvonix.yelo.yeloappcommon.YeloApi;

public class AndroidSecureSettings extends Settings {
    private static final String TAG = AndroidSecureSettings.class.getSimpleName();

    @Override
    public void clear() {
        del("YeloAccountName");
        del("YeloAccountPassword");
    }

    @Override
    public void del(String aKey) {
        // Keys are passed through unencrypted, so del and clear address the same keys that put
        // writes.
        YeloApi.instance().getSettings().del(aKey);
    }

    @Override
    public String get(String aKey) {
        // Any exception from reading or decrypting is caught, so callers get an empty string
        // rather than an error.
        try {
            return YeloCrypt2.decrypt(YeloApi.instance().getSettings().get(aKey));
        } catch (Exception e) {
            e.getMessage();
        }

        return "";
    }

    @Override
    public void put(String aKey, String aValue) {
        // If encrypting or storing throws, nothing is saved and the caller is not told.
        try {
            String value = YeloCrypt2.encrypt(aValue);
            YeloApi.instance().getSettings().put(aKey, value);
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
