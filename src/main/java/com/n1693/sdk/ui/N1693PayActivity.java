/*
 * The pay chooser, opened by N1693Sdk.pay when init gave two or more pay types: one button per
 * type. A choice stores its type, which the order carries, and runs the same order and Google
 * billing steps as a single pay type, with this activity, which is finished after a paid purchase.
 */
package com.n1693.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.n1693.sdk.N1693Sdk;
import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class N1693PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "n1693_pay_layout"));
        LinearLayout llPayTypes = findViewById(ResourceUtil.getId(this, "ll_pay_types"));
        JSONArray payTypes = N1693LocalSaveHelper.getInstance().getPayTypeJsonArray();
        for (int i = 0; i < payTypes.length(); i++) {
            final JSONObject payType = payTypes.optJSONObject(i);
            Button button = new Button(this);
            button.setText(payType.optString("name"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    N1693LocalSaveHelper.getInstance().setPayType(payType.optInt("type"));
                    N1693Sdk.getInstance().createOrder(N1693PayActivity.this, N1693LocalSaveHelper.getInstance().getPayInfo());
                }
            });
            llPayTypes.addView(button);
        }
    }
}
