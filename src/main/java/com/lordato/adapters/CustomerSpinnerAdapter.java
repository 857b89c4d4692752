/*
 * Adapts customers for a spinner-style view, showing each customer's name and number in the row
 * layout given to the constructor. getItem and getCount read this adapter's own list rather than
 * ArrayAdapter's internal storage. getView reuses a recycled row when one is passed in.
 */
package com.lordato.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.operationsteam.manager.R;
import com.lordato.models.CustomerDetails;

import java.util.ArrayList;

public class CustomerSpinnerAdapter extends ArrayAdapter<CustomerDetails> {
    /**
     * This list is the only source for getItem and getCount, and it starts empty.
     */
    private ArrayList<CustomerDetails> mCustomerDetailsArrayList = new ArrayList<>();
    private View mConvertView;
    /**
     * This layout is inflated for each new row, so it must contain item_tv_customer_name and
     * item_tv_customer_number.
     */
    private int layoutResourceId;

    @Override
    public CustomerDetails getItem(int position) {
        return mCustomerDetailsArrayList.get(position);
    }


    @Override
    public int getCount() {
        return mCustomerDetailsArrayList.size();
    }

    /**
     * Binds data to the List
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Any exception while binding is printed and swallowed, and the row is still returned with
        // whatever text it had. If inflation itself fails, the method returns null.
        try {

            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).
                        inflate(layoutResourceId, parent, false);
            }
            CustomerDetails customerDetails = mCustomerDetailsArrayList.get(position);
            final TextView tvCustomerName = convertView.findViewById(R.id.item_tv_customer_name);
            final TextView tvCustomerNumber = convertView.findViewById(R.id.item_tv_customer_number);
            tvCustomerName.setText(customerDetails.getName());
            tvCustomerNumber.setText(customerDetails.getNumber());
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

  /**
   * Passes the context and the row layout, such as R.layout.item_client_name_spinner, up to
   * ArrayAdapter; getView inflates the same layout.
   */
  protected CustomerSpinnerAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        this.layoutResourceId = layoutResourceId;
    }
}
