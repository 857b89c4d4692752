/*
 * Shows fleet agents and the jobs of dashboard tasks for one date on a Google map, with a filter
 * panel of checkboxes that change what is drawn and how. Data comes from the shared DataCache or
 * from a network fetch and lands in dashboardData. Every redraw goes through updateMapAsync, which
 * waits for the GoogleMap stored in onMapReady and then rebuilds all markers in updateMapMarkers.
 * Filter state lives in integer flags loaded from stored user data in onCreateView. Each checkbox
 * change is sent to the server first, and only on success are the flag and the stored user data
 * updated, followed by a refetch (the theme restyles instead). Checkbox listeners are attached in
 * onMapReady, after the boxes got their initial state, so that setup sends no requests.
 */
package com.lordato.fragments

import android.Manifest.permission
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.maps.android.clustering.ClusterManager
import com.operationsteam.manager.R
import com.lordato.activities.ConsignmentActivity
import com.lordato.activities.HomeActivity
import com.lordato.adapters.MapInfoWindowAdapter
import com.lordato.callbacks.CompletionListener
import com.lordato.callbacks.MarkerCallback
import com.lordato.cluster.PlainMarkerRenderer
import com.lordato.cluster.TaskClusterItem
import com.lordato.cluster.TaskClusterRenderer
import com.lordato.enums.TaskStatus
import com.lordato.models.MerchantList.Merchant
import com.lordato.models.dashboard.DashboardData
import com.lordato.models.dashboard.DashboardResponse
import com.lordato.models.driverAppSettings.DriverAppSetting
import com.lordato.models.driverAppSettings.DriverAppSettingsBody
import com.lordato.models.userdata.DashboardSettings
import com.lordato.models.userdata.UserExtras
import com.lordato.retrofit2.ApiCallback
import com.lordato.retrofit2.ApiClient
import com.lordato.retrofit2.ApiError
import com.lordato.retrofit2.ApiResponse
import com.lordato.retrofit2.RequestParams
import com.lordato.session.AppManager
import com.lordato.session.AppPreferences
import com.lordato.session.DataCache
import com.lordato.utils.AppUtils
import com.lordato.utils.DrawableHelper
import com.lordato.common.dialog.LoadingDialog
import retrofit2.Call
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Implements OnMapReadyCallback so getMapAsync in onCreateView hands the map to onMapReady. It
 * also passes itself to the host activity's setMapNotificationListener, which lets the host call
 * onComplete.
 */
class AgentMapFragment : BaseFragment(), OnMapReadyCallback, MarkerCallback,
    CompletionListener {
    /**
     * Set in onAttach and null before it. Used for preferences, map style resources and the
     * cluster managers.
     */
    private var mContext: Context? = null
    /**
     * Date whose tasks fetchTasks requests. It comes from the arguments in onCreateView (the
     * current time when there are none), from HomeActivity on every resume, or from
     * setSelectedDate.
     */
    private var mSelectedDate: Date? = null
    private lateinit var llMapFilterToggle: LinearLayoutCompat
    private lateinit var llMapFilter: LinearLayoutCompat
    private lateinit var cbShowDarkMap: MaterialCheckBox
    private lateinit var cbHideBusyDriver: MaterialCheckBox
    private lateinit var cbHideOfflineDrivers: MaterialCheckBox
    private lateinit var cbHideCompletedTasks: MaterialCheckBox
    private lateinit var cbShowTasksInClusters: MaterialCheckBox
    private lateinit var cbShowDriversInClusters: MaterialCheckBox
    private lateinit var tvMapFilter: AppCompatTextView

    /**
     * Data drawn by updateMapMarkers, filled from DataCache or by DashboardCallback. While it is
     * null, a redraw clears the map and then stops at the first dereference, which the catch there
     * swallows.
     */
    private var dashboardData: DashboardData? = null
    /**
     * Identity of the cached object last taken over, compared with !== so the same cached instance
     * is not taken twice. resetData clears it to force a take-over.
     */
    private var lastCachedData: DashboardData? = null
    /**
     * Read from the arguments under merchant_id. newInstance never puts it, so on that path it is
     * null and fetchTasks sends no merchant fields.
     */
    private var merchant: Merchant? = null
    /**
     * Scratch holder reused for each plain marker built in updateMapMarkers; after a redraw it
     * holds only the last one built.
     */
    private var marker: MarkerOptions? = null


    /**
     * 1 when tasks may be clustered, loaded from stored isClusteringEnabled. Clustering tasks also
     * needs more than 150 tasks in updateMapMarkers.
     */
    private var isTasksClustersEnabled: Int = 0
        private set(value) {
            field = value
        }

    /**
     * 1 when agents go through agentClusterManager instead of plain markers. Defaults to 0 when
     * the user has no dashboard settings.
     */
    private var isAgentClustersEnabled: Int = 0
        private set(value) {
            field = value
        }

    /**
     * 1 hides agents with status 1 (Busy). Defaults to 0 without dashboard settings.
     */
    private var isBusyDriverHidden: Int = 0
        private set(value) {
            field = value
        }

    /**
     * Reads opposite to the hide checkbox: 1 draws jobs with SUCCESSFUL status and 0 skips them. A
     * stored hasCompletedTasks of 1 maps to 0 here. The value is also sent as get_completed_tasks.
     */
    private var isCompletedTasksShown = 1
        private set(value) {
            field = value
        }

    /**
     * 1 hides agents with status 2 or 3 and makes fetchTasks send is_offline 0. Defaults to 1
     * without dashboard settings.
     */
    private var isOfflineDriverHidden = 1
        private set(value) {
            field = value
        }

    /**
     * 1 selects the dark style in applyMapStyle. Loaded once in onCreateView; the theme checkbox
     * does not change it.
     */
    private var isDarkMapMode = 0

    /**
     * Null until onMapReady, so updateMapAsync drops every redraw requested before then.
     */
    private var mMap: GoogleMap? = null

    /**
     * Both managers are rebuilt on each redraw while either clustering flag is on, and set to null
     * when both are off.
     */
    private var taskClusterManager: ClusterManager<TaskClusterItem>? = null
    private var agentClusterManager: ClusterManager<TaskClusterItem>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Only stores the date; it starts no fetch and no redraw.
     */
    fun setSelectedDate(date: Date?) {
        mSelectedDate = date
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_agent_details_map, container, false)
        tvMapFilter = view.findViewById(R.id.tvMapFilter)
        llMapFilter = view.findViewById(R.id.llMapFilter)
        llMapFilterToggle = view.findViewById(R.id.llMapFilterToggle)
        val tvShowDarkMap = view.findViewById<AppCompatTextView>(R.id.tvShowDarkMap)
        val tvHideBusyDriver = view.findViewById<AppCompatTextView>(R.id.tvHideBusyDriver)
        val tvHideOfflineDrivers = view.findViewById<AppCompatTextView>(R.id.tvHideOfflineDrivers)
        val tvHideCompletedTasks = view.findViewById<AppCompatTextView>(R.id.tvHideCompletedTasks)
        val tvShowTasksInClusters = view.findViewById<AppCompatTextView>(R.id.tvShowTasksInClusters)
        val tvShowDriversInClusters =
            view.findViewById<AppCompatTextView>(R.id.tvShowDriversInClusters)
        cbShowDarkMap = view.findViewById(R.id.cbShowDarkMap)
        cbHideBusyDriver = view.findViewById(R.id.cbHideBusyDriver)
        cbHideOfflineDrivers = view.findViewById(R.id.cbHideOfflineDrivers)
        cbHideCompletedTasks = view.findViewById(R.id.cbHideCompletedTasks)
        cbShowTasksInClusters = view.findViewById(R.id.cbShowTasksInClusters)
        cbShowDriversInClusters = view.findViewById(R.id.cbShowDriversInClusters)

        // The filter panel's parent is made visible here whatever the layout sets.
        view.findViewById<LinearLayoutCompat>(R.id.llMapFilterParent)
            .setVisibility(View.VISIBLE)
        // getMapAsync delivers the map to onMapReady later, so nothing else in this method can use
        // mMap.
        if (activity != null) {
            val mapFragment =
                childFragmentManager.findFragmentById(R.id.map_fragment) as SupportMapFragment?
            mapFragment?.getMapAsync(this)
            // Registers this fragment with HomeActivity or ConsignmentActivity as its map
            // listener; any other host gets no listener.
            if (activity is HomeActivity) {
                (activity as HomeActivity?)!!.setMapNotificationListener(this)
            } else if (activity is ConsignmentActivity) {
                (activity as ConsignmentActivity?)!!.setMapNotificationListener(this)
            }
        }
        // Example: newInstance(date) sets only selected_date, so merchant stays null. With no
        // arguments at all, the date becomes the current time.
        val bundle = arguments
        if (bundle != null) {
            merchant = bundle.getParcelable("merchant_id")
            mSelectedDate = bundle.getSerializable("selected_date") as Date?
        } else {
            mSelectedDate = Calendar.getInstance().time
        }
        // Defaults when dashboardSettings is null: agent clustering off, offline agents hidden,
        // busy agents shown. Example: hasCompletedTasks 1 gives isCompletedTasksShown 0 and a
        // checked hide-completed box.
        val userData = AppPreferences.getUserData(activity).data
        isDarkMapMode = userData.mapTheme
        isAgentClustersEnabled =
            if (userData.userExtras.dashboardSettings == null) 0 else userData.userExtras.dashboardSettings!!.isAgentClustering
        isOfflineDriverHidden =
            if (userData.userExtras.dashboardSettings == null) 1 else userData.userExtras.dashboardSettings!!.hideInactiveAgentMarker
        isBusyDriverHidden =
            if (userData.userExtras.dashboardSettings == null) 0 else userData.userExtras.dashboardSettings!!.hideBusyAgentMarker
        isCompletedTasksShown = if (userData.hasCompletedTasks == 1) 0 else 1
        isTasksClustersEnabled = userData.isClusteringEnabled
        // The boxes are set before onMapReady attaches their listeners, so these assignments send
        // nothing to the server.
        cbShowDarkMap.isChecked = isDarkMapMode == 1
        cbHideBusyDriver.isChecked = isBusyDriverHidden == 1
        cbHideOfflineDrivers.isChecked = isOfflineDriverHidden == 1
        cbHideCompletedTasks.isChecked = isCompletedTasksShown == 0
        cbShowTasksInClusters.isChecked = isTasksClustersEnabled == 1
        cbShowDriversInClusters.isChecked = isAgentClustersEnabled == 1
        // Cached data is taken without a network call; only an empty cache triggers a fetch.
        // Either way nothing is drawn until onMapReady. lastCachedData stays null here, so
        // onResume takes the same cached object again.
        if (DataCache.getDashboardData() != null) {
            dashboardData = DataCache.getDashboardData()
        } else {
            fetchTasks()
        }
        // Taps on the labels go to filterClickListener, which flips the matching checkbox so its
        // change listener runs just as for a tap on the box.
        AppUtils.setAllOnClickListener(
            filterClickListener,
            tvMapFilter,
            tvShowDarkMap,
            tvHideBusyDriver,
            tvHideOfflineDrivers,
            tvHideCompletedTasks,
            tvShowTasksInClusters,
            tvShowDriversInClusters
        )
        return view
    }

    /**
     * The date is re-read on every resume, and the data whenever the cache changed, so changes
     * made elsewhere while paused show up. The redraw is skipped until the map exists.
     */
    override fun onResume() {
        super.onResume()
        DataCache.setMapFragmentVisible(true)
        if (activity is HomeActivity) {
            mSelectedDate = (activity as HomeActivity?)!!.getSelectedDate()
        }
        val cached = DataCache.getDashboardData()
        if (cached != null && cached !== lastCachedData) {
            dashboardData = cached
            lastCachedData = cached
        }
        updateMapAsync(mMap)
    }

    /**
     * Stores the map, sets UI options when location permission is granted, draws the current data,
     * applies the style, and only then wires the checkbox listeners. The listener setup sits
     * outside the try, so the listeners are attached even when the map setup throws.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        try {
            mMap = googleMap

            // The UI options and the my-location layer are set only when requestLocationPermission
            // returns true. A SecurityException from the location layer is printed, and the
            // options set before it stay in place.
            if (requestLocationPermission()) {
                try {
                    mMap!!.uiSettings.setZoomControlsEnabled(true)
                    mMap!!.uiSettings.setIndoorLevelPickerEnabled(false)
                    mMap!!.uiSettings.setRotateGesturesEnabled(false)
                    mMap!!.uiSettings.setMapToolbarEnabled(true)
                    mMap!!.isMyLocationEnabled = true
                } catch (e: SecurityException) {
                    e.printStackTrace()
                }
            }

            // The 450 bottom padding applies only when zoom controls were enabled above, that is
            // when permission was granted. updateMapMarkers replaces it with 50 on every side
            // whenever there are tasks.
            if (mMap != null &&
                    mMap!!.uiSettings != null && mMap!!.uiSettings.isZoomControlsEnabled()) {
                mMap?.setPadding(0, 0, 0, 450)
            }
            // On the main thread runOnUiThread runs the redraw at once, so the markers are placed
            // before applyMapStyle runs.
            updateMapAsync(mMap)
            applyMapStyle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Each listener only starts a server request. Flags and stored settings change in the
        // success callback.
        cbShowDarkMap.setOnCheckedChangeListener { btn, isChecked ->
            onMapThemeChanged(isChecked)
        }
        cbHideBusyDriver.setOnCheckedChangeListener { btn, isChecked ->
            onHideBusyChanged(isChecked)
        }
        cbHideOfflineDrivers.setOnCheckedChangeListener { btn, isChecked ->
            onHideOfflineChanged(isChecked)
        }
        cbHideCompletedTasks.setOnCheckedChangeListener { btn, isChecked ->
            onCompletedTasksChanged(isChecked)
        }
        cbShowTasksInClusters.setOnCheckedChangeListener { btn, isChecked ->
            onClusteringChanged(isChecked)
        }
        cbShowDriversInClusters.setOnCheckedChangeListener { btn, isChecked ->
            onAgentClusteringChanged(isChecked)
        }
    }

    /**
     * Result hook for updateAction and saveDriverSetting; each checkbox handler passes an
     * anonymous implementation.
     */
    interface UpdateCallback {
        fun onSuccess(response: ApiResponse)
        fun onError(error: ApiError)
    }

    /**
     * Called by the host activity when cached dashboard data changes. It redraws without a network
     * call, from the cache when the cache holds new data, else from the data already shown.
     */
    override fun onComplete() {
        // With nothing cached it returns without redrawing, even when dashboardData holds data
        // from fetchTasks.
        val cached = DataCache.getDashboardData() ?: return
        if (cached !== lastCachedData) {
            dashboardData = cached
            lastCachedData = cached
        }
        updateMapAsync(mMap)
    }

    /**
     * Called by the pager adapter when the cached dashboard data changed: redraws from the cache.
     */
    fun refreshMap() {
        onComplete()
    }

    /**
     * Called before the host hands over a new date, once it has cached that date's dashboard:
     * drops the data shown so far and redraws from the cache.
     */
    fun resetData() {
        lastCachedData = null
        onComplete()
    }

    /**
     * tvMapFilter opens or closes the panel; every other label flips its checkbox. Example: with
     * the panel open, a tap hides it, shows the up arrow, sets the closed background and shrinks
     * the toggle row to WRAP_CONTENT.
     */
    private val filterClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.tvMapFilter -> {
                val params =
                    llMapFilterToggle.layoutParams as LinearLayoutCompat.LayoutParams
                if (llMapFilter.visibility == View.VISIBLE) {
                    llMapFilter.visibility = View.GONE
                    DrawableHelper.setDrawables(0, 0, R.drawable.ic_arrow_up, 0, tvMapFilter)
                    llMapFilterToggle.setBackgroundResource(R.drawable.map_filter_bg_closed)
                    params.width = LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                    llMapFilterToggle.layoutParams = params
                } else {
                    llMapFilter.visibility = View.VISIBLE
                    DrawableHelper.setDrawables(0, 0, R.drawable.ic_arrow_down, 0, tvMapFilter)
                    llMapFilterToggle.setBackgroundResource(R.drawable.map_filter_bg_open)
                    params.width = LinearLayoutCompat.LayoutParams.MATCH_PARENT
                    llMapFilterToggle.layoutParams = params
                }
            }
            // Flipping isChecked fires the box's change listener once onMapReady has attached it.
            // Before that the box changes but nothing is sent.
            R.id.tvShowDarkMap -> cbShowDarkMap.isChecked = !cbShowDarkMap.isChecked
            R.id.tvHideBusyDriver -> cbHideBusyDriver.isChecked = !cbHideBusyDriver.isChecked
            R.id.tvHideOfflineDrivers -> cbHideOfflineDrivers.isChecked =
                !cbHideOfflineDrivers.isChecked
            R.id.tvHideCompletedTasks -> cbHideCompletedTasks.isChecked =
                !cbHideCompletedTasks.isChecked
            R.id.tvShowTasksInClusters -> cbShowTasksInClusters.isChecked =
                !cbShowTasksInClusters.isChecked
            R.id.tvShowDriversInClusters -> cbShowDriversInClusters.isChecked =
                !cbShowDriversInClusters.isChecked
            else -> {}
        }
    }

    /**
     * Sends action_type and value as form params through updateActionManager. It serves the map
     * theme, completed tasks and task clustering, and returns the result to callback through
     * ActionCallback.
     */
    private fun updateAction(action: String, value: Int, callback: UpdateCallback) {
        val body = RequestParams.Builder()
        body.add("access_token", AppPreferences.getAccessToken(mContext))
        body.add("action_type", action)
        body.add("value", value)
        ApiClient.getApi(activity).updateActionManager(body.build().params)
            .enqueue(ActionCallback(callback, activity))
    }

    /**
     * Not an inner class, so it keeps no fragment reference of its own; the anonymous
     * UpdateCallback it forwards to does.
     */
    private class ActionCallback(
        val callback: UpdateCallback,
        activity: FragmentActivity?
    ) : ApiCallback<ApiResponse>(activity, true, true) {
        override fun onSuccess(response: ApiResponse) {
            callback.onSuccess(response)
        }

        override fun onError(error: ApiError) {
            callback.onError(error)
        }
    }

    /**
     * Requests tasks and fleet for mSelectedDate with the current filter flags and hands the
     * result to DashboardCallback. Example: isOfflineDriverHidden 1 sends is_offline 0, and
     * isCompletedTasksShown 0 sends get_completed_tasks 0.
     */
    private fun fetchTasks() {
        val body = RequestParams.Builder()
        body.add("access_token", AppPreferences.getAccessToken(activity))
        body.add("user_id", AppPreferences.getUserData(activity).data.userId)
        body.add("date", AppUtils.formatDateOnly(mSelectedDate))
        body.add("today", 1)
        body.add("ignore_fleets", 0)
        body.add("fleet_id", "")
        body.add("is_offline", if (isOfflineDriverHidden == 1) 0 else 1)
        body.add("get_completed_tasks", isCompletedTasksShown)
        body.add("gzip", 1)
        body.add("team_id", 0)
        // Merchant rules, case by case: with no merchant neither field is sent, and with userId -2
        // neither is sent. With userId -1 only no_show_merchant_task 1 is sent. Any other id, null
        // included, sends merchant_id together with no_show_merchant_task 1.
        if (merchant != null) {
            if (merchant!!.userId == null || merchant!!.userId != -2) {
                if (merchant!!.userId == null || merchant!!.userId != -1) {
                    body.add("merchant_id", merchant!!.userId)
                }
                body.add("no_show_merchant_task", 1)
            }
        }
        ApiClient.getApi(activity).getTaskViewWithFleetDetails(body.build().params)
            .enqueue(DashboardCallback(activity))
    }

    /**
     * Inner so it can write dashboardData. The fetched data goes only into that field, not into
     * DataCache or lastCachedData. onError leaves the current data and map unchanged.
     */
    private inner class DashboardCallback(activity: FragmentActivity?) :
        ApiCallback<DashboardResponse>(activity, true, false) {
        override fun onSuccess(dashboardResponse: DashboardResponse) {
            dashboardData = dashboardResponse.dashboardData
            updateMapAsync(mMap)
        }

        override fun onError(error: ApiError) {}
    }

    /**
     * Restyles the map directly instead of refetching. It writes mapTheme to stored user data,
     * which onCreateView reads the next time the view is built.
     */
    private fun onMapThemeChanged(isChecked: Boolean) {
        updateAction("map_theme", if (isChecked) 1 else 0, object : UpdateCallback {
            override fun onSuccess(response: ApiResponse) {
                val userData = AppPreferences.getUserData(mContext)
                userData.data.mapTheme = if (isChecked) 1 else 0
                AppPreferences.saveUserData(mContext, userData)
                if (isChecked) {
                    // mMap is set by now, because this listener is attached in onMapReady after
                    // the map was stored.
                    mMap!!.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                            mContext, R.raw.map_style_dark
                        )
                    )
                } else {
                    mMap!!.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                            mContext, R.raw.map_style
                        )
                    )
                }
            }

            override fun onError(error: ApiError) {}
        })
    }

    /**
     * Goes through saveDriverSetting because hide_busy_agent_marker lives in dashboard settings.
     * On success it updates the flag, stores the setting and refetches, so the next redraw applies
     * the filter.
     */
    private fun onHideBusyChanged(isChecked: Boolean) {
        saveDriverSetting(
            "hide_busy_agent_marker",
            if (isChecked) 1 else 0,
            object : UpdateCallback {
                override fun onSuccess(response: ApiResponse) {
                    isBusyDriverHidden = if (isChecked) 1 else 0
                    val userData = AppPreferences.getUserData(mContext)
                    // Users without dashboard settings get a new DashboardSettings, so the first
                    // change still has an object to store.
                    val dashboardSettings = userData.data.userExtras.dashboardSettings
                        ?: DashboardSettings()
                    dashboardSettings.hideBusyAgentMarker = if (isChecked) 1 else 0
                    val extras = userData.data.userExtras ?: UserExtras()
                    extras.dashboardSettings = dashboardSettings
                    userData.data.userExtras = extras
                    AppPreferences.saveUserData(mContext, userData)
                    // The refetch carries the new flags, and DashboardCallback redraws from its
                    // result.
                    fetchTasks()
                }

                override fun onError(error: ApiError) {}
            })
    }

    /**
     * Same flow as onHideBusyChanged, for hide_inactive_agent_marker. Checked means
     * isOfflineDriverHidden 1, so the refetch sends is_offline 0.
     */
    private fun onHideOfflineChanged(isChecked: Boolean) {
        saveDriverSetting(
            "hide_inactive_agent_marker",
            if (isChecked) 1 else 0,
            object : UpdateCallback {
                override fun onSuccess(response: ApiResponse) {
                    isOfflineDriverHidden = if (isChecked) 1 else 0
                    val userData = AppPreferences.getUserData(mContext)
                    val dashboardSettings = userData.data.userExtras.dashboardSettings
                        ?: DashboardSettings()
                    dashboardSettings.hideInactiveAgentMarker = if (isChecked) 1 else 0
                    val extras = userData.data.userExtras ?: UserExtras()
                    extras.dashboardSettings = dashboardSettings
                    userData.data.userExtras = extras
                    AppPreferences.saveUserData(mContext, userData)
                    fetchTasks()
                }

                override fun onError(error: ApiError) {}
            })
    }

    /**
     * Checked means hide: stored hasCompletedTasks becomes 1 and isCompletedTasksShown becomes 0.
     * The refetch then sends get_completed_tasks 0, and the redraw also skips SUCCESSFUL jobs.
     */
    private fun onCompletedTasksChanged(isChecked: Boolean) {
        updateAction("has_completed_tasks", if (isChecked) 1 else 0, object : UpdateCallback {
            override fun onSuccess(response: ApiResponse) {
                val userData = AppPreferences.getUserData(mContext)
                userData.data.hasCompletedTasks = if (isChecked) 1 else 0
                AppPreferences.saveUserData(mContext, userData)
                isCompletedTasksShown = if (isChecked) 0 else 1
                fetchTasks()
            }

            override fun onError(error: ApiError) {}
        })
    }

    /**
     * Task clustering goes through updateAction under is_clustering_enabled. Agent clustering goes
     * through dashboard settings instead. Both refetch on success.
     */
    private fun onClusteringChanged(isChecked: Boolean) {
        updateAction("is_clustering_enabled", if (isChecked) 1 else 0, object : UpdateCallback {
            override fun onSuccess(response: ApiResponse) {
                isTasksClustersEnabled = if (isChecked) 1 else 0
                val userData = AppPreferences.getUserData(mContext)
                userData.data.isClusteringEnabled = if (isChecked) 1 else 0
                AppPreferences.saveUserData(mContext, userData)
                fetchTasks()
            }

            override fun onError(error: ApiError) {}
        })
    }

    private fun onAgentClusteringChanged(isChecked: Boolean) {
        saveDriverSetting("is_agent_clustering", if (isChecked) 1 else 0, object : UpdateCallback {
            override fun onSuccess(response: ApiResponse) {
                isAgentClustersEnabled = if (isChecked) 1 else 0
                val userData = AppPreferences.getUserData(mContext)
                val dashboardSettings = userData.data.userExtras.dashboardSettings
                    ?: DashboardSettings()
                dashboardSettings.isAgentClustering = if (isChecked) 1 else 0
                val extras = userData.data.userExtras ?: UserExtras()
                extras.dashboardSettings = dashboardSettings
                userData.data.userExtras = extras
                AppPreferences.saveUserData(mContext, userData)
                fetchTasks()
            }

            override fun onError(error: ApiError) {}
        })
    }

    /**
     * Unlike ActionCallback, it dismisses LoadingDialog before passing on a success. Errors are
     * forwarded without that dismissal.
     */
    private class DriverSettingCallback(
        val callback: UpdateCallback,
        activity: FragmentActivity?
    ) : ApiCallback<ApiResponse>(activity, true, true) {
        override fun onSuccess(response: ApiResponse) {
            LoadingDialog.dismiss()
            callback.onSuccess(response)
        }

        override fun onError(error: ApiError) {
            callback.onError(error)
        }
    }

    /**
     * Wraps one name and value pair in a list under settings type dashboard_settings and sends it
     * with setDriverAppSettings. Example: name hide_busy_agent_marker with value 1 gives a
     * one-entry list.
     */
    private fun saveDriverSetting(name: String, value: Int, callback: UpdateCallback) {
        val setting = DriverAppSetting(name, value)
        val settings = ArrayList<DriverAppSetting>()
        settings.add(setting)
        val addDriverParams = DriverAppSettingsBody()
        addDriverParams.accessToken = AppPreferences.getAccessToken(mContext)
        addDriverParams.settingsType = "dashboard_settings"
        addDriverParams.settings = settings
        var call: Call<ApiResponse> = ApiClient.getApi(mContext).setDriverAppSettings(
            addDriverParams
        )
        call.enqueue(DriverSettingCallback(callback, activity))
    }

    /**
     * Funnel for every redraw. Without an attached activity or before onMapReady it does nothing,
     * so early calls are dropped, not queued. runOnUiThread lets network callbacks call it as
     * well.
     */
    private fun updateMapAsync(googleMap: GoogleMap?) {
        if (activity != null && googleMap != null) {
            activity!!.runOnUiThread { updateMapMarkers(googleMap) }
        }
    }

    /**
     * Gives the text shown under an agent's name. The same status codes drive the agent filters in
     * updateMapMarkers, and an unknown code gives an empty snippet.
     */
    private fun getStatusLabel(status: Int): String {
        when (status) {
            0 -> return "Online"
            1 -> return "Busy"
            2 -> return "Offline"
            3 -> return "Inactive"
            else -> {
                return ""
            }
        }
    }

    /**
     * Rebuilds the map from dashboardData: it clears the map, sets up or drops the cluster
     * managers, adds agents, then task jobs, then fits the camera to the jobs. Any exception,
     * whether from missing data, a null job status or an empty bounds builder, is printed and ends
     * the redraw where it stands.
     */
    private fun updateMapMarkers(googleMap: GoogleMap) {
        try {
            // clear removes every marker, including those drawn for earlier cluster managers, so
            // the managers are built fresh and empty below.
            googleMap.clear()
            // With either flag on, both managers are built, so the task branch can use
            // taskClusterManager even when only agents cluster. With both off, the camera idle
            // listener is removed too.
            if (isAgentClustersEnabled != 1 && isTasksClustersEnabled != 1) {
                agentClusterManager = null
                taskClusterManager = null
                mMap!!.setOnCameraIdleListener(null)
            } else {
                setupClusterManagers()
            }

            // The agent filter is the same in both branches. Status 0 always shows, and status 1
            // shows unless busy agents are hidden. Status 2 or 3 shows only when
            // isOfflineDriverHidden is 0. Other statuses, and agents without a latitude, never
            // show. Example: status 1 with isBusyDriverHidden 1 falls to the offline test, fails
            // it and is skipped.
            if (isAgentClustersEnabled == 1) {
                var i = 0
                while (i <= dashboardData!!.fleet.size - 1) {
                    val available = dashboardData!!.fleet[i++]
                    if (!AppUtils.isNullOrEmpty(available.latitude)) {
                        if (available.status == 0) {
                            val item = TaskClusterItem(
                                available.latitude.toDouble(),
                                available.longitude.toDouble(),
                                available.fleetName,
                                getStatusLabel(available.status),
                                BitmapDescriptorFactory.fromResource(R.drawable.ic_agent_online)
                            )
                            agentClusterManager!!.addItem(item)
                        } else if (isBusyDriverHidden != 1 && available.status == 1) {
                            val item = TaskClusterItem(
                                available.latitude.toDouble(),
                                available.longitude.toDouble(),
                                available.fleetName,
                                getStatusLabel(available.status),
                                BitmapDescriptorFactory.fromResource(R.drawable.ic_agent_busy)
                            )
                            agentClusterManager!!.addItem(item)
                        } else if (isOfflineDriverHidden != 0 || (available.status != 2 && available.status != 3)) {
                        } else {
                            val item = TaskClusterItem(
                                available.latitude.toDouble(),
                                available.longitude.toDouble(),
                                available.fleetName,
                                getStatusLabel(available.status),
                                BitmapDescriptorFactory.fromResource(R.drawable.ic_agent_offline)
                            )
                            agentClusterManager!!.addItem(item)
                        }
                    }
                }
            } else {
                // Plain agent markers carry the fleet name as title and getStatusLabel as snippet.
                var i = 0
                while (i <= dashboardData!!.fleet.size - 1) {
                    val available = dashboardData!!.fleet[i++]
                    if (!AppUtils.isNullOrEmpty(available.latitude)) {
                        if (available.status == 0) {
                            marker = MarkerOptions()
                            marker!!.position(
                                LatLng(
                                    available.latitude.toDouble(),
                                    available.longitude.toDouble()
                                )
                            )
                            marker!!.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_agent_online))
                            marker!!.title(available.fleetName)
                            marker!!.snippet(getStatusLabel(available.status))
                            // The camera jumps to each online agent at zoom 17 in turn, so the
                            // last online agent in the list wins unless the task bounds below move
                            // the camera again.
                            googleMap.moveCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                    LatLng(
                                        available.latitude.toDouble(),
                                        available.longitude.toDouble()
                                    ), 17f
                                )
                            )
                            googleMap.addMarker(marker)
                        } else if (isBusyDriverHidden != 1 && available.status == 1) {
                            marker = MarkerOptions()
                            marker!!.position(
                                LatLng(
                                    available.latitude.toDouble(),
                                    available.longitude.toDouble()
                                )
                            )
                            marker!!.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_agent_busy))
                            marker!!.title(available.fleetName)
                            marker!!.snippet(getStatusLabel(available.status))
                            googleMap.addMarker(marker)
                        } else if (isOfflineDriverHidden == 0 && (available.status == 2 || available.status == 3)) {
                            marker = MarkerOptions()
                            marker!!.position(
                                LatLng(
                                    available.latitude.toDouble(),
                                    available.longitude.toDouble()
                                )
                            )
                            marker!!.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_agent_offline))
                            marker!!.title(available.fleetName)
                            marker!!.snippet(getStatusLabel(available.status))
                            googleMap.addMarker(marker)
                        }
                    }
                }
            }

            // Padding and camera fitting happen only when there are tasks. Without tasks the
            // camera stays where the agent loop or the user left it.
            if (AppUtils.isNotEmptyList(dashboardData!!.tasks)) {
                // Replaces the 450 bottom padding set in onMapReady.
                googleMap.setPadding(50, 50, 50, 50)
                val builder = LatLngBounds.Builder()
                // Tasks are only clustered when there are more than 150 of them
                if (isTasksClustersEnabled == 1 && dashboardData!!.tasks.size > 150) {
                    var i = 0
                    while (i <= dashboardData!!.tasks.size - 1) {
                        val task = dashboardData!!.tasks[i++]
                        var j = 0
                        while (j <= task.jobs.size - 1) {
                            val job = task.jobs[j++]
                            // Hidden completed jobs are skipped before any lookup. A null
                            // jobStatus passes this test and then throws at jobStatus!! below,
                            // which ends the redraw.
                            if (isCompletedTasksShown != 1 &&
                                job.jobStatus != null && job.jobStatus == TaskStatus.SUCCESSFUL.code
                            ) {
                                continue
                            }
                            val statusValue =
                                resources.getString(TaskStatus.fromCode(job.jobStatus!!).statusTextResId)
                                    .uppercase(Locale.getDefault())
                            // Example: job 42 whose status text reads Started gets the title #42
                            // STARTED, then a newline and the pickup address.
                            val markerTitle = ("#" + job.jobId + " " + statusValue + "\n"
                                    + job.jobPickupAddress)
                            // The nested tests pick the icon by jobType: 0 pickup, 1 delivery, 2
                            // or 3 appointment. A null or any other type hits continue and adds no
                            // item and no bounds point. Cluster items also carry fleetName as
                            // their snippet.
                            if (job.jobType == null || job.jobType != 0) {
                                if (job.jobType == null || job.jobType != 1) {
                                    if (job.jobType == null || job.jobType != 2) {
                                        if (job.jobType == null || job.jobType != 3) {
                                            continue
                                        }
                                    }
                                    val item = TaskClusterItem(
                                        job.latitude.toDouble(),
                                        job.longitude.toDouble(),
                                        markerTitle,
                                        job.fleetName,
                                        BitmapDescriptorFactory.fromResource(
                                            TaskStatus.fromCode(job.jobStatus!!).appointmentIconResId
                                        )
                                    )
                                    taskClusterManager!!.addItem(item)
                                    builder.include(item.position)
                                } else {
                                    val item = TaskClusterItem(
                                        job.latitude.toDouble(),
                                        job.longitude.toDouble(),
                                        markerTitle,
                                        job.fleetName,
                                        BitmapDescriptorFactory.fromResource(
                                            TaskStatus.fromCode(job.jobStatus!!).deliveryIconResId
                                        )
                                    )
                                    taskClusterManager!!.addItem(item)
                                    builder.include(item.position)
                                }
                            } else {
                                val item = TaskClusterItem(
                                    job.latitude.toDouble(),
                                    job.longitude.toDouble(),
                                    markerTitle,
                                    job.fleetName,
                                    BitmapDescriptorFactory.fromResource(
                                        TaskStatus.fromCode(job.jobStatus!!).pickupIconResId
                                    )
                                )
                                taskClusterManager!!.addItem(item)
                                builder.include(item.position)
                            }
                        }
                    }
                } else {
                    // Plain job markers follow the same type-to-icon rule as the clustered branch,
                    // but get only a title, no snippet. Types outside 0 to 3 fall through both
                    // tests and add nothing.
                    var i = 0
                    while (i <= dashboardData!!.tasks.size - 1) {
                        val tasksItem = dashboardData!!.tasks[i++]
                        var j = 0
                        while (j <= tasksItem.jobs.size - 1) {
                            val jobsItem = tasksItem.jobs[j++]
                            if (isCompletedTasksShown != 1 &&
                                jobsItem.jobStatus != null && jobsItem.jobStatus == TaskStatus.SUCCESSFUL.code
                            ) {
                                continue
                            }
                            val statusValue =
                                resources.getString(TaskStatus.fromCode(jobsItem.jobStatus!!).statusTextResId)
                                    .uppercase(Locale.getDefault())
                            val markerTitle = ("#" + jobsItem.jobId + " " + statusValue + "\n"
                                    + jobsItem.jobPickupAddress)
                            if (jobsItem.jobType == null || jobsItem.jobType != 0) {
                                if (jobsItem.jobType != null && jobsItem.jobType == 1) {
                                    marker = MarkerOptions()
                                    marker!!.position(
                                        LatLng(
                                            jobsItem.latitude.toDouble(),
                                            jobsItem.longitude.toDouble()
                                        )
                                    )
                                    marker!!.icon(
                                        BitmapDescriptorFactory.fromResource(
                                            TaskStatus.fromCode(jobsItem.jobStatus!!).deliveryIconResId
                                        )
                                    )
                                    marker!!.title(markerTitle)
                                    builder.include(marker!!.position)
                                    googleMap.addMarker(marker)
                                } else if (jobsItem.jobType == 2 || jobsItem.jobType == 3) {
                                    marker = MarkerOptions()
                                    marker!!.position(
                                        LatLng(
                                            jobsItem.latitude.toDouble(),
                                            jobsItem.longitude.toDouble()
                                        )
                                    )
                                    marker!!.icon(
                                        BitmapDescriptorFactory.fromResource(
                                            TaskStatus.fromCode(jobsItem.jobStatus!!).appointmentIconResId
                                        )
                                    )
                                    marker!!.title(markerTitle)
                                    builder.include(marker!!.position)
                                    googleMap.addMarker(marker)
                                }
                            } else {
                                marker = MarkerOptions()
                                marker!!.position(
                                    LatLng(
                                        jobsItem.latitude.toDouble(),
                                        jobsItem.longitude.toDouble()
                                    )
                                )
                                marker!!.icon(
                                    BitmapDescriptorFactory.fromResource(
                                        TaskStatus.fromCode(jobsItem.jobStatus!!).pickupIconResId
                                    )
                                )
                                marker!!.title(markerTitle)
                                builder.include(marker!!.position)
                                googleMap.addMarker(marker)
                            }
                        }
                    }
                }
                // Set on every redraw that has tasks, so the custom info window serves agent and
                // job markers alike.
                mMap!!.setInfoWindowAdapter(MapInfoWindowAdapter(activity))
                // builder.build throws IllegalStateException when no job added a point, for
                // example when every job is completed and hidden. The catch below then ends the
                // redraw after the markers are placed. When the animation finishes, the camera
                // goes idle, which runs the idle listener and clusters the managers' items.
                googleMap.animateCamera(
                    CameraUpdateFactory.newLatLngBounds(builder.build(), 0)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks for coarse and fine location with request code 1 and a rationale string. onMapReady
     * enables the location UI only on a true result.
     */
    private fun requestLocationPermission(): Boolean {
        var requestPermissionsList = arrayOf(
            permission.ACCESS_COARSE_LOCATION,
            permission.ACCESS_FINE_LOCATION
        )
        return AppManager.getInstance().requestPermissions(
            activity, requestPermissionsList,
            resources.getString(R.string.please_grant_permission_location_text), 1
        )
    }

    /**
     * Runs on every redraw that has clustering on, right after clear. The camera idle listener is
     * the only place that calls cluster(), so added items appear when the camera next settles.
     * Agents use PlainMarkerRenderer and tasks use TaskClusterRenderer, both with animation off.
     */
    private fun setupClusterManagers() {
        agentClusterManager = ClusterManager<TaskClusterItem>(mContext, mMap)
        taskClusterManager = ClusterManager<TaskClusterItem>(mContext, mMap)
        mMap!!.setOnCameraIdleListener {
            reclusterAll()
        }
        agentClusterManager!!.setAnimation(false)
        taskClusterManager!!.setAnimation(false)
        agentClusterManager!!.renderer =
            PlainMarkerRenderer(
                mContext!!.applicationContext,
                mMap,
                agentClusterManager
            )
        taskClusterManager!!.renderer =
            TaskClusterRenderer(
                mContext!!.applicationContext,
                mMap,
                taskClusterManager,
                layoutInflater
            )
    }

    /**
     * Either manager may be null once both clustering flags are off, hence the safe calls.
     */
    private fun reclusterAll() {
        agentClusterManager?.cluster()
        taskClusterManager?.cluster()
    }

    /**
     * The two uiSettings calls run after the ones in onMapReady, so for the map toolbar the false
     * here wins over the earlier true.
     */
    private fun applyMapStyle() {
        mMap!!.uiSettings.setMapToolbarEnabled(false)
        mMap!!.uiSettings.setCompassEnabled(false)
        // isDarkMapMode holds the stored theme as loaded in onCreateView; the theme checkbox
        // restyles the map itself instead of going through here.
        if (isDarkMapMode == 1) {
            mMap!!.setMapStyle(MapStyleOptions.loadRawResourceStyle(mContext, R.raw.map_style_dark))
        } else {
            mMap!!.setMapStyle(MapStyleOptions.loadRawResourceStyle(mContext, R.raw.map_style))
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(date: Date?): AgentMapFragment {
            val fragment = AgentMapFragment()
            val args = Bundle()
            args.putSerializable("selected_date", date)
            fragment.arguments = args
            return fragment
        }
    }
}
