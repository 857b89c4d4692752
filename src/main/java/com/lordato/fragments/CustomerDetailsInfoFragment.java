/*
 * Shows one customer's phone number, id label, registration status and address, and opens the
 * dialer when the call row is tapped. onCreateView finds the views, applies fonts and passes any
 * cached response to setCustomerDetails. setCustomerDetails picks the address from one of three
 * sources: the record's own address, a reverse geocode of its coordinates, or an empty value. It
 * then calls bindCustomerDetails, which fills the fields, hides the loader and starts the flip
 * animations. mCustomerAddress must be set before each bindCustomerDetails call, because that is
 * the only place the address is read.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.maps.model.LatLng;
import com.operationsteam.manager.R;
import com.lordato.models.CustomerDetails;
import com.lordato.models.CustomersDetailsResponse.CustomerDetailsResponse;
import com.lordato.session.AppManager;
import com.lordato.session.DataCache;
import com.lordato.utils.AppUtils;
import com.lordato.utils.MapHelper;
import com.lordato.utils.TypefaceManager;
import com.lordato.callback.ResultCallback;
import com.lordato.common.dialog.ErrorDialog;

import debug.log.util.DebugLog;

public class CustomerDetailsInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Length in milliseconds of each FlipInX animation.
     */
    private static final int ANIMATION_DURATION = 700;
    private RelativeLayout rlCall;
    private TextView
            tvCustomerAddress, tvCustomerTeamName, tvCustomerTeamNameValue, tvCustomerPhone,
            tvCustomerPhoneValue, tvCustomerID, tvCustomerIDValue, tvCustomerStatus;
    private CustomerDetails customerDetails;
    private LinearLayout llLoader;
    private String mMobileNumber;
    private Context mContext;
    /**
     * Empty or null means the address view shows "-".
     */
    private String mCustomerAddress;

    /**
     * All three value views start flipping at the same moment, each for ANIMATION_DURATION.
     */
    private void animateFields() {
        YoYo.with(Techniques.FlipInX).duration(ANIMATION_DURATION)
                .playOn(tvCustomerPhoneValue);
        YoYo.with(Techniques.FlipInX).duration(ANIMATION_DURATION)
                .playOn(tvCustomerIDValue);
        YoYo.with(Techniques.FlipInX).duration(ANIMATION_DURATION)
                .playOn(tvCustomerStatus);
    }

    /**
     * tvCustomerStatus is bound to the tvCustomerStatusValue view, not a label view.
     */
    private void initViews(View view) {
        llLoader = view.findViewById(R.id.llLoader);
        tvCustomerAddress = view.findViewById(R.id.tvCustomerAddress);
        tvCustomerTeamName = view.findViewById(R.id.tvCustomerTeam);
        tvCustomerTeamNameValue = view.findViewById(R.id.tvCustomerTeamValue);
        tvCustomerPhone = view.findViewById(R.id.tvCustomerPhone);
        tvCustomerPhoneValue = view.findViewById(R.id.tvCustomerPhoneValue);
        tvCustomerID = view.findViewById(R.id.tvCustomerID);
        tvCustomerIDValue = view.findViewById(R.id.tvCustomerIDValue);
        tvCustomerStatus = view.findViewById(R.id.tvCustomerStatusValue);
        rlCall = view.findViewById(R.id.rlCall);
    }

    /**
     * Maps the status code text to a label. "3" or "4" gives verification pending, "6" gives need
     * resubmission, "5" gives rejected and "1" gives verified. Any other value, such as "2", shows
     * "-". This runs inside the try in bindCustomerDetails, so a null status skips hiding the
     * loader and the animations.
     */
    private void updateStatus() {
        if (customerDetails.getRegisterationStatus().equalsIgnoreCase("4") || customerDetails.getRegisterationStatus().equalsIgnoreCase("3")) {
            tvCustomerStatus.setText(R.string.verification_pending);
        } else if (customerDetails.getRegisterationStatus().equalsIgnoreCase("6")) {
            tvCustomerStatus.setText(R.string.need_resubmission);
        } else if (customerDetails.getRegisterationStatus().equalsIgnoreCase("5")) {
            tvCustomerStatus.setText(R.string.rejected);
        } else if (customerDetails.getRegisterationStatus().equalsIgnoreCase("1")) {
            tvCustomerStatus.setText(R.string.verified);
        } else {
            tvCustomerStatus.setText("-");
        }
    }

    private void bindCustomerDetails() {
        try {
            mMobileNumber = customerDetails.getNumber();
            // The "-" placeholder hides the call row, so no dial can start without a number. Any
            // other value keeps the row as the layout defines it.
            if ("-".equalsIgnoreCase(mMobileNumber)) {
                tvCustomerPhoneValue.setText("-");
                rlCall.setVisibility(View.GONE);
            } else {
                tvCustomerPhoneValue.setText(customerDetails.getNumber());
            }
            tvCustomerIDValue.setText(String.valueOf(customerDetails.getCustomerId()));
            // The label is the customer term from AppManager in upper case, then the space string,
            // then the agent_id string.
            tvCustomerID.setText(AppManager.replaceAgentTerms(mContext, getString(R.string.customer), true, true).toUpperCase()
                    +""+getString(R.string.space)+
                    ""+getString(R.string.agent_id));
            // The listener is set even when the row was hidden above. A hidden row cannot be
            // tapped, so this is harmless.
            rlCall.setOnClickListener(this);
            if (mCustomerAddress == null || mCustomerAddress.isEmpty()) {
                tvCustomerAddress.setText("-");
            } else {
                tvCustomerAddress.setText(mCustomerAddress);
            }
            updateStatus();
            // The loader is hidden only after every field is filled, and the animation runs last
            // on the filled values.
            llLoader.setVisibility(View.GONE);
            animateFields();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Labels get one typeface style and values another. The numbers are passed to TypefaceManager
     * as they are.
     */
    private void applyFonts() {
        TypefaceManager.applyToTextViews(mContext, 3, tvCustomerTeamName, tvCustomerPhone, tvCustomerID);
        TypefaceManager.applyToTextViews(mContext, 0, tvCustomerAddress, tvCustomerPhoneValue, tvCustomerTeamNameValue, tvCustomerIDValue);
    }

    /**
     * An empty customer list returns straight away, so the loader stays visible and no fields are
     * filled.
     */
    public void setCustomerDetails(CustomerDetailsResponse customerDetailResponse) {
        if (customerDetailResponse.getData().getCustDetails().isEmpty()) {
            return;
        }
        // Only the first entry of the list is shown.
        customerDetails = customerDetailResponse.getData().getCustDetails().get(0);
        if (customerDetails != null) {
            // The stored address wins over the coordinates, and no geocode request is made when an
            // address exists.
            if (!AppUtils.isNullOrEmpty(customerDetails.getAddress())) {
                mCustomerAddress = customerDetails.getAddress();
                bindCustomerDetails();
            } else if (!AppUtils.isNullOrEmpty(customerDetails.getLatitude())
                    && !AppUtils.isNullOrEmpty(customerDetails.getLongitude())) {
                // Coordinates are parsed only when both are non-empty, then turned into an address
                // asynchronously. The fields stay unfilled until the callback arrives.
                LatLng position = new LatLng(Double.parseDouble(customerDetails.getLatitude()), Double.parseDouble(customerDetails.getLongitude()));
                // Binding waits for the geocode result. On failure the loader is hidden, a
                // message is shown and the fields are bound with an empty address.
                MapHelper.reverseGeocode(mContext, position, new ResultCallback<String>() {
                    @Override
                    public void onDataObtained(String string) {
                        mCustomerAddress = string;
                        bindCustomerDetails();
                    }

                    @Override
                    public void onFailure(String error) {
                        // Hiding the loader here repeats what bindCustomerDetails does, so the
                        // loader hides even if binding throws first.
                        DebugLog.log(CustomerDetailsInfoFragment.class.getSimpleName(), "Failure "+error);
                        llLoader.setVisibility(View.GONE);
                        mCustomerAddress = "";
                        bindCustomerDetails();
                        // The callback can arrive after the fragment has left its activity, so the
                        // message is shown only while one exists.
                        if (getActivity() != null) {
                            AppUtils.showMessage(getActivity(), "No location found", Toast.LENGTH_SHORT);
                        }
                    }
                });
            } else {
                // With no address and no coordinates, binding runs at once and the address shows
                // "-".
                mCustomerAddress = "";
                bindCustomerDetails();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup ll = (ViewGroup) inflater.inflate(R.layout.fragment_customer_details_info, container, false);
        initViews(ll);
        applyFonts();
        CustomerDetailsResponse customerDetailsResponse = DataCache.getCustomerDetails();
        if (customerDetailsResponse != null)
            setCustomerDetails(customerDetailsResponse);
        return ll;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlCall:
                try {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. Uri.fromParts encodes the number as the scheme-specific part of a
                    // tel URI.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", mMobileNumber, null)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    // Shown when no installed app handles the dial intent.
                    ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(this);
                    builder.setMessage(getString(R.string.unable_to_perform_call_operation));
                    builder.build().show();
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
