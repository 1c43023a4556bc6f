/*
 * Changes an account's password. Opened on the back stack, from the main login screen and from the
 * account center; a success saves the new password and goes back.
 */
package com.n1693.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.n1693.sdk.http.N1693ApiManager;
import com.n1693.sdk.inf.N1693RequestCallback;
import com.n1693.sdk.util.N1693Utils;
import com.n1693.sdk.util.ResourceUtil;
import com.n1693.sdk.util.SpfUtil;

public class ChangePasswordFragment extends BaseFragment {

    private EditText etAccount;
    private EditText etOldPwd;
    private EditText etNewPwd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the activity's inflater and a null parent; the layout is found by name.
        View view = getmActivity().getLayoutInflater().inflate(ResourceUtil.getLayoutId(getmActivity(), "n1693_change_pwd_layout"), null);
        etAccount = view.findViewById(ResourceUtil.getId(getmActivity(), "et_account"));
        etOldPwd = view.findViewById(ResourceUtil.getId(getmActivity(), "et_old_pwd"));
        etNewPwd = view.findViewById(ResourceUtil.getId(getmActivity(), "et_new_pwd"));
        Button btnSubmit = view.findViewById(ResourceUtil.getId(getmActivity(), "btn_submit"));
        // Only the account is filled in, from the saved "account" value or "" if none is saved;
        // the old password must be typed.
        etAccount.setText((String) SpfUtil.getParam(getmActivity(), "account", ""));
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three values are trimmed, so input of only spaces counts as empty and no
                // leading or trailing spaces reach the server.
                doChangePwd(etAccount.getText().toString().trim(), etOldPwd.getText().toString().trim(), etNewPwd.getText().toString().trim());
            }
        });
        return view;
    }

    private void doChangePwd(String username, String oldPwd, final String newPwd) {
        // Any empty field stops here with a tip, and no request is made.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            N1693Utils.showTip(getmActivity(), "Account and passwords cannot be empty!");
            return;
        }
        N1693ApiManager.getInstance().callSdkChangePwd(username, oldPwd, newPwd, new N1693RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                N1693Utils.showTip(getmActivity(), "Password changed!");
                // Only the password is saved. The saved account stays as it was even if another
                // name was typed here, and the new password is what the login screen fills in
                // next.
                SpfUtil.setParam(getmActivity(), "pwd", newPwd);
                // Returns to the screen that pushed this one, which works because it is opened
                // with addToBackStack.
                getmActivity().getSupportFragmentManager().popBackStack();
            }

            @Override
            public void onFailure(int code, String msg) {
                // The server's message is shown and the fields keep what was typed, so the user
                // can try again.
                N1693Utils.showTip(getmActivity(), msg);
            }
        });
    }
}
