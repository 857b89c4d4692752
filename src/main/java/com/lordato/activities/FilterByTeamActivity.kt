/*
 * Lets the user pick one team from a list passed in the launching intent and returns that team as
 * the activity result. onCreate reads the "FILTER" list and the "TEAM" selection, defaulting to
 * Team(0, "All Teams"), registers the activity and then builds the views and adapter from those
 * values. setSelectedTeam replaces the selection that Apply later returns. Apply checks the
 * network, logs an analytics event and finishes with RESULT_OK and the team under "TEAM"; Back
 * logs an event and finishes without setting a result.
 */
package com.lordato.activities

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.operationsteam.manager.R
import com.lordato.BaseApplication
import com.lordato.adapters.TeamFilterAdapter
import com.lordato.common.dialog.ErrorDialog
import com.lordato.models.userdata.Team
import com.lordato.session.AppManager
import com.lordato.utils.AppUtils
import com.lordato.utils.TypefaceManager

class FilterByTeamActivity : BaseActivity(), View.OnClickListener {
    private var taskFilterAdapter: TeamFilterAdapter? = null
    /**
     * Replaced in onCreate by the intent's "FILTER" list, or by an empty list when that extra is
     * missing.
     */
    private var filterArrayList: java.util.ArrayList<Team> = ArrayList()
    /**
     * Never null after onCreate because of the default team, which keeps the !! in setupViews from
     * throwing.
     */
    private var selectedTeam: Team? = null
    private fun setupViews() {

            val llBack: LinearLayout = findViewById(R.id.llBack)
            findViewById<TextView>(R.id.tvFilterText).text  =
                AppManager.replaceTaskTerms(this, getString(R.string.filter_tasks), false, true)
            val btnApplyFilter: Button = findViewById(R.id.btnApplyTeamFilter)

            val recyclerView: RecyclerView = findViewById(R.id.rvTeamFilter)
            recyclerView.layoutManager = LinearLayoutManager(this)

            // Both views share this activity as their listener, and onClick tells them apart by
            // view id.
            AppUtils.setAllOnClickListener(this, llBack, btnApplyFilter)
            TypefaceManager.applyToButtons(activity, Typeface.NORMAL, btnApplyFilter)

            // The adapter starts from the same list and the current selection.
            taskFilterAdapter = TeamFilterAdapter(this, filterArrayList, selectedTeam!!).also { recyclerView.adapter = it }
    }

    fun setSelectedTeam(teamId: Team) {
        // Only the local field changes; nothing is returned until Apply is pressed.
        selectedTeam = teamId
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnApplyTeamFilter -> {
                    // When offline, only a dialog is shown and the screen stays open with no
                    // result set.
                    if (!AppUtils.isNetworkAvailable(this))
                    {
                        val builder = ErrorDialog.AlertDialogBuilder(this)
                        builder.setMessage(getString(R.string.internet_connectivity_issue_text))
                        builder.create().show()
                    }
                    else {
                        BaseApplication.getInstanceSafe()!!.sendEvent(
                            "Filter DashboardCounts",
                            "Apply",
                            "filterTask_apply"
                        )
                        val intent = Intent();
                        // The selected team is sent back under the same "TEAM" key it was read
                        // from in onCreate.
                        intent.putExtra("TEAM", selectedTeam)
                        setResult(RESULT_OK, intent)
                        finish()
                    }
            }

            R.id.llBack -> {
                BaseApplication.getInstanceSafe()!!.sendEvent(
                    "Filter DashboardCounts",
                    "Back Click",
                    "filterTask_back"
                )
                // Finishing without calling setResult gives the caller RESULT_CANCELED.
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_filter_revamp)

            filterArrayList = intent.getParcelableArrayListExtra("FILTER") ?: arrayListOf()

            // Get the selected team or use a default team
            selectedTeam = intent.getParcelableExtra("TEAM") ?: Team(0, "All Teams")

            // Called before setupViews, which passes activity to TypefaceManager.
            this.setActivity(this)

            setupViews()

        }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to this screen is reported again.
        BaseApplication.getInstanceSafe()!!.sendScreen(FilterByTeamActivity::class.java.simpleName)
    }
}
