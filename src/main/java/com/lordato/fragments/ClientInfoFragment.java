/*
 * Shows the client's name, email and phone from the first data entry of the cached task profile,
 * and lets the user open the phone dialer with the shown number. onCreateView inflates the layout,
 * looks up the views, then reads the profile from DataCache and passes its first entry to
 * bindClientData when one exists. bindClientData fills the text views and stores the number in a
 * field that the call row's click handler later dials.
 */
package com.lordato.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.operationsteam.manager.R;
import com.lordato.session.AppManager;
import com.lordato.session.DataCache;
import com.lordato.utils.AppUtils;
import com.lordato.models.taskProfile.Data;
import com.lordato.models.taskProfile.TaskProfile;
import com.lordato.common.dialog.ErrorDialog;

public class ClientInfoFragment extends BaseFragment implements View.OnClickListener {

    //Variables
    private Context mContext;

    //Views
    private TextView tvClientNameValue, tvClientEmailValue, tvClientPhoneValue;
    private RelativeLayout rlCall;
    /**
     * Written only by bindClientData; the call row is made visible only when this holds a usable
     * number.
     */
    private String mobileNumber;

    //View intialization/ findViewById Method
    private void initViews(ViewGroup viewGroup) {

        TextView tvClientName = viewGroup.findViewById(R.id.tvClientName);
        tvClientNameValue = viewGroup.findViewById(R.id.tvClientNameValue);


        TextView tvClientPhone = viewGroup.findViewById(R.id.tvClientPhone);
        tvClientPhoneValue = viewGroup.findViewById(R.id.tvClientPhoneValue);
        rlCall = viewGroup.findViewById(R.id.rlCall);


        TextView tvClientEmail = viewGroup.findViewById(R.id.tvClientEmail);
        tvClientEmailValue = viewGroup.findViewById(R.id.tvClientEmailValue);

        // Routes taps on the call row to onClick below.
        AppUtils.setAllOnClickListener(this, rlCall);

    }

    @Override
    public void onAttach(Context context) {
        this.mContext = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_client_info, container, false);
        initViews(viewGroup);
        TaskProfile taskProfile = DataCache.getTaskProfile(mContext);
        // Each check guards the next one. A missing profile, a missing list, an empty list or a
        // null first entry skips binding and leaves the views as the layout defines them.
        if (taskProfile != null && taskProfile.getData() != null && !taskProfile.getData().isEmpty()
                && taskProfile.getData().get(0) != null) {
            bindClientData(taskProfile.getData().get(0));
        }
        return viewGroup;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.rlCall: {
                try {
                    // ACTION_DIAL opens a dialer with the number filled in rather than placing the
                    // call, so it needs no call permission.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", mobileNumber, null));
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(this);
                    builder.setMessage(getStringSafe(R.string.unable_to_perform_call_operation));
                    ErrorDialog errorDialog = builder.build();
                    errorDialog.show();
                }
                break;
            }
        }

    }

    public void bindClientData(Data data) {

        // "-", "0" and the empty string count as no value and are shown as "-"; the
        // case-insensitive compare makes no difference for these values.
        if (!"-".equalsIgnoreCase(data.getCustomerUsername())
                && !"0".equalsIgnoreCase(data.getCustomerUsername())
                && !"".equalsIgnoreCase(data.getCustomerUsername())) {
            tvClientNameValue.setText(data.getCustomerUsername());
        } else {
            tvClientNameValue.setText("-");
        }

        if (!"-".equalsIgnoreCase(data.getCustomerEmail())
                && !"0".equalsIgnoreCase(data.getCustomerEmail())
                && !"".equalsIgnoreCase(data.getCustomerEmail())) {
            tvClientEmailValue.setText(data.getCustomerEmail());
        } else {
            tvClientEmailValue.setText("-");
        }

        // For a task that AppManager reports as a pickup, judged from the pickup and delivery
        // flags, the pickup contact's phone is used; otherwise the customer's phone is used.
        if ((AppManager.isPickupStatus(data.getHasPickup(), data.getHasDelivery()))) {
            mobileNumber = data.getJobPickupPhone();
        } else {
            mobileNumber = data.getCustomerPhone();
        }

        // For example, "0" or "-" hides the call row and shows "-", while "5550100" is shown and
        // makes the row tappable.
        if (!AppUtils.isNullOrEmpty(mobileNumber)
                && !"-".equalsIgnoreCase(mobileNumber)
                && !"0".equalsIgnoreCase(mobileNumber)) {
            rlCall.setVisibility(View.VISIBLE);
            tvClientPhoneValue.setText(mobileNumber);
        } else {
            tvClientPhoneValue.setText("-");
            rlCall.setVisibility(View.GONE);
        }

    }
}
