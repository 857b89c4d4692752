/*
 * Shows a filter screen on which the user picks start and end times on one day, a set of fleets, a
 * sort field and a sort order, then fetches dashboard data using those choices. When the view is
 * created, the saved filter is read back from AppPreferences and replayed through onTimeSet, first
 * with mIsStartDate true and then false, because that flag decides which end of the range a time
 * applies to. A time pick goes through onTimeSet, then updateDateFields, then formatDateTimeField,
 * which fills the text fields. Apply first checks the range, then loadTasks runs. On success
 * DashboardCallback saves every choice, passes the data to the listener and removes the fragment.
 */
package com.lordato.fragments

import android.app.Activity
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TimePicker
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.operationsteam.manager.R
import com.lordato.activities.FilterActivity
import com.lordato.activities.HomeActivity
import com.lordato.binding.FragmentTaskFilterBinding
import com.lordato.common.dialog.ErrorDialog
import com.lordato.common.dialog.TimePickerFragment
import com.lordato.models.Available
import com.lordato.models.FilterModel
import com.lordato.models.dashboard.DashboardData
import com.lordato.models.dashboard.DashboardResponse
import com.lordato.retrofit2.ApiCallback
import com.lordato.retrofit2.ApiClient
import com.lordato.retrofit2.ApiError
import com.lordato.retrofit2.RequestParams
import com.lordato.session.AppPreferences
import com.lordato.session.DataCache
import com.lordato.utils.AppUtils
import com.lordato.utils.DateUtils
import java.util.Calendar
import java.util.Date

/**
 * Implements OnTimeSetListener so that the TimePickerFragment built in showDateTimePicker reports
 * the chosen hour and minute straight to onTimeSet.
 */
class TaskFilterFragment(private val givenListener: OnDashboardLoadedListener? = null) : Fragment(),
    TimePickerDialog.OnTimeSetListener {
    // The no-argument form is the one the fragment manager uses when it rebuilds the fragment; the
    // host activity is then the listener.
    val listener: OnDashboardLoadedListener
        get() = givenListener ?: activity as OnDashboardLoadedListener
    /**
     * Assigned in onCreateView, so any access before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentTaskFilterBinding
    /**
     * Supplies the calendar day for both startTime and endTime: onTimeSet copies year, month and
     * day from it and takes only the hour and minute from the picker.
     */
    var startDate: Date? = null
    var startTime: Date? = null
    var endTime: Date? = null
    /**
     * Rebuilt on every formatFleetNames call, so it always matches the selection last shown in the
     * fleet field; loadTasks sends it and onSuccess saves it.
     */
    private var fleetIdsList = ArrayList<String>()
    private var apiStartTime: String? = null
    private var apiEndTime: String? = null
    /**
     * The day chosen on HomeActivity, or null under any other host; loadTasks sends it as the
     * request date and falls back to today when it is null.
     */
    private var mSelectedDate: Date? = null

    private var dataDashboard: DashboardData? = null

    /**
     * Passed to FilterActivity and read back from it under the "FILTER" extra, then saved on a
     * successful load.
     */
    var fleetList = ArrayList<FilterModel>()
    /**
     * Must be set before showDateTimePicker or a direct onTimeSet call, because both branch on it
     * to choose between the start and the end.
     */
    private var mIsStartDate = false
    /**
     * Kept in step with sortBySpinner: position 0 maps to "job.job_id", any other position to
     * "job.job_time".
     */
    var sortBy: String = "job.job_id"
    private var mStartDateTime: String = ""
    private var mEndDateTime: String = ""
    /**
     * Position 0 of sortingOrderSpinner maps to "ASC", any other position to "DESC".
     */
    var sortingOrder = "ASC"
    /**
     * Returns only the selected names and, as a side effect, replaces fleetIdsList with their ids;
     * for example, selected entries A (id 3) and B (id 7) give "A ,B" and ["3", "7"], while no
     * selection gives "" and an empty list.
     */
    private fun formatFleetNames(listFilterModel: ArrayList<FilterModel>): String {
        val list: MutableList<String> = ArrayList()
        fleetIdsList = ArrayList()
        for (viewModel in listFilterModel) {
            if (viewModel.isSelected) {
                list.add(viewModel.filterString)
                fleetIdsList.add(viewModel.filterId.toString())
            }
        }
        return list.joinToString(" ,") { it }
    }

    // The end time has to be at least 119 minutes after the start time
    private fun isTimeRangeValid(): Boolean {
        if (binding.etStartDate.text.toString().isNotEmpty()) {
            if (binding.etEndDate.text.toString().isNotEmpty()) {
                val dateSlot = Calendar.getInstance()
                val dummyDateSlot = Calendar.getInstance()
                dateSlot.time = startTime
                dummyDateSlot.time = endTime
                // Calendar is lenient by default, so a minute value past 59 carries into the
                // hours; for example, 10:30 plus 119 becomes minute 149, which normalises to
                // 12:29.
                dateSlot.set(Calendar.MINUTE, dateSlot.get(Calendar.MINUTE) + 119)
                if (dummyDateSlot.time.before(dateSlot.time)) {
                    AppUtils.showMessage(
                        activity,
                        getString(R.string.filter_buffer_message),
                        Toast.LENGTH_SHORT
                    )
                    return false
                }
            }
        }
        return true
    }

    /**
     * Both branches use startDate as the day; nothing is written until that field has both a day
     * and a time.
     */
    private fun updateDateFields(isStart: Boolean) {
        if (isStart) {
            if (startDate != null && startTime != null) {
                formatDateTimeField(
                    startDate!!,
                    startTime!!,
                    binding.etStartDate,
                    isStart
                )
            }
        } else {
            if (startDate != null && endTime != null) {
                formatDateTimeField(startDate!!, endTime!!, binding.etEndDate, isStart)
            }
        }
    }

    /**
     * Combines the day of date with the hour and minute of time into one unpadded "d/M/yyyy H
     * m"-style string. It then converts that string twice: once into the 12-hour text with an
     * AM/PM marker shown in editText, and once into the "yyyy-MM-dd HH:mm:ss" form kept for the
     * start or the end.
     */
    private fun formatDateTimeField(
        date: Date,
        time: Date,
        editText: EditText,
        isStart: Boolean
    ) {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Calendar.MONTH counts from zero, hence the + 1 so that the "dd/MM" source pattern reads
        // the right month.
        var strDate =
            """${calendar[Calendar.DAY_OF_MONTH]}/${calendar[Calendar.MONTH] + 1}/${calendar[Calendar.YEAR]}"""
        calendar.time = time
        val strTime =
            """${calendar[Calendar.HOUR_OF_DAY]} ${calendar[Calendar.MINUTE]}"""
        strDate += " $strTime"
        editText.setText(
            DateUtils.convertDate(
                strDate,
                "dd/MM/yyyy HH mm",
                "MM/dd/yyyy hh:mm aa"
            )
        )
        if (isStart) mStartDateTime = DateUtils.convertDate(
            strDate,
            "dd/MM/yyyy HH mm",
            "yyyy-MM-dd HH:mm:ss"
        ) else mEndDateTime = DateUtils.convertDate(
            strDate,
            "dd/MM/yyyy HH mm",
            "yyyy-MM-dd HH:mm:ss"
        )
    }

    /**
     * Preloads the picker with whichever stored time matches mIsStartDate, so reopening it shows
     * the current value; the picker reports back to onTimeSet through setListener(this).
     */
    private fun showDateTimePicker() {
        val picker = TimePickerFragment()
        picker.setListener(this)
        picker.setIs24Format(AppPreferences.is24HourFormat(requireContext()))
        picker.setPositiveButtonText(getString(R.string.date_time_picker_positive_button))
        picker.setNegativeButtonText(getString(R.string.date_time_picker_negative_button))
        if (mIsStartDate) {
            if (startTime != null) picker.setTime(
                startTime!!
            )
        } else {
            if (endTime != null) picker.setTime(
                endTime!!
            )
        }
        // TAG names this picker in the parent fragment manager.
        picker.show(parentFragmentManager, TAG)
    }

    /**
     * Removes this fragment through the activity's manager; commit() only schedules the
     * transaction, so the removal takes effect afterwards.
     */
    private fun dismissFragment() {
        requireActivity().supportFragmentManager.beginTransaction().remove(this).commit()
    }

    /**
     * Sends start and end only as "HH:mm:ss" clock times, while the day goes separately as "date",
     * taken from mSelectedDate or today. fleetIdsList is whatever the last formatFleetNames call
     * left in it.
     */
    private fun loadTasks() {
        val currentDate = Calendar.getInstance().time
        val requestParams = RequestParams.Builder()
            .add(
                "access_token",
                AppPreferences.getAccessToken(requireContext())
            )
            .add("filter_fleet_ids", fleetIdsList)
            .add("sort_by", sortBy)
            .add("sorting", sortingOrder)
            .add("show_delay_task", 1)
            .add("user_id", AppPreferences.getUserData(requireContext()).data.userId)
            .add("ignore_fleets", 0)
            .add(
                "date",
                AppUtils.formatDateOnly(
                    mSelectedDate
                        ?: currentDate
                )
            )
            .add("team_id", 0)
            .add("app_version", AppPreferences.getVersionCode(requireContext()))
            .add("is_offline", 1)
            .add("device_token", "no device token")
            .add("end_time", DateUtils.getInstance().formatDate(endTime, "HH:mm:ss"))
            .add("start_time", DateUtils.getInstance().formatDate(startTime, "HH:mm:ss"))
            .add("device_type", 256)
            .add("gzip", "1")
            .add("get_completed_tasks", 1)
            .build()
        // The call runs asynchronously; its outcome reaches DashboardCallback, which decides
        // whether the fragment saves its state and closes.
        ApiClient.getApi(requireContext()).getTaskViewWithFleetDetails(requestParams.getParams())
            .enqueue(
                DashboardCallback(
                    requireActivity()
                )
            )
    }

    /**
     * Request code 309 matches the startActivityForResult call in the fleet field's click handler.
     * A cancelled result or a null Intent keeps the previous list and text.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 309) {
            if (data != null) {
                fleetList = data.getParcelableArrayListExtra<FilterModel>("FILTER") as ArrayList<FilterModel>
                // Also refreshes fleetIdsList, so an Apply straight after this sends the ids just
                // chosen.
                binding.fleetingOrderEdit.setText(formatFleetNames(fleetList))
            }
        }
    }

    /**
     * Reads the HomeActivity day before onViewCreated runs, so that onViewCreated can use it as
     * startDate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity is HomeActivity) {
            val homeActivity =
                (activity as HomeActivity?)
            mSelectedDate = homeActivity!!.selectedDate
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTaskFilterBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Serves both the picker callback and the direct calls from onViewCreated that restore the
     * saved times, which pass a null view. The candidate time is built on startDate's day with the
     * given hour and minute and zero seconds.
     */
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        val currentDateTime = Calendar.getInstance()
        val selectedDateTime = Calendar.getInstance()
        selectedDateTime.time = startDate
        // This Kotlin indexed assignment calls Calendar.set(year, month, day, hour, minute), with
        // minute as the assigned value.
        currentDateTime[selectedDateTime[Calendar.YEAR], selectedDateTime[Calendar.MONTH], selectedDateTime[Calendar.DAY_OF_MONTH], hourOfDay] =
            minute
        currentDateTime[Calendar.SECOND] = 0

        // A new start is accepted when endTime is not before it, so an equal time passes. A new
        // end must be strictly after startTime, so with a start of 10:00 an end of 10:00 is
        // refused. On refusal the stored value is unchanged, and the dialog's OK button reopens
        // the picker for the same side because mIsStartDate has not changed.
        if (mIsStartDate) {
            if (endTime != null) {
                if (!endTime!!.before(currentDateTime.time)) {
                    startTime = currentDateTime.time
                    apiStartTime =
                        DateUtils.getInstance().formatDate(currentDateTime.time, "HH:mm:ss")
                } else {
                    ErrorDialog.AlertDialogBuilder(this)
                        .setMessage(getString(R.string.start_time_end_time_message))
                        .setPositiveButton(R.string.ok_text).setOnPositiveClick {
                            showDateTimePicker()
                        }
                        .build().show()
                }
            } else {
                // With no end set yet, the start is taken unchecked; this is the path the first
                // restore call in onViewCreated takes.
                startTime = currentDateTime.time
                apiStartTime = DateUtils.getInstance().formatDate(currentDateTime.time, "HH:mm:ss")
            }
        } else {
            if (startTime != null) {
                if (startTime!!.before(currentDateTime.time)) {
                    endTime = currentDateTime.time
                    apiEndTime = DateUtils.getInstance().formatDate(currentDateTime.time, "HH:mm:ss")
                } else {
                    ErrorDialog.AlertDialogBuilder(this)
                        .setMessage(getString(R.string.invalid_selected_date))
                        .setPositiveButton(R.string.ok_text).setOnPositiveClick {
                            showDateTimePicker()
                        }
                        .build().show()
                }
            } else {
                endTime = currentDateTime.time
                apiEndTime = DateUtils.getInstance().formatDate(currentDateTime.time, "HH:mm:ss")
            }
        }
        // Runs on refusal too, which rewrites the field with the time that is still stored.
        updateDateFields(mIsStartDate)
    }

    /**
     * Refreshes mSelectedDate on every resume; startDate is only set from it in onViewCreated, so
     * a later change reaches only the request's "date" value.
     */
    override fun onResume() {
        super.onResume()
        if (activity is HomeActivity) {
            val homeActivity =
                (activity as HomeActivity?)
            mSelectedDate = homeActivity!!.selectedDate
        }
    }

    /**
     * The order matters: the start is restored with mIsStartDate true while endTime is still null,
     * then the end with the flag false. The defaults are 00:01 and 23:59, which pass the
     * end-after-start check. The saved strings are the fields' display text, written by
     * DashboardCallback.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataDashboard = arguments?.getParcelable("dashboard")
        startDate = Calendar.getInstance().time
        if (mSelectedDate != null) {
            startDate = mSelectedDate
        }
        dataDashboard = arguments?.getParcelable("dashboard")
        binding.backLayout.setOnClickListener {
            if (AppUtils.isMultipleClickAllowed())
                dismissFragment()
        }
        if (::binding.isInitialized) {
            mIsStartDate = true
            if (!AppUtils.isNullOrEmpty(AppPreferences.getFilterStartDate(activity))) {
                val cal = Calendar.getInstance()
                cal.time =
                    DateUtils.getInstance().parseDate(
                        activity,
                        AppPreferences.getFilterStartDate(activity)
                    )
                // Moves startDate to the saved day, so that the restored start time lands on that
                // day.
                startDate = cal.time
                onTimeSet(
                    null,
                    cal[Calendar.HOUR_OF_DAY],
                    cal[Calendar.MINUTE]
                )
            } else {
                onTimeSet(null, 0, 1)
            }
            mIsStartDate = false
            if (!AppUtils.isNullOrEmpty(AppPreferences.getFilterEndDate(activity))) {
                val cal = Calendar.getInstance()
                cal.time =
                    DateUtils.getInstance().parseDate(
                        activity,
                        AppPreferences.getFilterEndDate(activity)
                    )
                startDate = cal.time
                onTimeSet(
                    null,
                    cal[Calendar.HOUR_OF_DAY],
                    cal[Calendar.MINUTE]
                )
            } else {
                onTimeSet(null, 23, 59)
            }
            // Fills the fleet field and fleetIdsList from the list as it stands, before any saved
            // or dashboard list replaces it.
            binding.fleetingOrderEdit.setText(formatFleetNames(fleetList))
            val fleetIdList = AppPreferences.getFilteredAgentIdsList(activity)
            // Saved ids take priority: when any exist, the saved list replaces fleetList. When
            // none exist, the list is built from the dashboard's available, busy and offline
            // agents, in that order.
            if (fleetIdList.isNotEmpty()) {
                fleetList.clear()
                fleetList = AppPreferences.getFilteredAgentList(activity)!!
                binding.fleetingOrderEdit.setText(formatFleetNames(fleetList))

            } else {
                if (dataDashboard != null) {
                    val availableArrayList: ArrayList<Available> = ArrayList()
                    availableArrayList.addAll(dataDashboard!!.availableAgentList)
                    availableArrayList.addAll(dataDashboard!!.busyAgentList)
                    availableArrayList.addAll(dataDashboard!!.offlineAgentList)
                    if (fleetList != availableArrayList) {
                        fleetList.clear()
                        availableArrayList.forEach {
                            fleetList.add(FilterModel(it.fleetId.toInt(), it.fleetName))
                        }
                    }
                }
            }
            binding.cancelActionText.setOnClickListener {
                dismissFragment()
            }
            binding.fleetingOrderEdit.setOnClickListener {
                val changePasswordIntent = Intent(requireContext(), FilterActivity::class.java)
                changePasswordIntent.putParcelableArrayListExtra(
                    "FILTER",
                    fleetList
                )

                // Code 309 is what onActivityResult checks to accept the returned list.
                startActivityForResult(changePasswordIntent, 309)

            }
            binding.etStartDate.setOnClickListener {
                mIsStartDate = true
                showDateTimePicker()
            }
            binding.etEndDate.setOnClickListener {
                mIsStartDate = false
                showDateTimePicker()
            }

            // Apply only validates the range and sends the request; the fragment closes later, in
            // DashboardCallback.
            binding.applyActionText.setOnClickListener {
                if (isTimeRangeValid()) {
                    loadTasks()
                }
            }
            // Any saved value other than "job.job_id" selects "job.job_time" at position 1, the
            // same mapping the listener below uses, so a selection event fired later agrees with
            // it.
            if (!AppUtils.isNullOrEmpty(AppPreferences.getFilterSortBy(activity))) {
                if (AppPreferences.getFilterSortBy(activity) == "job.job_id") {
                    sortBy = "job.job_id"
                    binding.sortBySpinner.setSelection(0)
                } else {
                    sortBy = "job.job_time"
                    binding.sortBySpinner.setSelection(1)
                }
            }
            binding.sortBySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>, selectedItemView: View?,
                    position: Int, id: Long,
                ) {
                    sortBy = if (position == 0) {
                        "job.job_id"
                    } else {
                        "job.job_time"
                    }
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                }
            }
            // Any saved value other than "ASC" becomes "DESC" at position 1, matching the listener
            // below.
            if (!AppUtils.isNullOrEmpty(AppPreferences.getFilterSortingOrder(activity))) {
                if (AppPreferences.getFilterSortingOrder(activity) == "ASC") {
                    sortingOrder = "ASC"
                    binding.sortingOrderSpinner.setSelection(0)
                } else {
                    sortingOrder = "DESC"
                    binding.sortingOrderSpinner.setSelection(1)
                }
            }
            binding.sortingOrderSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>, selectedItemView: View?,
                    position: Int, id: Long,
                ) {
                    sortingOrder = if (position == 0) {
                        "ASC"
                    } else {
                        "DESC"
                    }
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                }
            }
        }
    }

    /**
     * Receives the fetched data; when no listener is passed in, the host activity must implement
     * this, or the listener getter's cast throws ClassCastException.
     */
    interface OnDashboardLoadedListener {
        fun onDashboardLoaded(dashboardData: DashboardData)
    }

    /**
     * An inner class, so it can reach fleetList, fleetIdsList, the sort values and binding when
     * the response arrives.
     */
    inner class DashboardCallback(activity: FragmentActivity) :
        ApiCallback<DashboardResponse>(activity, true, true) {
        /**
         * Caches the data and notifies the listener before saving the filter, so the dashboard
         * updates even though the filter is saved afterwards. The saved date text is what
         * onViewCreated parses back the next time this screen opens.
         */
        override fun onSuccess(result: DashboardResponse) {
            val data = result.dashboardData
            DataCache.setDashboardData(data)
            listener.onDashboardLoaded(data)
            AppPreferences.saveFilterList(
                this@TaskFilterFragment.activity,
                fleetList
            )
            AppPreferences.saveFleetIdList(this@TaskFilterFragment.activity, fleetIdsList)
            AppPreferences.saveFilterStartDate(
                this@TaskFilterFragment.activity,
                binding.etStartDate.text.toString()
            )

            AppPreferences.saveFilterEndDate(
                this@TaskFilterFragment.activity,
                binding.etEndDate.text.toString()
            )
            AppPreferences.saveFilterSortBy(this@TaskFilterFragment.activity, sortBy)
            AppPreferences.saveFilterSortingOrder(
                this@TaskFilterFragment.activity,
                sortingOrder
            )
            dismissFragment()
        }

        /**
         * Only removes the fragment; nothing is saved, so the next opening restores the previously
         * saved filter.
         */
        override fun onError(error: ApiError) {
            dismissFragment()
        }
    }

    companion object {
        private val TAG = TaskFilterFragment::class.java.simpleName


    }
}
