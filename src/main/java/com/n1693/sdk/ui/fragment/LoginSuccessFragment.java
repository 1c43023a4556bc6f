/*
 * Shows the account that logged in, then closes the login screen after a short delay.
 */
package com.n1693.sdk.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.util.ResourceUtil;

public class LoginSuccessFragment extends BaseFragment {

    /**
     * The welcome stays up for 1.5 seconds before the host activity is finished.
     */
    private static final long CLOSE_DELAY_MS = 1500;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getmActivity().getLayoutInflater().inflate(ResourceUtil.getLayoutId(getmActivity(), "n1693_login_success_layout"), null);
        TextView tvAccount = view.findViewById(ResourceUtil.getId(getmActivity(), "tv_account"));
        // The account is read once from N1693LocalSaveHelper when the view is created.
        tvAccount.setText("Welcome, " + N1693LocalSaveHelper.getInstance().getAccount());
        // Posted on the main looper so the finish happens there after the delay, without blocking
        // the view's creation.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the fragment is detached within the delay, getActivity() gives null and
                // nothing is finished.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }, CLOSE_DELAY_MS);
        return view;
    }
}
