/*
 * Account login: name and password, filled from the last ones saved. The server registers an
 * unknown name and checks the password of a known one.
 */
package com.n1693.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.http.N1693ApiManager;
import com.n1693.sdk.inf.N1693RequestCallback;
import com.n1693.sdk.util.N1693Utils;
import com.n1693.sdk.util.ResourceUtil;
import com.n1693.sdk.util.SpfUtil;

public class UserLoginFragment extends BaseFragment {

    private EditText etAccount;
    private EditText etPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getmActivity().getLayoutInflater().inflate(ResourceUtil.getLayoutId(getmActivity(), "n1693_user_login_layout"), null);
        etAccount = view.findViewById(ResourceUtil.getId(getmActivity(), "et_account"));
        etPassword = view.findViewById(ResourceUtil.getId(getmActivity(), "et_password"));
        Button btnLogin = view.findViewById(ResourceUtil.getId(getmActivity(), "btn_login"));
        // Both fields are filled from the saved "account" and "pwd" values, with "" when nothing
        // is saved.
        etAccount.setText((String) SpfUtil.getParam(getmActivity(), "account", ""));
        etPassword.setText((String) SpfUtil.getParam(getmActivity(), "pwd", ""));
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input of only spaces counts as empty, and the trimmed values are the
                // ones sent and saved.
                doLogin(etAccount.getText().toString().trim(), etPassword.getText().toString().trim());
            }
        });
        return view;
    }

    private void doLogin(final String username, final String password) {
        // Empty input only shows a tip and makes no request; unlike a server failure, the game's
        // callback is not told.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            N1693Utils.showTip(getmActivity(), "Account and password cannot be empty!");
            return;
        }
        N1693ApiManager.getInstance().callSdkLogin(username, password, new N1693RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                // Saved only after a success, so a failed try leaves the previous saved pair in
                // place.
                SpfUtil.setParam(getmActivity(), "account", username);
                SpfUtil.setParam(getmActivity(), "pwd", password);
                // The response goes unchanged to the host activity through BaseFragment, which
                // casts the host to N1693LoginActivity, so this fragment works only inside that
                // activity.
                setLoginInfo(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                N1693Utils.showTip(getmActivity(), msg);
                // Every failed try also calls the game's loginFailure. The screen stays open, so
                // one login can produce several loginFailure calls before a success.
                N1693LocalSaveHelper.getInstance().getN1693Callback().loginFailure(code, msg);
            }
        });
    }
}
