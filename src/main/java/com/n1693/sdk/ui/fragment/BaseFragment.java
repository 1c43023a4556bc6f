/*
 * The base of every login screen fragment: the host activity, its content container (the
 * FrameLayout tagged "content" that every replace() uses) and the login result step, which the
 * host N1693LoginActivity runs.
 */
package com.n1693.sdk.ui.fragment;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.n1693.sdk.ui.N1693LoginActivity;

public class BaseFragment extends Fragment {

    public FragmentActivity getmActivity() {
        return getActivity();
    }

    public FrameLayout getContentLayout() {
        return getmActivity().getWindow().getDecorView().findViewWithTag("content");
    }

    public void setLoginInfo(Object json) {
        ((N1693LoginActivity) getmActivity()).setLoginInfo(json);
    }
}
