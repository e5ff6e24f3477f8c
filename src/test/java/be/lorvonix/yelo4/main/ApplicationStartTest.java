/*
 * Checks under Robolectric that starting the application readies the core, and that glossary and
 * config lookups answer from the masterdata file shipped in the assets. shippedMasterdata reads
 * that asset as the source of the expected values. The first test compares a glossary entry and
 * the Widevine licence URL against it. The second checks that an unknown glossary key is answered
 * with the key itself.
 */
package be.lorvonix.yelo4.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.YeloApi;

/** The Application starts the core with the shipped masterdata and answers lookups from it. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    /**
     * Parses the shipped asset as UTF-8 JSON; try-with-resources closes the reader once parsing
     * ends or fails.
     */
    private static JsonObject shippedMasterdata() throws Exception {
        try (InputStreamReader reader = new InputStreamReader(
                RuntimeEnvironment.getApplication().getAssets().open("json/masterdata_fallback.json"), "UTF-8")) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    @Test
    public void startAnswersGlossaryAndConfigFromTheShippedMasterdata() throws Exception {
        // Robolectric creates the application class declared in the manifest before each test, so
        // this checks that the app's own class is the one that started.
        assertEquals(ApplicationContextProvider.class, RuntimeEnvironment.getApplication().getClass());
        assertNotNull(YeloApi.instance());
        JsonObject masterdata = shippedMasterdata();

        assertEquals(masterdata.getAsJsonObject("glossary").get("default_tvguide_now").getAsString(),
                AndroidGlossary.getString(R.string.default_tvguide_now));
        String licenseUrl = masterdata.getAsJsonObject("config").getAsJsonObject("drm").get("LicenseManagerWidevine").getAsString();
        // The shipped URL holds an "{env}" placeholder, and the config answers it filled with
        // "prd", so the expected value is the raw asset string with that substitution.
        assertEquals(licenseUrl.replace("{env}", "prd"), AndroidGlobalConfig.getDRMLinkWidevineLicenseManager());
    }

    @Test
    public void missingGlossaryKeyAnswersTheKey() {
        // BootstrapDelegate tells a failed masterdata load by a glossary answer equal to its key.
        assertEquals("no_such_glossary_key", Glossary.localizedString("no_such_glossary_key"));
    }
}
