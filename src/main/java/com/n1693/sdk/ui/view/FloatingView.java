/*
 * The floating account icon shown on the game's activity after login. add() makes it once, attach
 * and detach follow the game activity's onStart and onStop, and remove() drops it on logout.
 * Tapping it opens the account center (N1693LoginActivity with startType 11).
 */
package com.n1693.sdk.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.ui.N1693LoginActivity;
import com.n1693.sdk.util.ResourceUtil;

public class FloatingView {

    private static final int SIZE_DP = 48;
    /**
     * Created on the first get() with no locking, and all the state below is shared through this
     * one instance.
     */
    private static FloatingView instance;

    public static FloatingView get() {
        if (instance == null) {
            instance = new FloatingView();
        }
        return instance;
    }

    /**
     * The activity the icon belongs on, from attach until detach.
     */
    private Activity mActivity;
    /**
     * Null means the icon has not been made yet or was removed; add and remove use it as that
     * flag.
     */
    private ImageView floatView;

    public void add() {
        // Later add calls do nothing while an icon exists, so there is only ever one.
        if (floatView != null) {
            return;
        }
        // Made with the helper's activity as its context, which can differ from mActivity.
        Activity context = N1693LocalSaveHelper.getInstance().getActivity();
        floatView = new ImageView(context);
        String floatLogoUrl = N1693LocalSaveHelper.getInstance().getFloatLogoUrl();
        int placeholder = ResourceUtil.getDrawableId(context, "n1693_float_logo");
        // With a URL, Glide shows the placeholder until the logo loads, and uses the application
        // context so the load is not tied to one activity. A null or empty URL shows only the
        // placeholder.
        if (!TextUtils.isEmpty(floatLogoUrl)) {
            Glide.with(context.getApplicationContext()).load(floatLogoUrl).placeholder(placeholder).into(floatView);
        } else {
            floatView.setImageResource(placeholder);
        }
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the view's own context, which is the activity the icon was made
                // with.
                Intent intent = new Intent(v.getContext(), N1693LoginActivity.class);
                intent.putExtra("startType", 11);
                v.getContext().startActivity(intent);
            }
        });
        // When attach came first (the activity started before add), the icon is placed on that
        // activity at once; otherwise it waits for the next attach.
        if (mActivity != null) {
            attach(mActivity);
        }
    }

    public void attach(Activity activity) {
        // Recorded even when there is no icon yet, so a later add knows where to put it.
        mActivity = activity;
        if (floatView == null) {
            return;
        }
        // A view can have only one parent and addView throws if it still has one, so the icon is
        // taken off its old activity first.
        takeOff();
        // Converts dp to pixels and truncates: at density 1.5, 48 dp gives 72 px.
        int size = (int) (SIZE_DP * activity.getResources().getDisplayMetrics().density);
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Placed at the left edge, centred vertically, over the activity's content frame.
        content.addView(floatView, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void detach(Activity activity) {
        // Acts only when the activity stopping is the current one, so a late onStop from an older
        // activity leaves the icon on the newer one.
        if (mActivity == activity) {
            takeOff();
            mActivity = null;
        }
    }

    public void remove() {
        takeOff();
        // Clearing the view lets a later add build a fresh icon, with the logo URL as it is then;
        // mActivity is kept, so that add shows it at once.
        floatView = null;
    }

    private void takeOff() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
    }
}
