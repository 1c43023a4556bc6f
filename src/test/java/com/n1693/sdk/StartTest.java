/*
 * Starts the game through the SdkTestBase helpers and checks the SDK's init call to the local test
 * server. Each test may first change the server's init answer with server.init() or refuseNext. It
 * then calls startGame and waits for a status string. Only after that does it check the /user/init
 * request, the values kept in N1693LocalSaveHelper, the tip shown, and the lines logged under
 * service tags.
 */
package com.n1693.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.ui.N1693LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class StartTest extends SdkTestBase {

    @Test
    public void launcherInitsAndOpensLoginScreen() throws Exception {
        startGame();
        waitForStatus("initSuccess");
        String adsId = N1693LocalSaveHelper.getInstance().getGoogleAdsId();
        // This is checked first so that the next equality cannot pass with both sides empty; the
        // gaid sent to the server must be the stored ads id.
        assertTrue(adsId.length() > 0);
        assertEquals(adsId, last("/user/init").getString("gaid"));
        assertEquals("1693", last("/user/init").getString("appId"));
        startNext(main, N1693LoginActivity.class);
        controller.pause();
        assertTrue(logged("Singular", "paused"));
    }

    @Test
    public void initStoresServerValuesAndLogsActive() throws Exception {
        // These edits come before startGame, so this init answer is the one the SDK stores; its
        // switches and its two pay types are read back below.
        server.init().put("ad_switch", new JSONObject().put("googleSwitch", 0).put("facebookSwitch", 1).put("afSwitch", 0).put("singularSwitch", 1));
        server.init().put("payType", new JSONArray().put(new JSONObject().put("type", 1).put("name", "Google Pay")).put(new JSONObject().put("type", 2).put("name", "Card")));
        startGame();
        waitForStatus("initSuccess");
        N1693LocalSaveHelper store = N1693LocalSaveHelper.getInstance();
        assertEquals("1693", store.getAppId());
        assertEquals(server.url() + "/page/service", store.getKfUrl());
        assertEquals(server.url() + "/page/agreement", store.getUserArgeementUrl());
        assertEquals(server.url() + "/page/privacy", store.getPrivacyPolicyUrl());
        assertEquals(server.url() + "/img/float.png", store.getFloatLogoUrl());
        assertEquals(1, store.getFacebookSwitch());
        assertEquals(1, store.getSingularSwitch());
        assertEquals(0, store.getAfSwitch());
        assertEquals(2, store.getPayTypeJsonArray().length());
        assertTrue(logged("Firebase", "active "));
        assertTrue(logged("AppsFlyer", "active "));
        assertFalse(logged("FacebookEvents", "active "));
    }

    @Test
    public void refusedInitShowsTipAndReportsFailure() throws Exception {
        server.refuseNext("/user/init", 10009, "server maintenance");
        startGame();
        // The failure status carries the code and message given to refuseNext, and the same
        // message is shown to the user as a tip.
        waitForStatus("initFailure 10009 server maintenance");
        assertEquals("server maintenance", lastTip());
        assertFalse(status().contains("initSuccess"));
    }

    @Test
    public void initAnswerWithoutAdSwitchReportsFailure() {
        server.init().remove("ad_switch");
        startGame();
        // An init answer without ad_switch is a failure even though the server did not refuse it,
        // and the status then holds -1 instead of a server code.
        waitForStatus("initFailure -1");
        assertFalse(status().contains("initSuccess"));
    }
}
