/*
 * Shows the allocation types as a list of rows, each with a name and an icon, where one row is
 * highlighted as selected. The selected row is tracked by index in selectedBroadcastPosition. That
 * row gets the accent colour and its selected image, and every other row gets black text and its
 * non-selected image. When updates are allowed, tapping a row moves the selection, reports it to
 * AllocationClickListener and rebinds every row.
 */
package com.lordato.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.operationsteam.manager.R
import com.lordato.activities.AutoAllocationActivity
import com.lordato.models.Allocation

/**
 * selectedBroadcastPosition is a 0-based list index; a value that matches no index highlights
 * nothing. When isAllocationUpdatable is false, taps are ignored.
 */
class AllocationTypesAdapter(
    private val mContext: AutoAllocationActivity,
    private val mClickListener: AllocationClickListener,
    private val allocationList: ArrayList<Allocation>,
    private var selectedBroadcastPosition: Int,
    private val isAllocationUpdatable: Boolean
) : RecyclerView.Adapter<AllocationTypesAdapter.AllocationViewHolder>() {

    interface AllocationClickListener {
        /**
         * allocationType is the 1-based position of the tapped row, not an index.
         */
        fun onAllocationSelected(allocationType: Int, status: Boolean)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): AllocationViewHolder {
        val view: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_allocation_types, viewGroup, false)
        return AllocationViewHolder(view)
    }

    override fun getItemCount(): Int {
        return allocationList.size
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: AllocationViewHolder, i: Int) {
        // Text colour and icon are both chosen by comparing this row's index with the selected
        // index.
        val icon: Int = if (selectedBroadcastPosition == i) {
            holder.nameText.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
            allocationList[i].type.selectedImage
        } else {
            holder.nameText.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            allocationList[i].type.nonSelectedImage
        }
        holder.nameText.setText(allocationList[i].type.allocationName)
        try {
            val options = RequestOptions().fitCenter().placeholder(R.drawable.ic_add_task_image)
            // If Glide throws, the stack trace is printed and the row still binds its text and
            // click listener.
            Glide.with(mContext).asBitmap().apply(options).load(icon).into(holder.getLogo())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The listener captures the index i from bind time; the full rebind below gives every row
        // a fresh listener.
        holder.getMainLayout().setOnClickListener {
            if (isAllocationUpdatable) {
                selectedBroadcastPosition = i
                try {
                    val options = RequestOptions().fitCenter().placeholder(R.drawable.ic_add_task_image)
                    Glide.with(mContext).asBitmap().apply(options)
                        .load(allocationList[selectedBroadcastPosition].type.selectedImage).into(holder.getLogo())
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Converts the index to 1-based: tapping the first row (index 0) reports 1, and
                // index 2 reports 3.
                mClickListener.onAllocationSelected(selectedBroadcastPosition + 1, true)
                // Rebinds all rows so the row that was highlighted before goes back to black text
                // and its non-selected icon.
                notifyDataSetChanged()
            }
        }
    }


    /**
     * Looks up the row's views once and exposes them through accessors for onBindViewHolder.
     */
    class AllocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mLlMain: LinearLayout = itemView.findViewById(R.id.llMain)
        private val mTvName: TextView = itemView.findViewById(R.id.tvName)
        private val mIvLogo: ImageView = itemView.findViewById(R.id.ivLogo)

        val nameText: TextView
            get() = mTvName

        fun getMainLayout(): LinearLayout {
            return mLlMain
        }

        fun getLogo(): ImageView {
            return mIvLogo
        }

    }
}
