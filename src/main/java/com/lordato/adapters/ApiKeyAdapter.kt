/*
 * Shows a list of API keys, one row per ApiKeyModel, each with copy and delete actions. The
 * adapter reads the list it was given directly, so the owning ApiKeysActivity must call the notify
 * methods after changing that list. Copying is handled here, while deletion is passed back to the
 * activity's confirmDeleteKey, which decides what happens next.
 */
package com.lordato.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.operationsteam.manager.R
import com.lordato.ViewIds
import com.lordato.activities.ApiKeysActivity
import com.lordato.models.apiKeys.ApiKeyModel
import com.lordato.utils.AppUtils
import java.util.ArrayList

class ApiKeyAdapter (
    private val apiKeyList: ArrayList<ApiKeyModel>,
    private val activity: ApiKeysActivity
) : RecyclerView.Adapter<ApiKeyAdapter.ApiKeyViewHolder>() {

    override fun getItemCount(): Int {
        return apiKeyList.size
    }

    override fun onBindViewHolder(holder: ApiKeyViewHolder, position: Int) {

        val context = holder.itemView.context
        val apiKey = apiKeyList[position]
        holder.apiKey.text = apiKey.api_key

        // Both listeners are set again on every bind because a recycled holder would otherwise
        // keep acting on the key of the row it showed before.
        holder.textViewCopy.setOnClickListener { copyApiKey(context, apiKey, this@ApiKeyAdapter, it) }
        holder.textViewDelete.setOnClickListener { deleteApiKey(this@ApiKeyAdapter, apiKey, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ApiKeyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_api_key, parent, false)
        return ApiKeyViewHolder(view)
    }

    private fun copyApiKey(context: Context, apiKey: ApiKeyModel, adapter: ApiKeyAdapter, view: View) {
        AppUtils.copyToClipboard(context, apiKey.api_key)
        AppUtils.showMessage(adapter.activity,
            context.getString(R.string.token_key_copied),
            1)
    }
    /**
     * This only asks the activity to confirm. The row stays until the activity changes the list
     * and notifies the adapter.
     */
    private fun deleteApiKey(adapter: ApiKeyAdapter, apiKey: ApiKeyModel, view: View) {
        adapter.activity.confirmDeleteKey(apiKey)
    }

    inner class ApiKeyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val apiKey: TextView = itemView.findViewById(ViewIds.text_view_api_key)
        val textViewCopy: TextView = itemView.findViewById(ViewIds.text_view_copy)
        val textViewDelete: TextView = itemView.findViewById(ViewIds.text_view_delete)
    }
}
