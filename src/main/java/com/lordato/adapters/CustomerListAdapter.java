/*
 * Shows customers as a RecyclerView list and opens a customer's detail screen when a row is
 * tapped. bindCustomer fills each row with name, email and phone, and picks an avatar: a circular
 * bitmap when an image URL is present, otherwise a letter badge. Every row has its own view type,
 * so a holder is only ever reused for the same position. Taps on any of four row views go through
 * CustomerViewHolder.onClick to openCustomerDetails, which needs the adapter's Context to be an
 * Activity.
 */
package com.lordato.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.operationsteam.manager.R;
import com.lordato.activities.CustomerDetailsActivity;
import com.lordato.models.CustomerDetails;
import com.lordato.utils.AppUtils;

import java.util.ArrayList;
import java.util.Random;

public class CustomerListAdapter extends RecyclerView.Adapter<CustomerListAdapter.CustomerViewHolder> {

    /**
     * The adapter keeps the caller's list object itself, not a copy; setCustomers replaces it, and
     * getItemCount, bindCustomer and the click handler all read whichever list is current.
     */
    private ArrayList<CustomerDetails> customerDetailsArrayList;
    private Context mContext;
    private String selectedDate;
    private int CustomerStatus;

    public CustomerListAdapter(Context context, ArrayList<CustomerDetails> customerDetailsArrayList) {
        this.mContext = context;
        this.customerDetailsArrayList = customerDetailsArrayList;
    }

    /**
     * Reads the customer at the given index, so the index must be valid for the current list. The
     * email goes into the view named for location and update text.
     */
    private void bindCustomer(CustomerViewHolder customerViewHolder, int position) {

        final CustomerDetails customerDetails = customerDetailsArrayList.get(position);
        customerViewHolder.tvCustomerName.setText(customerDetails.getName());
        customerViewHolder.tvLocationAndUpdate.setText(customerDetails.getEmail());

        String imageUrl = customerDetails.getVendorImage();

        // A non-empty image URL selects the bitmap path; the letter badge is hidden up front so it
        // does not show while the request is pending.
        if (!AppUtils.isNullOrEmpty(imageUrl)) {
            AppUtils.setAllVisibility(View.GONE, customerViewHolder.tvCustomerImage);
            RequestBuilder<Bitmap> glide = Glide.with(mContext).asBitmap()
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .placeholder(R.drawable.ic_profile_placeholder));
            glide.load(imageUrl);
            // setResource runs when a bitmap arrives. It wraps the bitmap in a circular drawable
            // and swaps visibility so only the image view shows.
            glide.into(new BitmapImageViewTarget(customerViewHolder.ivCustomer) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable roundedDrawable =
                            RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                    roundedDrawable.setCircular(true);
                    customerViewHolder.ivCustomer.setImageDrawable(roundedDrawable);
                    customerViewHolder.tvCustomerImage.setVisibility(View.GONE);
                    customerViewHolder.ivCustomer.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Letter badge path: the first character is upper-cased, so "maria" shows "M".
            // substring(0, 1) is safe here because the name was checked as non-empty.
            if (!AppUtils.isNullOrEmpty(customerDetails.getName())) {
                AppUtils.setAllVisibility(View.VISIBLE, customerViewHolder.tvCustomerImage);
                AppUtils.setAllVisibility(View.GONE, customerViewHolder.ivCustomer);
                String text = customerDetails.getName().substring(0, 1).toUpperCase();
                // A new Random color is drawn on every bind, with each channel from 0 to 255 and
                // alpha fixed at 255, so a row's badge color can change each time it is rebound.
                Random rnd = new Random();
                int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256),
                        rnd.nextInt(256));
                customerViewHolder.tvCustomerImage.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                customerViewHolder.tvCustomerImage.setText(text);
            } else {
                // With no name the badge shows the letter "C" on the app's primary color.
                customerViewHolder.tvCustomerImage.getBackground().setColorFilter(mContext.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                customerViewHolder.tvCustomerImage.setText("C");
            }
            // Both badge branches end here so the image view is hidden and the badge shown,
            // whichever branch ran.
            customerViewHolder.ivCustomer.setVisibility(View.GONE);
            customerViewHolder.tvCustomerImage.setVisibility(View.VISIBLE);
        }
        // A missing number sets an empty string so the row never shows text left from an earlier
        // bind.
        if (!AppUtils.isNullOrEmpty(customerDetails.getNumber())) {
            customerViewHolder.tvCustomerPhonebNumber.setText(customerDetails.getNumber());
        } else {
            customerViewHolder.tvCustomerPhonebNumber.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return customerDetailsArrayList.size();
    }

    @Override
    public void onBindViewHolder(CustomerViewHolder viewHolder, int position) {
        bindCustomer(viewHolder, position);
    }

    @Override
    public CustomerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View customerView = LayoutInflater.from(mContext).inflate(R.layout.item_customer_list, viewGroup,
                false);
        return new CustomerViewHolder(customerView);
    }

    public void setCustomers(ArrayList<CustomerDetails> customerDetailsArrayList) {
        this.customerDetailsArrayList = customerDetailsArrayList;
        notifyDataSetChanged();
    }

    /**
     * Finds the row's views once and registers itself as click listener on the row layout, name
     * container, image and letter badge.
     */
    public class CustomerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivCustomer;
        private TextView tvCustomerName;
        private TextView tvLocationAndUpdate;
        private TextView tvCustomerPhonebNumber;
        private TextView tvCustomerImage;
        private LinearLayout llCustomerItemMain;
        private LinearLayout llCustomerNameContainer;

        CustomerViewHolder(@NonNull View itemView) {
            super(itemView);

            ivCustomer = itemView.findViewById(R.id.customer_item_iv_image);
            tvCustomerName = (TextView) itemView.findViewById(R.id.customer_item_tv_name);
            tvLocationAndUpdate = (TextView) itemView.findViewById(R.id.customer_item_tv_updated_when);
            tvCustomerImage = (TextView) itemView.findViewById(R.id.tv_customer_name_image);
            tvCustomerPhonebNumber = (TextView) itemView.findViewById(R.id.customer_item_tv_phone);
            llCustomerItemMain = (LinearLayout) itemView.findViewById(R.id.customer_item_ll_main);
            llCustomerNameContainer = (LinearLayout) itemView.findViewById(R.id.customer_item_ll_name);

            //Setting click listener to views
            AppUtils.setAllOnClickListener(this, llCustomerItemMain, ivCustomer, tvCustomerImage, llCustomerNameContainer);
        }

        /**
         * getAdapterPosition returns NO_POSITION while the row is being removed or the data is
         * being reset; returning early avoids indexing the list with -1.
         */
        private void openCustomerDetails() {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            CustomerDetails customerDetails = customerDetailsArrayList.get(position);
            Intent customerDetail = new Intent(mContext, CustomerDetailsActivity.class);
            customerDetail.putExtra("customer_id", customerDetails.getCustomerId());
            // The customer id and the row index go to the detail screen under request code 322, so
            // the caller can match the result to this row. The cast throws ClassCastException if
            // the adapter was built with a non-Activity Context.
            customerDetail.putExtra("position", position);
            ((Activity) mContext).startActivityForResult(customerDetail, 322);
        }

        @Override
        public void onClick(View v) {
            // All four registered views lead to the same action, so a tap anywhere on the row
            // opens the details.
            switch (v.getId()) {
                case R.id.customer_item_iv_image:
                case R.id.customer_item_ll_main:
                case R.id.tv_customer_name_image:
                case R.id.customer_item_ll_name:
                    openCustomerDetails();
                    break;
            }
        }

    }

    /**
     * Using the position as the view type gives every row its own type. RecyclerView then reuses a
     * holder only for the same position, so row 5 never receives row 2's holder.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * IDs equal positions, so an item's ID changes whenever items before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
