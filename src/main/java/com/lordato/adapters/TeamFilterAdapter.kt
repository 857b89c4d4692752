/*
 * Shows teams as checkboxes and checks the rows whose teamId equals selectedTeam's. A tap stores
 * that team, passes it to FilterByTeamActivity.setSelectedTeam and rebinds every row, so the
 * previous check clears. onCreateViewHolder records the parent's context, which onBindViewHolder
 * then passes to TypefaceManager.
 */
package com.lordato.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.operationsteam.manager.R
import com.lordato.activities.FilterByTeamActivity
import com.lordato.models.userdata.Team
import com.lordato.utils.AppUtils
import com.lordato.utils.TypefaceManager

class TeamFilterAdapter(
    private val mActivity: FilterByTeamActivity,
    val list: List<Team>,
    private var selectedTeam: Team
) : RecyclerView.Adapter<TeamFilterAdapter.TeamFilterViewHolder>() {
    private var mContext: Context? = null
    private fun onTeamClicked(position: Int, v: View) {
        selectedTeam = list[position]
        mActivity.setSelectedTeam(selectedTeam)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: TeamFilterViewHolder, position: Int) {
        val pos = holder.adapterPosition
        TypefaceManager.applyToButtons(
            mContext,
            3,
            holder.cbFilter
        )
        // Teams are matched by teamId, so selectedTeam need not be the same object as the list
        // entry. Checked rows get black text and the others black_50.
        if (list[pos].teamId == selectedTeam.teamId) {
            holder.cbFilter.isChecked = true
            holder.cbFilter.setTextColor(AppUtils.getColorCompat(mActivity, R.color.black))
        } else {
            holder.cbFilter.isChecked = false
            holder.cbFilter.setTextColor(AppUtils.getColorCompat(mActivity, R.color.black_50))
        }
        holder.cbFilter.text = list[pos].teamName
        // The listener captures the position read at bind time. The notifyDataSetChanged call in
        // onTeamClicked rebinds every row and renews it.
        holder.cbFilter.setOnClickListener { v: View -> onTeamClicked(pos, v) }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamFilterViewHolder {
        mContext = parent.context
        val inflater = mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val itemView = inflater.inflate(R.layout.item_filters, parent, false)
        return TeamFilterViewHolder(itemView)
    }

    inner class TeamFilterViewHolder(itemViewRef: View) :
        RecyclerView.ViewHolder(itemViewRef) {
        val cbFilter: CheckBox = itemView.findViewById(R.id.cbFilter)
    }
}
