/*
 * Shows an editable list of DeleteReasonModel rows, each with a text field and a delete icon.
 * Lists go in through setItems, and ListAdapter diffs them against the shown list by id and
 * equality. Each holder attaches a text watcher that writes typed text straight into the bound
 * model and reports it through DeleteReasonListener. The delete icon reports the model and its
 * position through the same listener, which leaves removal to the listener's owner.
 */
package com.lordato.adapters

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lordato.binding.ItemAddReasonBinding
import com.lordato.models.customerApps.DeleteReasonModel

class DeleteReasonAdapter (
    private val itemDelete: DeleteReasonListener ):
    ListAdapter<DeleteReasonModel, DeleteReasonAdapter.DeleteReasonViewHolder>(DeleteReasonDiffCallback()) {

    override fun onBindViewHolder(holder: DeleteReasonViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeleteReasonViewHolder {
        val binding = ItemAddReasonBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DeleteReasonViewHolder(binding, itemDelete)
    }

    /**
     * Shows the given reasons. A copy is submitted, so a caller that changes its own list and
     * passes it again still gets the rows redrawn.
     */
    fun setItems(items: List<DeleteReasonModel>) {
        submitList(ArrayList(items))
    }

    interface DeleteReasonListener {
        fun onDeleteReason(reason: DeleteReasonModel, position: Int)
        fun onReasonChanged(reason: DeleteReasonModel, position: Int)
    }

    class DeleteReasonViewHolder(val binding: ItemAddReasonBinding, val deleteItem: DeleteReasonListener) :
        RecyclerView.ViewHolder(binding.root) {

        private var reasonWatcher: ReasonTextWatcher? = null

        fun bind(item: DeleteReasonModel?) {
            // The previous watcher is detached before setText. Otherwise, filling the field for
            // the new item would fire the old watcher and write this item's text into the model of
            // the row shown before.
            reasonWatcher?.let { binding.addReasonEdit.removeTextChangedListener(it) }
            item?.let {
                // A null or empty reason shows an empty field.
                binding.addReasonEdit.setText(it.reason.orEmpty())
            }

            binding.deleteReasonImage.setOnClickListener {
                // A click made while the row is being removed or laid out sees NO_POSITION and is
                // dropped.
                item?.let { if (adapterPosition != RecyclerView.NO_POSITION) deleteItem.onDeleteReason(it, adapterPosition) }
            }

            val watcher = ReasonTextWatcher(item, this)
            reasonWatcher = watcher
            binding.addReasonEdit.addTextChangedListener(watcher)
        }

        class ReasonTextWatcher(
            private val model: DeleteReasonModel?,
            private val holder: DeleteReasonViewHolder
        ) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            /**
             * An empty field is never written back, so clearing the text leaves the model with its
             * last non-empty reason. For example, deleting "late" one character at a time leaves
             * reason as "l".
             */
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    model?.reason = s.toString()
                    model?.let {
                        holder.deleteItem.onReasonChanged(it, holder.adapterPosition)
                    }
                }
            }
        }
    }

    class DeleteReasonDiffCallback : DiffUtil.ItemCallback<DeleteReasonModel>() {
        override fun areItemsTheSame(oldItem: DeleteReasonModel, newItem: DeleteReasonModel): Boolean {
            // Rows are matched by id, so a reason with the same id keeps its holder across
            // submits.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: DeleteReasonModel, newItem: DeleteReasonModel): Boolean {
            return oldItem == newItem
        }
    }
}
