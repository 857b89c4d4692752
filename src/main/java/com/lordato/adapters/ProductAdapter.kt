/*
 * Shows products through an AsyncListDiffer, with each row showing name, region and parent
 * category and an edit-promotion control. Callers pass new lists to submitList. The diff runs off
 * the main thread, and the rows and item count follow differ.currentList once it finishes. Taps on
 * edit-promotion go to the optional ProductInteraction.
 */
package com.lordato.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.lordato.ViewIds
import com.lordato.binding.ItemPricingBinding
import com.lordato.models.ProductModel

class ProductAdapter(private val interaction: ProductInteraction? = null) :

    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ProductModel>() {
        override fun areItemsTheSame(oldItem: ProductModel, newItem: ProductModel): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: ProductModel,
                                        newItem: ProductModel): Boolean {
            return oldItem.product_id == newItem.product_id
        }
    }


    /**
     * The differ sends its updates to this adapter. Reads must go through currentList, because
     * that list can lag behind the one last submitted.
     */
    private val differ = AsyncListDiffer(this, DIFF_CALLBACK)

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    /**
     * The differ ignores the same list instance passed again, so a changed list must be submitted
     * as a new list to be redrawn.
     */
    fun submitList(list: List<ProductModel>) {
        differ.submitList(list)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder){
            is ProductViewHolder -> {
                holder.bind(differ.currentList[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerView.ViewHolder {
        return ProductViewHolder(
            ItemPricingBinding.inflate(LayoutInflater.from(parent.context),parent,false),
            interaction
        )
    }

    class ProductViewHolder(
        private val binding: ItemPricingBinding,
        private val interaction: ProductInteraction?,
    ):
            RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ProductModel) {
            itemView.findViewById<TextView>(ViewIds.tvNameValue).text = item.name
            itemView.findViewById<TextView>(ViewIds.tvRegionName).text = item.region_name
            itemView.findViewById<TextView>(ViewIds.tvParentCategory).text = item.parent_category_name

            itemView.findViewById<TextView>(ViewIds.idEditPromotion).setOnClickListener {
                // The first argument is the adapter position at tap time, which is NO_POSITION
                // while the row is being removed. With no interaction set, the tap does nothing.
                interaction?.onEditPromotion(adapterPosition, item)
            }


        }
    }
}
