/*
 * Lists promotions and lets the user search them. Each row shows the description, a benefit label,
 * a type label and formatted start and expiry times. An edit button on each row opens
 * AddPromotionsActivity with that promotion. The adapter keeps two lists: promotionsList holds
 * everything, and promotionsListFiltered is what gets displayed. updatePromotions sets both lists,
 * and the filter searches promotionsList and replaces promotionsListFiltered.
 */
package com.lordato.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.operationsteam.manager.R
import com.lordato.activities.AddPromotionsActivity
import com.lordato.binding.ItemPromotionsBinding
import com.lordato.models.customerApps.PromotionModel
import com.lordato.utils.DateUtils

/**
 * promotionsListFiltered drives getItemCount and onBindViewHolder; the constructor value is shown
 * until updatePromotions or a filter replaces it.
 */
class PromotionsAdapter(
    var promotionsListFiltered: List<PromotionModel>,
    private var context: Context
) : RecyclerView.Adapter<PromotionsAdapter.PromotionViewHolder>(), Filterable {

    /**
     * lateinit, so performFiltering depends on updatePromotions having run first.
     */
    lateinit var promotionsList: List<PromotionModel>

    /**
     * Sets both lists to newList, which clears any active filter.
     */
    fun updatePromotions(newList: List<PromotionModel>) {
        promotionsList = newList
        promotionsListFiltered = newList
        notifyDataSetChanged()
    }


    class PromotionViewHolder(
        private var binding: ItemPromotionsBinding
    ) : RecyclerView.ViewHolder(binding.root) {


        fun bind(promotion: PromotionModel, context: Context) {

            val benefitValue = promotion.promo_value.toInt()
            // Both timestamps are parsed as ISO form with milliseconds and a literal Z, then
            // rendered as a 12-hour date and time with an AM/PM marker.
            val updatedStartDateTime = DateUtils.reformatDate(
                promotion.start_datetime_utc,
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "yyyy/MM/dd hh:mm aa"
            )
            val updatedExpiryTime = DateUtils.reformatDate(
                promotion.expiry_datetime_utc,
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "yyyy/MM/dd hh:mm aa"
            )

            binding.descriptionValue.text = promotion.description
            binding.typeValue.text = promotion.description
            // Sends the whole promotion along with FROM set to true, so AddPromotionsActivity
            // opens with this entry.
            binding.editPromotion.setOnClickListener {
                context.startActivity(
                    Intent(context, AddPromotionsActivity::class.java)
                        .putExtra("PROMOTION_MODEL", promotion)
                        .putExtra("FROM", true)
                )
            }
            binding.startTimeValue.text = updatedStartDateTime
            binding.endTimeValue.text = updatedExpiryTime

            // Chooses a format string by benefit_type and inserts the integer value; for example,
            // type 1 with a value of 10 formats flat_off with "10". Any other type shows an empty
            // name.
            binding.nameValue.text = when (promotion.benefit_type) {
                0 -> binding.nameValue.context.getString(
                    R.string.free_credits,
                    benefitValue.toString()
                )

                1 -> binding.nameValue.context.getString(
                    R.string.flat_off, benefitValue.toString()
                )

                2 -> binding.nameValue.context.getString(
                    R.string.free_tasks,
                    benefitValue.toString()
                )

                3 -> binding.nameValue.context.getString(
                    R.string.get_off,
                    benefitValue.toString()
                )

                else -> ""
            }

            // Types 0, 1 and 2 replace typeValue with a fixed label; any other value leaves the
            // description written above.
            when (promotion.promo_type) {
                0 -> binding.typeValue.text =
                    "promotion"

                1 -> binding.typeValue.text = "coupon"
                2 -> binding.typeValue.text = "referral"
            }
        }
    }

    override fun getItemCount(): Int = promotionsListFiltered.size

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * An empty query returns the full list. Otherwise a row matches if its description
             * contains the query ignoring case, or if its details contain the query exactly as
             * typed: "SALE" matches the description "summer sale" but not details that only
             * contain "sale".
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString = charSequence.toString()
                val filtered: List<PromotionModel> =
                    if (charString.isEmpty()) {
                        promotionsList
                    } else {
                        val filteredList: MutableList<PromotionModel> = mutableListOf()
                        for (row in promotionsList) {
                            if (row.description.lowercase()
                                    .contains(charString.lowercase()) || row.details.contains(
                                    charSequence
                                )
                            ) filteredList.add(row)
                        }
                        filteredList
                    }
                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                // Replaces the displayed list with the filter's result and rebinds every row.
                promotionsListFiltered = filterResults.values as ArrayList<PromotionModel>
                notifyDataSetChanged()
            }

        }
    }

    override fun onBindViewHolder(holder: PromotionViewHolder, position: Int) {
        val promotion = promotionsListFiltered[position]
        holder.bind(promotion, context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromotionViewHolder {
        val binding =
            ItemPromotionsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PromotionViewHolder(binding)
    }

}
