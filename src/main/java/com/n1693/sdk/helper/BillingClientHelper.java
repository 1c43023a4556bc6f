/*
 * Runs the Google Play Billing purchase flow for one-time (INAPP) products and settles each
 * purchase with the SDK server. init creates one shared static client, whose listener handles
 * purchase results, and starts a connection. querySkuDetailsAsync looks up a product and launches
 * the billing screen. The listener then posts each purchase's JSON through N1693ApiManager,
 * consumes the purchase, tells the game's callback and logs purchase events. queryPurchaseAsync
 * works on its own separate client and consumes every owned in-app purchase it finds. init must
 * run first: querySkuDetailsAsync and consumeAsync throw IllegalArgumentException while the shared
 * client is null.
 */
package com.n1693.sdk.helper;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.n1693.sdk.N1693Sdk;
import com.n1693.sdk.bean.N1693Event;
import com.n1693.sdk.bean.PayInfo;
import com.n1693.sdk.http.N1693ApiManager;
import com.n1693.sdk.inf.N1693RequestCallback;
import com.n1693.sdk.ui.N1693PayActivity;
import com.n1693.sdk.util.N1693Log;
import com.n1693.sdk.util.N1693Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClientHelper {

    /**
     * Built by the first init call and reused afterwards, so later init calls keep the client
     * built from the first activity, together with its listener.
     */
    private static BillingClient billingClient;
    /**
     * True only after a setup result of OK, and false again after a disconnect. Callers read it to
     * decide whether to start a new connection. startConnection returns before setup finishes, so
     * a request sent right after reconnecting does not wait for this flag.
     */
    private static boolean mIsServiceConnected;
    /**
     * Replaced on every init call. The purchase listener uses it for tips, for logEvent and to
     * close the pay screen, so it is whichever activity called init last.
     */
    private static Activity mActivity;

    /**
     * Creates the client on the first call only, but records the activity and starts a connection
     * on every call.
     */
    public static void init(Activity activity) {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        }
        mActivity = activity;
        connectionService();
    }

    /**
     * The connection is asynchronous and its outcome arrives later in the listener. A non-OK setup
     * result is only logged and leaves mIsServiceConnected unchanged, so a failed first connection
     * keeps it false.
     */
    private static void connectionService() {
        if (billingClient == null) {
            throw new IllegalArgumentException("Please call init(); first!");
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    N1693Log.d("google connection ok");
                    mIsServiceConnected = true;
                } else {
                    N1693Log.d("connectionService = " + billingResult.getResponseCode());
                    N1693Log.d("connectionService = " + billingResult.getDebugMessage());
                }

            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }
        });
    }

    public static void querySkuDetailsAsync(Activity activity, String productId, String obfuscatedAccountId) {
        if (billingClient == null) {
            throw new IllegalArgumentException("querySkuDetailsAsync(); error . Please call init(); first!");
        }
        if (!mIsServiceConnected) {
            connectionService();
        }
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build());
        N1693Log.d("productId = " + productId);
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                N1693Log.d("billingResult  " + billingResult.getResponseCode());
                N1693Log.d("ProductDetails.size = " + list.size());
                // An empty list, for example for an id the store does not know, only shows a tip.
                // No billing flow starts, and the game's pay callback is not called.
                if (list.size() > 0) {
                    ProductDetails productDetails = list.get(0);
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                    productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).setObfuscatedAccountId(obfuscatedAccountId).build();
                    billingClient.launchBillingFlow(activity, billingFlowParams);
                } else {
                    N1693Utils.showTip(activity, "productId is error!");
                }
            }
        });
    }

    /**
     * Receives the results of billing flows launched on the shared client. For OK, each purchase
     * in the list is posted separately to the server, and the server's reply decides which
     * callback and events follow. A cancelled flow does nothing, and any other code is only
     * logged.
     */
    private static PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                N1693Log.d("google pay success!");
                for (Purchase purchase : list) {
                    N1693Log.d("purchase = " + purchase.getOriginalJson());
                    // The server gets the purchase's original JSON from Play. Both outcomes below
                    // consume the purchase, so Play no longer reports it as owned.
                    N1693ApiManager.getInstance().callSdkPayResult(purchase.getOriginalJson(), new N1693RequestCallback() {
                        @Override
                        public void onSuccess(Object response) {

                            //消耗掉reward
                            consumeAsync(purchase);
                            // paySuccess reaches the game right after the consume request is sent
                            // and before the reply is parsed, so even a malformed reply counts as
                            // a paid order for the game.
                            N1693LocalSaveHelper.getInstance().getN1693Callback().paySuccess();
                            try {
                                JSONObject jsonObject = new JSONObject((String) response);
                                // optInt yields 0 for a missing key, so an absent flag suppresses
                                // the purchase_3rd or first_purchase event.
                                int isPayThree = jsonObject.optInt("isPayThree");
                                int isFirstPay = jsonObject.optInt("isFirstPay");
                                PayInfo payInfo = N1693LocalSaveHelper.getInstance().getPayInfo();
                                String payCallback = N1693LocalSaveHelper.getInstance().getPayCallback();
                                try {
                                    // The stored pay callback must be JSON with string fields ext
                                    // and orderId. Otherwise getString throws, and the
                                    // RuntimeException wrapper escapes the outer JSONException
                                    // catch. That skips every event below and leaves the pay
                                    // screen open.
                                    JSONObject o = new JSONObject(payCallback);
                                    o.getString("ext");
                                    o.getString("orderId");
                                    N1693Log.d("payCallback = "+payCallback);
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                                // Without stored PayInfo, no purchase or amount event is logged,
                                // though the flag events below still are.
                                if (payInfo != null) {
                                    Map<String, Object> valueMap = new HashMap<>();
                                    valueMap.put("action_time",System.currentTimeMillis());
                                    valueMap.put("transaction_id",N1693LocalSaveHelper.getInstance().getOrderNo());
                                    // currency is set only when getCurrency() is 2; for any other
                                    // value the map has no currency entry.
                                    if(payInfo.getCurrency()==2){
                                        valueMap.put("currency","USD");
                                    }
                                    // Example: an amount of 4.99 logs purchase with value 4.99 and
                                    // then purchase_4.99, while an amount of 2.99 logs only
                                    // purchase. GameSdkHelper's Singular branch casts this value
                                    // to double, so it must arrive boxed as a Double.
                                    valueMap.put("value",payInfo.getAmount());
                                    N1693Sdk.getInstance().logEvent(mActivity, 0, N1693Event.purchase, valueMap);
                                    if (payInfo.getAmount() == 0.99) {
                                        N1693Sdk.getInstance().logEvent(mActivity, 0, N1693Event.purchase_099, null);
                                    } else if (payInfo.getAmount() == 4.99) {
                                        N1693Sdk.getInstance().logEvent(mActivity, 0, N1693Event.purchase_499, null);
                                    } else if (payInfo.getAmount() == 9.99) {
                                        N1693Sdk.getInstance().logEvent(mActivity, 0, N1693Event.purchase_999, null);
                                    }
                                }
                                if (isPayThree == 1) {
                                    N1693Sdk.getInstance().logEvent(mActivity, 0, N1693Event.purchase_3rd, null);
                                }
                                if (isFirstPay == 1) {
                                    N1693Sdk.getInstance().logEvent(mActivity, 0, N1693Event.first_purchase, null);
                                }
                                // Class names are compared so that only the SDK's pay activity is
                                // finished. An activity of any other class passed to init stays
                                // open.
                                if(mActivity.getClass().getName().equals(N1693PayActivity.class.getName())){
                                    mActivity.finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // On a server failure the message is shown, and the purchase is still
                            // consumed before payFailure reaches the game.
                            N1693Utils.showTip(mActivity, msg);
                            //消耗掉reward
                            consumeAsync(purchase);
                            N1693LocalSaveHelper.getInstance().getN1693Callback().payFailure(code, msg);
                        }
                    });
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

            } else {
                // Only logged; neither this branch nor the cancel branch calls the game's pay
                // callback.
                N1693Log.d("billingResult.getResponseCode() = " + billingResult.getResponseCode());
                N1693Log.d("billingResult.getDebugMessage() = " + billingResult.getDebugMessage());
            }
        }
    };


    /**
     * 异步消耗购买
     */
    private static void consumeAsync(Purchase purchase) {
        if (billingClient == null) {
            throw new IllegalArgumentException("consumeAsync(); error . Please call init(); first!");
        }
        if (!mIsServiceConnected) {
            connectionService();
        }
        // Consumption is keyed by the purchase token alone. The result is only logged, and a
        // failed consume is not retried here.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    N1693Log.d("消耗成功！");
                } else {
                    N1693Log.d("onConsumeResponse billingResult code = " + billingResult.getResponseCode());
                    N1693Log.d("onConsumeResponse billingResult msg = " + billingResult.getDebugMessage());
                }

            }
        });
    }

    /**
     * Consumes every in-app purchase Play still reports as owned. It builds a fresh client on each
     * call and never stores it in billingClient, so it needs no init and does not touch
     * mIsServiceConnected. These purchases are not sent to the server first.
     */
    public static void queryPurchaseAsync(Activity activity) {
        // This client's update listener only logs error codes; purchases are handled only through
        // the query below.
        BillingClient newBillingClient = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {

                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

                } else {
                    N1693Log.d("billingResult.getResponseCode() = " + billingResult.getResponseCode());
                    N1693Log.d("billingResult.getDebugMessage() = " + billingResult.getDebugMessage());
                }
            }
        }).enablePendingPurchases().build();
        newBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // The query runs only after a successful setup. A failed setup or a disconnect
                // does nothing and is not retried.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    newBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                            // A non-OK result or an empty list changes nothing. Each owned
                            // purchase gets its own consume request, and the results are only
                            // logged.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (list.size() > 0) {
                                    for (Purchase purchase : list) {
                                        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                        newBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                                            @Override
                                            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                    N1693Log.d("消耗成功！");
                                                } else {
                                                    N1693Log.d("onConsumeResponse billingResult code = " + billingResult.getResponseCode());
                                                    N1693Log.d("onConsumeResponse billingResult msg = " + billingResult.getDebugMessage());
                                                }
                                            }
                                        });

                                    }
                                }
                            }

                        }
                    });
                }

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

    }
}
