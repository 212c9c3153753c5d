/*
 * Checks how AnalyticsApplication's static calls reach the "AppsFlyer" log. JSON params become a
 * map and an empty string becomes an empty map; a login id is logged as mid in double form (42 as
 * 42.0). The script interface reports the same way. The uid is non-empty and the same on each
 * call, and Lua gets the conversion-data global during start.
 */
package beltalor.alovroeo.opaopp.thiencoe;

import static org.junit.Assert.*;

import beltalor.alovroeo.opaopp.AppTest;

import org.junit.Test;

public class AnalyticsApplicationTest extends AppTest {
    @Test
    public void appsFlyerEventsAndUid() throws Exception {
        AnalyticsApplication.trackCustomEvent("af_purchase", "{\"amount\":3}");
        assertEquals("trackEvent af_purchase {amount=3}", log("AppsFlyer"));
        AnalyticsApplication.trackCustomEvent("af_open", "");
        assertEquals("trackEvent af_open {}", log("AppsFlyer"));
        AnalyticsApplication.trackLogin(42);
        assertEquals("trackEvent af_login {mid=42.0}", log("AppsFlyer"));
        new NativeMediaBridge.JSInterface().appsFlyer_Report("af_page", "{\"id\":\"p\"}");
        assertEquals("trackEvent af_page {id=p}", log("AppsFlyer"));
        String uid = AnalyticsApplication.getAppsFlyerUid();
        assertFalse(uid.isEmpty());
        assertEquals(uid, AnalyticsApplication.getAppsFlyerUid());
    }

    @Test
    public void failedConversionDataReachesLuaAsEmpty() {
        // By the time start has settled, Lua already holds the conversion-data global as an empty
        // object.
        assertEquals("global global_af_convertion_data {}", lua());
    }
}
