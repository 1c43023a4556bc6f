/*
 * Tests the payment flow. pay creates an order on the local server and launches billing for the
 * product. A delivered purchase is then notified to the server, consumed and logged before the
 * game hears paySuccess. deliverPaidPurchase plays the store's answer by calling the listener that
 * the billing helper keeps in a static field. waitForBillingFlow waits for billing to start with
 * the order number the SDK saved. Further tests cover a refused notification, the pay-type chooser
 * and a purchase already owned when the game starts.
 */
package com.n1693.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.n1693.sdk.bean.PayInfo;
import com.n1693.sdk.helper.BillingClientHelper;
import com.n1693.sdk.helper.GameSdkHelper;
import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.ui.N1693PayActivity;
import com.n1693.sdk.util.ResourceUtil;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class PayTest extends SdkTestBase {

    private void startAndLogin() {
        startGame();
        waitForStatus("initSuccess");
        GameSdkHelper.noUiAutoLogin(main);
        waitForStatus("loginSuccess");
    }

    /**
     * Fixed order details; the tests check that amount, cpOrderId and ext reach the order request
     * as amount, transid and extend.
     */
    private static PayInfo payInfo() {
        PayInfo payInfo = new PayInfo();
        payInfo.setAmount(0.99);
        payInfo.setCurrency(2);
        payInfo.setProductId("gems_99");
        payInfo.setProductName("99 gems");
        payInfo.setProductDesc("a pile of gems");
        payInfo.setCpOrderId("cp-1");
        payInfo.setExt("ext-1");
        payInfo.setRoleId("r1");
        payInfo.setRoleName("Hero");
        payInfo.setRoleLevel("5");
        payInfo.setServerId("s1");
        payInfo.setServerName("Server 1");
        return payInfo;
    }

    /**
     * Plays the store's side of a paid purchase: the purchase reaches the listener that
     * BillingClientHelper registered, as the store would deliver it.
     */
    private static void deliverPaidPurchase(String token) throws Exception {
        PurchasesUpdatedListener listener = (PurchasesUpdatedListener) getStatic(BillingClientHelper.class, "purchasesUpdatedListener");
        // Only productId and purchaseToken are set in the purchase JSON; the SDK consumes the
        // purchase by that token afterwards.
        Purchase purchase = new Purchase(new JSONObject().put("productId", "gems_99").put("purchaseToken", token).toString(), "sig");
        listener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""), Collections.singletonList(purchase));
    }

    private static void waitForBillingFlow() {
        // The launch log carries the order number, so this also waits until the order request has
        // been answered and saved.
        waitFor(() -> logged("BillingClient", "launchBillingFlow gems_99 " + N1693LocalSaveHelper.getInstance().getOrderNo()));
    }

    @Test
    public void payCreatesOrderLaunchesBillingAndNotifiesPaidPurchase() throws Exception {
        startAndLogin();
        N1693Sdk.getInstance().pay(main, payInfo());
        waitForBillingFlow();
        JSONObject order = last("/data/pay_handler");
        assertEquals(0.99, order.getDouble("amount"), 0);
        assertEquals("cp-1", order.getString("transid"));
        assertEquals("ext-1", order.getString("extend"));
        assertEquals(N1693LocalSaveHelper.getInstance().getUid(), order.getString("uid"));
        // Draining the looper here shows that nothing completes before the store delivers a
        // purchase.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(status().contains("paySuccess"));

        deliverPaidPurchase("tok-1");
        waitForStatus("paySuccess");
        // The notification must name the saved order, and the purchase must be consumed by its
        // token.
        assertEquals(N1693LocalSaveHelper.getInstance().getOrderNo(), last("/pay/gg_notify").getString("orderid"));
        assertTrue(logged("BillingClient", "consumeAsync tok-1"));
        List<String> firebase = logs("Firebase");
        // Three events are expected, including purchase_0.99, whose name carries the amount.
        for (String event : new String[]{"purchase ", "purchase_0.99 ", "first_purchase "}) {
            assertTrue(event, firebase.stream().anyMatch(msg -> msg.startsWith(event)));
        }
        assertTrue(logged("AppsFlyer", "af_purchase "));
        assertTrue(logged("Singular", "revenue USD 0.99"));
    }

    @Test
    public void refusedNotifyReportsPayFailure() throws Exception {
        startAndLogin();
        N1693Sdk.getInstance().pay(main, payInfo());
        waitForBillingFlow();
        // Refusing the notification must end in payFailure with the server's code and message,
        // never in paySuccess.
        server.refuseNext("/pay/gg_notify", 10005, "receipt refused");
        deliverPaidPurchase("tok-2");
        waitForStatus("payFailure 10005 receipt refused");
        assertFalse(status().contains("paySuccess"));
    }

    @Test
    public void chooserSendsChosenTypeAndFinishesAfterPayment() throws Exception {
        // With pay types in the init answer, pay opens a chooser with one button per type, in the
        // order given; the other tests reach billing without this step.
        server.init().put("payType", new JSONArray()
                .put(new JSONObject().put("type", 1).put("name", "Google Pay"))
                .put(new JSONObject().put("type", 2).put("name", "Card")));
        startAndLogin();
        N1693Sdk.getInstance().pay(main, payInfo());
        N1693PayActivity chooser = startNext(main, N1693PayActivity.class).get();
        LinearLayout types = chooser.findViewById(ResourceUtil.getId(chooser, "ll_pay_types"));
        assertEquals(2, types.getChildCount());
        Button card = (Button) types.getChildAt(1);
        assertEquals("Card", card.getText().toString());
        click(card);
        waitForBillingFlow();
        // Clicking the second button sends its type, 2, with the order.
        assertEquals(2, last("/data/pay_handler").getInt("payType"));
        deliverPaidPurchase("tok-3");
        waitForStatus("paySuccess");
        // The chooser finishes once the payment succeeds.
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void initConsumesLeftoverPurchase() throws Exception {
        // Purchases held in the billing client's static owned list are the ones the SDK finds at
        // init.
        @SuppressWarnings("unchecked")
        List<Purchase> owned = (List<Purchase>) getStatic(BillingClient.class, "owned");
        owned.add(new Purchase(new JSONObject().put("purchaseToken", "left-1").toString(), "sig"));
        startGame();
        // Init must consume the owned purchase, emptying the list and logging its token.
        waitFor(owned::isEmpty);
        assertTrue(logged("BillingClient", "consumeAsync left-1"));
    }
}
