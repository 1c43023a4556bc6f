/*
 * The account center, opened from the floating view: the account name, change password, customer
 * service and close.
 */
package com.n1693.sdk.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.util.ResourceUtil;

public class AccountCenterFragment extends BaseFragment {

    /**
     * Kept as fields because the shared listener tells the three views apart by their ids.
     */
    private View tvChangePwd;
    private View tvCustomerService;
    private View btnClose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the activity's inflater with a null parent, ignoring the inflater and container
        // passed in; the layout is found by name through ResourceUtil.
        View view = getmActivity().getLayoutInflater().inflate(ResourceUtil.getLayoutId(getmActivity(), "n1693_account_center_layout"), null);
        TextView tvAccount = view.findViewById(ResourceUtil.getId(getmActivity(), "tv_account"));
        tvChangePwd = view.findViewById(ResourceUtil.getId(getmActivity(), "tv_change_pwd"));
        tvCustomerService = view.findViewById(ResourceUtil.getId(getmActivity(), "tv_customer_service"));
        btnClose = view.findViewById(ResourceUtil.getId(getmActivity(), "btn_close"));
        // The account name is read once, when the view is made, and is not refreshed while the
        // fragment stays up.
        tvAccount.setText(N1693LocalSaveHelper.getInstance().getAccount());
        tvChangePwd.setOnClickListener(myOnClickListener);
        tvCustomerService.setOnClickListener(myOnClickListener);
        btnClose.setOnClickListener(myOnClickListener);
        return view;
    }

    /**
     * One listener serves all three views and picks a branch by v.getId(), so the three views need
     * distinct ids or the first matching branch wins.
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == tvChangePwd.getId()) {
                // Replaces whatever the "content" container holds and adds the step to the back
                // stack, so back, or the pop after a successful change, returns here.
                getmActivity().getSupportFragmentManager().beginTransaction().replace(getContentLayout().getId(), new ChangePasswordFragment()).addToBackStack(null).commit();
            } else if (v.getId() == tvCustomerService.getId()) {
                // The customer service URL from the helper is opened by whatever app handles
                // ACTION_VIEW for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(N1693LocalSaveHelper.getInstance().getKfUrl())));
            } else if (v.getId() == btnClose.getId()) {
                // Close finishes the whole host activity, not only this fragment.
                getmActivity().finish();
            }
        }
    };
}
