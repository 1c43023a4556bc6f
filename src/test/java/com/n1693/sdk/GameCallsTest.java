/*
 * Checks the game-facing SDK calls other than ads and payment: role upload, exit, event logging,
 * ad-action reporting and behaviour reports. Each test starts the game and usually logs in without
 * UI. It then makes the call and asserts on what reached the local SdkServer, on per-tag log
 * lines, or on the status text the game's callback writes.
 */
package com.n1693.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.n1693.sdk.bean.RoleInfo;
import com.n1693.sdk.helper.GameSdkHelper;
import com.n1693.sdk.helper.N1693LocalSaveHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class GameCallsTest extends SdkTestBase {

    private void startAndLogin() {
        startGame();
        waitForStatus("initSuccess");
        GameSdkHelper.noUiAutoLogin(main);
        waitForStatus("loginSuccess");
    }

    /**
     * Builds a role whose id is derived from its type, so that uploads can be told apart by
     * roleId; for example, type 3 gives "role-3".
     */
    private static RoleInfo role(int type, String level) {
        RoleInfo role = new RoleInfo();
        role.setRoleType(type);
        role.setRoleId("role-" + type);
        role.setRoleName("Hero");
        role.setRoleLevel(level);
        role.setServerId("s1");
        role.setServerName("Server 1");
        return role;
    }

    @Test
    public void uploadRoleLogsEventsAndReachesServer() throws Exception {
        startAndLogin();
        N1693Sdk.getInstance().uploadRoleData(main, role(1, "1"));
        // The Firebase log line is written before the server round trip, so it is asserted without
        // waiting.
        assertTrue(logged("Firebase", "role "));
        N1693Sdk.getInstance().uploadRoleData(main, role(3, "10"));
        assertTrue(logged("Firebase", "level_achieved_10 "));
        String uid = N1693LocalSaveHelper.getInstance().getUid();
        // Both uploads must carry the logged-in uid, and only uploads from this user are counted.
        waitFor(() -> server.received("/user/upload_role").stream().filter(p -> uid.equals(p.optString("uid"))).count() == 2);
        assertTrue(server.received("/user/upload_role").stream().anyMatch(p -> "role-3".equals(p.optString("roleId")) && p.optInt("type") == 3 && uid.equals(p.optString("uid"))));
        // A refused role upload is reported to the game through its login failure callback, with
        // the server's code and message.
        server.refuseNext("/user/upload_role", 10006, "role refused");
        N1693Sdk.getInstance().uploadRoleData(main, role(2, "10"));
        waitForStatus("loginFailure 10006 role refused");
    }

    @Test
    public void exitReachesGame() {
        startGame();
        N1693Sdk.getInstance().exit(main);
        waitForStatus("onNoUiExit");
    }

    @Test
    public void logEventMapsNamesPerServiceAndHonoursSwitches() throws Exception {
        // Only ad_switch changes for this test; the base class restores the init answer before the
        // next test.
        server.init().put("ad_switch", new JSONObject().put("googleSwitch", 1).put("facebookSwitch", 0).put("afSwitch", 0).put("singularSwitch", 0));
        startGame();
        waitForStatus("initSuccess");
        N1693Sdk.getInstance().logEvent(main, 0, "complete_registration", null);
        N1693Sdk.getInstance().logEvent(main, 0, "mobile_tutorial_completion", null);
        Map<String, Object> purchase = new HashMap<>();
        purchase.put("value", 4.99);
        purchase.put("transaction_id", "N9");
        N1693Sdk.getInstance().logEvent(main, 0, "purchase", purchase);
        // With these switches, each generic name must be mapped to each service's own event name,
        // for example mobile_tutorial_completion to sng_tutorial_complete, while the Firebase tag
        // gets nothing.
        assertTrue(logged("FacebookEvents", "fb_mobile_complete_registration "));
        assertTrue(logged("FacebookEvents", "fb_mobile_tutorial_completion "));
        assertTrue(logged("AppsFlyer", "af_complete_registration "));
        assertTrue(logged("AppsFlyer", "af_tutorial_completion "));
        assertTrue(logged("AppsFlyer", "af_purchase "));
        assertTrue(logged("Singular", "event sng_complete_registration "));
        assertTrue(logged("Singular", "event sng_tutorial_complete "));
        assertTrue(logged("Singular", "revenue USD 4.99"));
        assertFalse(logged("Firebase", "complete_registration"));
    }

    @Test
    public void adActionNeedsLoginAndReachesServerWithRole() throws Exception {
        // Set before the game starts and before login, this action must not reach the server,
        // which is why only one upload is expected later.
        N1693Sdk.getInstance().setAdAction(1);
        startAndLogin();
        N1693Sdk.getInstance().uploadRoleData(main, role(1, "1"));
        // After login and a role upload, the action is sent with the role's id attached.
        N1693Sdk.getInstance().setAdAction(4);
        waitFor(() -> last("/user/upload_ad_action") != null);
        JSONObject action = last("/user/upload_ad_action");
        assertEquals(4, action.getInt("status"));
        assertEquals("role-1", action.getString("roleId"));
        assertEquals(2, action.getInt("adPlatform"));
        assertEquals(1, server.received("/user/upload_ad_action").size());
    }

    @Test
    public void behaviourReachesServer() throws Exception {
        startGame();
        waitForStatus("initSuccess");
        N1693Sdk.getInstance().behavior(7, "opened shop");
        // The null check comes first, so the second condition never dereferences a missing body.
        waitFor(() -> last("/user/device_behavior_upload") != null && "opened shop".equals(last("/user/device_behavior_upload").optString("eventDescription")));
        assertEquals(7, last("/user/device_behavior_upload").getInt("eventID"));
        // A null description must still produce an upload, recognised by its new event id.
        N1693Sdk.getInstance().behavior(8, null);
        waitFor(() -> last("/user/device_behavior_upload").optInt("eventID") == 8);
    }
}
