/*
 * Fetches the user's consignments from the API and, when any are still open, shows a dialog with a
 * spinner of them; confirming a choice passes that consignment's id, as a string, to the listener
 * given to show(). show stores the listener first and then starts the request, so the listener is
 * in place when the asynchronous success callback builds the dialog. The spinner position lives in
 * a field that both the spinner handler and the close-button handler use.
 */
package com.lordato.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.operationsteam.manager.R;
import com.lordato.models.consignment.ConsignmentCount;
import com.lordato.models.consignment.ConsignmentData;
import com.lordato.models.consignment.ConsignmentItem;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppPreferences;
import com.lordato.utils.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ConsignmentSelectDialog {

    private static final float DIM_AMOUNT = 0.6f;
    private Activity activity;
    /**
     * Index into both the spinner labels and the id list built in onSuccess, where 0 is the
     * placeholder entry.
     */
    private int positionSelected;

    private ConsignmentSelectDialog(Activity activity) {
        this.activity = activity;
    }

    public static ConsignmentSelectDialog create(Activity activity) {
        return new ConsignmentSelectDialog(activity);
    }

    /**
     * Builds the request from the stored access token and user id, with filter_consignment set to
     * 1, and enqueues it; every later step runs in the success callback.
     */
    public void fetchConsignments(Activity activity) {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(activity));
        builder.add("user_id", AppPreferences.getUserData(activity).getData().getUserId());
        builder.add("filter_consignment", "1");
        LinkedHashMap<String, String> params = builder.build().getParams();
        ApiClient.getApi(activity)
                .getAllConsignment(params)
                .enqueue(new ApiCallback<ConsignmentData>(activity, true, true) {
                    @Override
                    public void onSuccess(ConsignmentData model) {
                        ConsignmentCount consignmentCount = model.getData();
						// items and consignmentIds are parallel lists: index 0 holds the prompt
						// and id -1, and each open consignment adds its label and its id at the
						// same index, so open ids 42 and 57 give ids [-1, 42, 57].
						ArrayList<String> items = new ArrayList<>();
						ArrayList<Integer> consignmentIds = new ArrayList<>();
						items.add("Select consignment");
						consignmentIds.add(-1);
						for (ConsignmentItem consignmentItem : consignmentCount.getData()) {
							if (!consignmentItem.isCompleted()) {
								items.add(consignmentItem.getConsignmentSpinnerItem());
								consignmentIds.add(consignmentItem.getConsignmentId());
							}
						}
						// A size of 1 means the response held no consignment that is not
						// completed, so a message is shown instead of a spinner with only the
						// prompt.
						if (items.size() == 1) {
							AppUtils.showMessage(ConsignmentSelectDialog.this.activity, ConsignmentSelectDialog.this.activity.getString(R.string.no_consignment_found), Toast.LENGTH_SHORT);
						} else {
							Dialog dialog = new Dialog(ConsignmentSelectDialog.this.activity);
							dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
							dialog.setContentView(R.layout.dialog_consignment_selection);
							dialog.getWindow().getAttributes().dimAmount = DIM_AMOUNT;
							dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
							dialog.setCanceledOnTouchOutside(true);
							dialog.setCancelable(false);
							Spinner consignmentSP = dialog.findViewById(R.id.consignmentSP);
							ArrayAdapter spnCustomFieldDataAdapter = new ArrayAdapter<String>(dialog.getContext(), R.layout.layout_custom_field_dropdown_item, items);
							spnCustomFieldDataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
							consignmentSP.setDropDownWidth(consignmentSP.getLayoutParams().width);
							consignmentSP.setAdapter(spnCustomFieldDataAdapter);
							Button closeButton = dialog.findViewById(R.id.btnPositive);
							ImageView crossIV = dialog.findViewById(R.id.crossIV);

							consignmentSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
									positionSelected = i;
								}

								@Override
								public void onNothingSelected(AdapterView<?> adapterView) {
								}
							});
							closeButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// Position 0 is the prompt, so the user is told to pick one
									// and the dialog stays open.
									if (positionSelected == 0) {
										AppUtils.showMessage(ConsignmentSelectDialog.this.activity, ConsignmentSelectDialog.this.activity.getString(R.string.consignment_select), Toast.LENGTH_SHORT);
									} else {
										dialog.dismiss();
										// With ids [-1, 42, 57] and position 2 selected, the
										// listener receives "57".
										nnListItemClickListener.onSelected(consignmentIds.get(positionSelected) + "");
									}
								}
							});
							crossIV.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// Closes without calling the listener, so the caller gets no
									// callback when the user leaves this way.
									dialog.dismiss();
								}
							});
							dialog.show();
						}
                    }

                    @Override
                    public void onError(ApiError error) {

                    }
                });
    }

    public void show(ConsignmentSelectListener listener) {
        // The try covers only building and enqueuing the request; the callbacks run later and are
        // outside it.
        try {
            this.nnListItemClickListener = listener;
            fetchConsignments(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ConsignmentSelectListener nnListItemClickListener;

    public interface ConsignmentSelectListener {

        public void onSelected(String nnSelectedString);
    }
}
