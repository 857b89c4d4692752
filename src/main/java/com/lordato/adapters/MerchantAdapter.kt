/*
 * Lists merchants with a name, email, call button and a one-letter avatar, and opens a merchant's
 * details when a row is tapped. At click time, both click handlers look the merchant up again by
 * the holder's current adapter position instead of keeping the bound item. The context passed in
 * starts the dialer and the details screen. It is also cast to Activity for navigation and the
 * error dialog, so it must be an Activity.
 */
package com.lordato.adapters

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.operationsteam.manager.R
import com.lordato.activities.MerchantDetailsActivity
import com.lordato.common.dialog.ErrorDialog
import com.lordato.models.merchantDetails.Merchants
import com.lordato.utils.ActivityNavigator
import com.lordato.utils.AppUtils
import java.util.ArrayList
import java.util.Locale
import java.util.Random

class MerchantAdapter(
        allMerchantList: ArrayList<Merchants>, private val mContext: Context
) : RecyclerView.Adapter<MerchantAdapter.MerchantViewHolder>() {
    private val allMerchantArrayList: ArrayList<Merchants> = allMerchantList

    class MerchantViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val merchantName: TextView = view.findViewById(R.id.merchant_item_tv_name)

        val merChantEmail: TextView = view.findViewById(R.id.merchant_item_tv_email)

        val rlCall: RelativeLayout = view.findViewById(R.id.merchant_item_rl_call)

        val tvMerchantImage: TextView = view.findViewById(R.id.tv_merchant_name_image)

        val imageViewMerchantImage: ImageView = view.findViewById(R.id.merchant_item_iv_image)

    }

    override fun getItemCount(): Int {
        return allMerchantArrayList.size
    }

    private fun openMerchantDetails(holder: MerchantViewHolder) {
        // A negative position means the row has no place in the adapter right now, for example
        // during removal, so the tap is ignored.
        if (holder.adapterPosition < 0)
            return
        val merchants: Merchants = allMerchantArrayList[holder.adapterPosition]
        val bundle = Bundle()
        bundle.putString("username", merchants.getUsername())
        // The id is passed as a string, built with a string template from getId().
        bundle.putString("merchantid", "${merchants.getId()}")
        ActivityNavigator.startActivityForResult(mContext as Activity, MerchantDetailsActivity::class.java, 550, bundle)
    }

    private fun onCallButtonClicked(holder: MerchantViewHolder) {
        if (!AppUtils.isMultipleClickAllowed())
            return

        if (holder.adapterPosition < 0)
            return

        try {
            val phoneNumber = allMerchantArrayList[holder.adapterPosition].getPhone()
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call,
            // so no call permission is involved.
            val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null))
            mContext.startActivity(intent)
        } catch (activityNotFoundException: ActivityNotFoundException) {
            activityNotFoundException.printStackTrace()
            val msg: String = mContext.getString(R.string.unable_to_perform_call_operation)
            val builder = ErrorDialog.AlertDialogBuilder(mContext as Activity)
            builder.setMessage(msg)
            builder.create().show()
        }
    }

    override fun onBindViewHolder(holder: MerchantViewHolder, position: Int) {
        val position: Int = holder.adapterPosition

        holder.merchantName.setText(allMerchantArrayList[position].getUsername())
        holder.merChantEmail.setText(allMerchantArrayList[position].getEmail())
        holder.rlCall.setOnClickListener { view: View? -> onCallButtonClicked(holder) }
        if (!AppUtils.isNullOrEmpty(allMerchantArrayList[position].getUsername())) {
            AppUtils.setAllVisibility(View.VISIBLE, holder.tvMerchantImage)
            AppUtils.setAllVisibility(View.GONE, holder.imageViewMerchantImage)
            // The avatar letter is the first character of the username, uppercased with the
            // default locale. For example, "alice" shows "A".
            val merchantImage: String = allMerchantArrayList[position].getUsername().substring(0, 1).uppercase(Locale.getDefault())
            val rnd = Random()
            // A new random opaque colour is picked on every bind, so the same merchant's avatar
            // changes colour whenever its row is bound again.
            val color: Int = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256))
            // The colour tints the view's background drawable instead of replacing it, so the
            // drawable keeps its shape.
            holder.tvMerchantImage.background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            holder.tvMerchantImage.text = merchantImage
        } else {
            holder.tvMerchantImage.background.setColorFilter(mContext.resources.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP)
            // Merchants with no username get the fixed letter M on the primary colour.
            holder.tvMerchantImage.text = "M"
        }
        holder.imageViewMerchantImage.setVisibility(View.GONE)
        holder.tvMerchantImage.setVisibility(View.VISIBLE)
        holder.itemView.setOnClickListener { view: View? -> openMerchantDetails(holder) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MerchantViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_all_merchant_list, parent, false)
        return MerchantViewHolder(view)
    }
}
