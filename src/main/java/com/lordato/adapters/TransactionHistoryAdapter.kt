/*
 * Shows wallet transactions, one row per TransactionHistory, filling each text field from the item
 * and showing a dash for any missing value. The holder keeps no view references, so every bind
 * looks up each field on the row with findViewById. The list is read directly, so its owner must
 * notify the adapter after changing it.
 */
package com.lordato.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.operationsteam.manager.R
import com.lordato.ViewIds
import com.lordato.models.agentWallet.TransactionHistory
import com.lordato.utils.DateUtils
import java.util.ArrayList

class TransactionHistoryAdapter (
    private val transactionHistoryList: ArrayList<TransactionHistory>
) : RecyclerView.Adapter<TransactionHistoryAdapter.TransactionHistoryViewHolder>() {


    override fun getItemCount(): Int {
        return transactionHistoryList.size
    }

    override fun onBindViewHolder(holder: TransactionHistoryViewHolder, position: Int) {
        val transactionHistory = transactionHistoryList[position]

        // A reference id of "123" shows as "#123", and a null or empty one shows "-".
        holder.itemView.findViewById<TextView>(ViewIds.text_view_order_id).text = if (transactionHistory.reference_id.isNullOrEmpty()) "-" else "#"+transactionHistory.reference_id;
        // The date view shows "-" when no timestamp is present.
        if (transactionHistory.creation_datetime.isNullOrEmpty() == false) {
            val dateUtils = DateUtils.getInstance()
            val formattedDate = dateUtils.formatIsoTimestamp(transactionHistory.creation_datetime)
            holder.itemView.findViewById<TextView>(ViewIds.text_view_date_time).text = formattedDate;
        } else {
            holder.itemView.findViewById<TextView>(ViewIds.text_view_date_time).text = "-";
        }
        holder.itemView.findViewById<TextView>(ViewIds.text_view_agent_name).text = if (transactionHistory.username.isNullOrEmpty()) "-" else transactionHistory.username;
        holder.itemView.findViewById<TextView>(ViewIds.text_view_description).text = if (transactionHistory.description.isNullOrEmpty()) "-" else transactionHistory.description;
        holder.itemView.findViewById<TextView>(ViewIds.text_view_remarks).text = if (transactionHistory.remarks.isNullOrEmpty()) "-" else transactionHistory.remarks;

        // A null transaction_type shows "-" in both amount columns. Type 1 fills debit, and
        // any other value fills credit.
        transactionHistory.transaction_type?.let {
            if (transactionHistory.transaction_type == 1) {
                // Amounts use two decimals in the default locale, so 12.5 shows as "12.50" and a
                // null amount as "0.00". The other column is set to "-" because a recycled row may
                // still show a value from an earlier item.
                holder.itemView.findViewById<TextView>(ViewIds.text_view_debit_amount).text =  String.format("%.2f", transactionHistory.amount ?: 0.0)
                holder.itemView.findViewById<TextView>(ViewIds.text_view_credit_amount).text = "-";
            } else {
                holder.itemView.findViewById<TextView>(ViewIds.text_view_credit_amount).text =  String.format("%.2f", transactionHistory.amount ?: 0.0)
                holder.itemView.findViewById<TextView>(ViewIds.text_view_debit_amount).text = "-";
            }
        } ?: run {
            // Both columns must be set here too, since a recycled row could still carry amounts
            // from its last item.
            holder.itemView.findViewById<TextView>(ViewIds.text_view_debit_amount).text = "-";
            holder.itemView.findViewById<TextView>(ViewIds.text_view_credit_amount).text = "-";
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionHistoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_agent_wallet, parent, false)
        return TransactionHistoryViewHolder(view)
    }

    /**
     * The holder only wraps the inflated row, and all field lookups happen in onBindViewHolder.
     */
    inner class TransactionHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
}
