/*
 * Shows wallet transactions for one chosen day, filtered by agent and wallet type, and shows
 * balances when a single agent is chosen. onCreate sets the date, which already triggers a history
 * load, then fetches fleets to build the agent menu, builds the wallet-type menu, loads history
 * again and wires the clicks. Every filter change or date pick rewrites the shared fields
 * selectedFleetId, selectedWalletType or currentDateInString, then calls loadTransactionHistory,
 * which sends them to the server. The nested callbacks hold the activity and write its views and
 * fields directly when responses arrive.
 */
package com.lordato.activities

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.operationsteam.manager.R
import com.lordato.ViewIds
import com.lordato.adapters.TransactionHistoryAdapter
import com.lordato.common.dialog.DatePickerFragment
import com.lordato.models.agentWallet.ReadTransactionResponse
import com.lordato.models.agentWallet.TransactionHistory
import com.lordato.models.agentWallet.WalletBalance
import com.lordato.models.fleetdetailmanager.AssignAgentResponse
import com.lordato.models.fleetdetailmanager.Fleet
import com.lordato.retrofit2.ApiCallback
import com.lordato.retrofit2.ApiClient
import com.lordato.retrofit2.ApiError
import com.lordato.session.AppPreferences
import com.lordato.session.PermissionRules
import com.lordato.utility.plugin.Logger
import com.lordato.utils.AppUtils
import com.lordato.utils.DateUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

class AgentWalletActivity : BaseActivity(), DatePickerDialog.OnDateSetListener {
    //region private variables
    private var selectedFleetId: Int = 0
    private var agentPopupMenu: PopupMenu? = null
    private var walletTypePopupMenu: PopupMenu? = null
    /**
     * Zero means all wallet types; the menu sets 1, 2 or 4, and loadTransactionHistory omits
     * wallet_type while it is zero.
     */
    private var selectedWalletType: Int = 0
    /**
     * Assigned only in AgentListCallback.onSuccess; the agent menu listener reads it, and that
     * menu exists only after the same callback has run.
     */
    private lateinit var fleetList: List<Fleet>
    private var mSelectedDate: Date? = null
    /**
     * Stays empty until updateDateDisplay runs, and is sent as both start and end date, so each
     * query covers a single day.
     */
    private var currentDateInString: String = ""
    //endregion

    //region Override methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_wallet)

        // Must run before the history load, because updateDateDisplay fills currentDateInString;
        // it also calls loadTransactionHistory itself, so creation sends two history requests.
        setupHeader()
        loadFleets()
        setupWalletTypeMenu()
        loadTransactionHistory()
        setupClickListeners()
    }
    //endregion

    //region private methods
    private fun setupHeader() {
        mSelectedDate = Calendar.getInstance().time
        updateDateDisplay()
        findViewById<View>(ViewIds.toolbar_agent_wallet).findViewById<TextView>(ViewIds.text_view_date).visibility = View.VISIBLE

        // Dispatchers may add transactions only with access level 2
        if (AppPreferences.isDispatcher(this))
            // The else below binds to this inner if, so dispatchers see the add button only at
            // access level 2, while the outer else always shows it for non-dispatchers.
            if (PermissionRules.getAgentAccessLevel(this) == 2)
                AppUtils.setAllVisibility(View.VISIBLE, findViewById<TextView>(ViewIds.text_view_add_transaction))
            else
                AppUtils.setAllVisibility(View.GONE, findViewById<TextView>(ViewIds.text_view_add_transaction))
        else
            AppUtils.setAllVisibility(View.VISIBLE, findViewById<TextView>(ViewIds.text_view_add_transaction))
}

    private fun setupAgentMenu() {
        // Built from AgentListCallback after fleets load; until then agentPopupMenu is null and
        // showAgentMenu does nothing.
        agentPopupMenu = PopupMenu(this, findViewById<TextView>(ViewIds.text_view_filter_agent))
        agentPopupMenu!!.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { menuItem ->
            setAgentFilterText(menuItem?.title.toString())
            // This literal must match the first item added in AgentListCallback; choosing it hides
            // the balance block and clears the fleet filter.
            if(menuItem?.title == "All Agent") {
                findViewById<ConstraintLayout>(ViewIds.constraint_layout_balance).visibility = View.GONE
                selectedFleetId = 0
            } else {
                findViewById<ConstraintLayout>(ViewIds.constraint_layout_balance).visibility = View.VISIBLE
                // The first fleet whose username equals the title wins; if none matches,
                // selectedFleetId keeps its previous value.
                for (i in 0..fleetList.size-1) {
                    if(fleetList[i].username == menuItem?.title) {
                        selectedFleetId = fleetList[i].fleetId.toInt()
                        break
                    }
                }
            }
            loadTransactionHistory()
            true
        })
    }

    private fun loadFleets() {
        val params = HashMap<String, String>()
        params["access_token"] = AppPreferences.getAccessToken(this)
        // These request fields are fixed values sent with every fleet lookup.
        params["app_device_type"] = "256"
        params["type"] = "2"
        params["gzip"] = "1"

        ApiClient.getApi(this)
                .getAllFleetDetails(params)
                .enqueue(AgentListCallback(this@AgentWalletActivity))
    }

    class AgentListCallback(activity: AgentWalletActivity) : ApiCallback<AssignAgentResponse>(activity, true, true) {
        private val activity = activity

        override fun onSuccess(result: AssignAgentResponse?) {
            if (result != null) {
                val fleets = result.data.fleets
                // Each success creates a new PopupMenu, so a repeated load does not add items
                // twice; "All Agent" comes first, then usernames in server order.
                activity.setupAgentMenu()
                activity.agentPopupMenu?.menu?.add("All Agent")
                activity.setAgentFilterText("All Agent")
                activity.fleetList = fleets
                fleets.forEach { item ->
                    activity.agentPopupMenu?.menu?.add(item.username)
                }
            }
        }

        override fun onError(error: ApiError) {
            Logger.log(AgentWalletActivity::class.simpleName, "Error: ${error.messageOrDefault}")
        }
    }

    private fun setupWalletTypeMenu() {
        walletTypePopupMenu = PopupMenu(this, findViewById<TextView>(ViewIds.text_view_filter_wallet_type))
        // These labels are matched as exact strings in the listener below, so renaming one changes
        // its mapped code to 0.
        walletTypePopupMenu!!.menu.add("Wallet Type - All")
        walletTypePopupMenu!!.menu.add("Wallet")
        walletTypePopupMenu!!.menu.add("Credits")
        walletTypePopupMenu!!.menu.add("Hourly Earnings")
        setWalletTypeFilterText("Wallet Type - All")

        walletTypePopupMenu!!.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { menuItem ->
            setWalletTypeFilterText(menuItem?.title.toString())
            // For example, picking "Credits" sets 2; "Wallet Type - All" falls to else and gives
            // 0. No label maps to 3, which appears only in the balances read by
            // updateWalletBalances.
            selectedWalletType = when (menuItem?.title) {
                "Wallet" -> 1
                "Credits" -> 2
                "Hourly Earnings" -> 4
                else -> 0
            }
            loadTransactionHistory()
            true
        })
    }

    private fun setupClickListeners() {
        findViewById<View>(ViewIds.toolbar_agent_wallet).findViewById<TextView>(ViewIds.text_view_date).setOnClickListener {
            showDatePicker()
        }
        findViewById<View>(ViewIds.toolbar_agent_wallet).findViewById<ImageView>(ViewIds.image_view_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(ViewIds.text_view_filter_agent).setOnClickListener {
            showAgentMenu()
        }
        findViewById<TextView>(ViewIds.text_view_filter_wallet_type).setOnClickListener {
            showWalletTypeMenu()
        }
        findViewById<TextView>(ViewIds.text_view_add_transaction).setOnClickListener {
            openAddTransaction()
        }
    }

    private fun openAddTransaction() {
        val intent = Intent(this, AddTransactionActivity::class.java)
        // Sends 0 when "All Agent" is selected.
        intent.putExtra("fleet_id",selectedFleetId)
        startActivity(intent)
    }

    private fun showAgentMenu() {
        agentPopupMenu?.show()
    }

    private fun showWalletTypeMenu() {
        walletTypePopupMenu?.show()
    }

    private fun showDatePicker() {
        try {
            AppUtils.hideKeyboardForView(this, findViewById<View>(ViewIds.toolbar_agent_wallet).findViewById<TextView>(ViewIds.text_view_date))
            val dialog = DatePickerFragment().apply {
                setOnDateSetListener(this@AgentWalletActivity)
                setPositiveButtonText(this@AgentWalletActivity.getString(R.string.date_time_picker_positive_button))
                setNegativeButtonText(this@AgentWalletActivity.getString(R.string.date_time_picker_negative_button))
                // Opens the picker on the date already shown, not on today.
                mSelectedDate?.let { setDate(it) }
            }
            // A fragment dialog shown after the activity state is saved throws
            // IllegalStateException; the catch prints it and the picker is simply not shown.
            dialog.show(supportFragmentManager, AgentWalletActivity::class.java.simpleName)
        } catch (exception: IllegalStateException) {
            exception.printStackTrace()
        }
    }

    private fun setAgentFilterText(text: String) {
        findViewById<TextView>(ViewIds.text_view_filter_agent).setText(text)
    }

    private fun setWalletTypeFilterText(text: String) {
        findViewById<TextView>(ViewIds.text_view_filter_wallet_type).setText(text)
    }

    private fun loadTransactionHistory() {
        val params = HashMap<String, String>()
        params["access_token"] = AppPreferences.getAccessToken(this)
        params["starting_date"] = currentDateInString
        params["ending_date"] = currentDateInString
        if (selectedWalletType != 0) {
            params["wallet_type"] = selectedWalletType.toString()
        }
        if (selectedFleetId != 0) {
            params["fleet_id"] = selectedFleetId.toString()
        }

        ApiClient.getApi(this)
                .getWalletTransactionHistory(params)
                .enqueue(TransactionCallback(this@AgentWalletActivity))
    }

    class TransactionCallback(activity: AgentWalletActivity) : ApiCallback<ReadTransactionResponse>(activity, true, true) {
        private val activity = activity

        override fun onSuccess(result: ReadTransactionResponse?) {
            result?.data?.let { data ->
                activity.resetBalanceViews()
                activity.hideIncentiveViews()
                // Display transactions
                if (data.transaction_history.isNullOrEmpty()) {
                    // An empty or null history detaches the adapter and shows the empty-state
                    // text.
                    activity.showNoTransactions()
                } else {
                    activity.findViewById<RecyclerView>(ViewIds.recycler_view_wallet)
                        .adapter = TransactionHistoryAdapter(data.transaction_history as ArrayList<TransactionHistory>)
                    activity.findViewById<TextView>(ViewIds.text_view_no_transaction).visibility = View.GONE
                }

                // Display wallet balances
                val walletBalances = data.wallet_balance
                // Balances are filled only for a single agent; under "All Agent" the block is
                // hidden and keeps its "-" placeholders.
                if (!walletBalances.isNullOrEmpty() && (activity.selectedFleetId != 0)) {
                    activity.updateWalletBalances(walletBalances)
                }
            }
        }

        /**
         * Failures are only logged; the list and balances keep whatever they showed before.
         */
        override fun onError(error: ApiError?) {
            Logger.log(AgentWalletActivity::class.simpleName, "Error: ${error?.messageOrDefault}")
        }
    }

    private fun showNoTransactions() {
        findViewById<RecyclerView>(ViewIds.recycler_view_wallet).adapter = null
        findViewById<TextView>(ViewIds.text_view_no_transaction).visibility = View.VISIBLE
        // Both onSuccess and this method reset the balances, so they stay at "-" until
        // updateWalletBalances overwrites them.
        resetBalanceViews()
    }

    private fun hideIncentiveViews() {
        findViewById<TextView>(ViewIds.text_view_incentives_title).visibility = View.GONE
        findViewById<TextView>(ViewIds.text_view_incentives).visibility = View.GONE
        findViewById<TextView>(ViewIds.text_view_hourly_earning_title).visibility = View.GONE
        findViewById<TextView>(ViewIds.text_view_hourly_earning).visibility = View.GONE
    }

    private fun showIncentiveViews() {
        findViewById<TextView>(ViewIds.text_view_incentives_title).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.text_view_incentives).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.text_view_hourly_earning_title).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.text_view_hourly_earning).visibility = View.VISIBLE
    }

    /**
     * Walks the list by type code, 1 wallet, 2 credits, 3 incentives, 4 hourly; the last entry of
     * a type wins, a null balance counts as 0.0, and other codes are ignored.
     */
    private fun updateWalletBalances(walletBalances: List<WalletBalance>?) {
        if (!walletBalances.isNullOrEmpty()) {
            var balance = 0.0
            var credits = 0.0
            var incentives = 0.0
            var hourlyEarnings = 0.0
            for (i in 0..walletBalances.size - 1) {
                if (walletBalances[i].wallet_type == 1)
                    balance = walletBalances[i].wallet_balance ?: 0.0
                if (walletBalances[i].wallet_type == 2)
                    credits = walletBalances[i].wallet_balance ?: 0.0
                if (walletBalances[i].wallet_type == 3)
                    incentives = walletBalances[i].wallet_balance ?: 0.0
                if (walletBalances[i].wallet_type == 4)
                    hourlyEarnings = walletBalances[i].wallet_balance ?: 0.0
            }
            // String.format uses the device default locale, so 3.456 becomes "3.46", or "3,46"
            // where a comma is the decimal separator.
            findViewById<TextView>(ViewIds.text_view_wallet_balance).text =
                    String.format("%.2f", balance)

            findViewById<TextView>(ViewIds.text_view_credit_balance).text =
                    String.format("%.2f", credits)

            // For example, entries {1: 12.5, 2: null} give wallet "12.50" and credits "0.00";
            // incentives and hourly stay 0.0, so their rows are hidden.
            if (incentives == 0.0 && hourlyEarnings == 0.0) {
                hideIncentiveViews()
            } else {
                showIncentiveViews()
                findViewById<TextView>(ViewIds.text_view_incentives).text =
                        String.format("%.2f", incentives)
                findViewById<TextView>(ViewIds.text_view_hourly_earning).text =
                        String.format("%.2f", hourlyEarnings)
            }
        }
    }

    private fun resetBalanceViews() {
        // "-" marks a balance that has not been loaded for the current filter.
        findViewById<TextView>(ViewIds.text_view_wallet_balance).setText("-")
        findViewById<TextView>(ViewIds.text_view_credit_balance).setText("-")
        findViewById<TextView>(ViewIds.text_view_incentives).setText("-")
        findViewById<TextView>(ViewIds.text_view_hourly_earning).setText("-")
    }

    private fun updateDateDisplay() {
        val day = DateUtils.getInstance().formatDateWithLocale(
            mSelectedDate, "dd", AppPreferences.getLocale(
                this@AgentWalletActivity
            )
        )
        val month = DateUtils.getInstance().formatDateWithLocale(
            mSelectedDate, "MMM", AppPreferences.getLocale(
                this@AgentWalletActivity
            )
        )
        findViewById<View>(ViewIds.toolbar_agent_wallet).findViewById<TextView>(ViewIds.text_view_date).text = "$day ${month.uppercase(Locale.getDefault())}"
        // Builds a "yyyy-MM-dd" string with Latin digits, independent of the app locale.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(mSelectedDate)
        currentDateInString = date
        // Every date change, including the first one from setupHeader, reloads the history for the
        // new day.
        loadTransactionHistory()
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        // DatePicker passes a zero-based month, which Calendar.set expects too; the current time
        // of day is kept so only the date changes.
        val selectedDate = Calendar.getInstance()
        val currentDate = Calendar.getInstance()
        selectedDate.set(year, month, day, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), currentDate.get(Calendar.SECOND))
        mSelectedDate = selectedDate.time
        updateDateDisplay()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent calls return this one rather than the
        // intent that first started the activity.
        setIntent(intent)
        if (intent?.extras != null) {
            // Another screen can bring this activity back with this boolean extra set to true to
            // reload the history using the current filters and date.
            val isRefreshData : Boolean =intent.getBooleanExtra(getString(R.string.refresh_data),false)
            if (isRefreshData) {
                loadTransactionHistory()
            }
        }
    }
    //endregion
}
