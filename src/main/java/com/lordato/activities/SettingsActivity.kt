/*
 * Shows the user's settings, first from the locally stored user data and then again after an
 * access-token login refreshes it from the server. onCreate loads the stored UserData into
 * mUserData, wires the click listeners, starts the login request and fills the views right away.
 * UserDataCallback keeps the new data, stores it along with the token, team id and dispatcher
 * values, and fills the views again. mUserData must be set before populateViews runs, because it
 * is lateinit and is read directly.
 */
package com.lordato.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.operationsteam.manager.R
import com.lordato.BaseApplication
import com.lordato.binding.ActivityViewSettingsBinding
import com.lordato.enums.Language
import com.lordato.models.userdata.UserData
import com.lordato.retrofit2.ApiCallback
import com.lordato.retrofit2.ApiClient
import com.lordato.retrofit2.ApiError
import com.lordato.retrofit2.RequestParams
import com.lordato.session.AppManager
import com.lordato.session.AppPreferences
import com.lordato.utils.AppUtils

class SettingsActivity : BaseActivity(), View.OnClickListener {
    private lateinit var mUserData:UserData
    lateinit var binding: ActivityViewSettingsBinding


    /**
     * Sends the stored access token, device token and version code, and handles the reply in
     * UserDataCallback.
     */
    private fun requestAccessTokenLogin() {
        val clientBuilder = RequestParams.Builder()
        clientBuilder.add("access_token", AppPreferences.getAccessToken(this))
        clientBuilder.add("device_token", AppPreferences.getDeviceToken(this))
        clientBuilder.add("app_version", AppPreferences.getVersionCode(this))
        clientBuilder.add("device_type", 256)
        val requestParamsAccessTokenLogin = clientBuilder.build()
        ApiClient.getApi(this@SettingsActivity)
            .accessTokenLogin(requestParamsAccessTokenLogin.params)
            .enqueue(UserDataCallback())
    }


    private fun setupToolbar() {
        // Makes this activity the click handler for the back, support and edit views; onClick
        // tells them apart by view id.
        AppUtils.setAllOnClickListener(this, binding.backLayout, findViewById<View>(R.id.view_settings_btn_email_support), findViewById<View>(R.id.view_settings_btn_edit))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityViewSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)


        // This must come before populateViews, or reading the lateinit field throws.
        mUserData = AppPreferences.getUserData(this)
        setupToolbar()
        requestAccessTokenLogin()
        // Fills the screen from the stored data without waiting for the network; the callback
        // fills it again when the reply comes.
        populateViews()
    }

    override fun onResume() {
        super.onResume()
        BaseApplication.getInstanceSafe()?.sendScreen(SettingsActivity::class.java.simpleName)
    }

    private inner class UserDataCallback() :
        ApiCallback<UserData?>(this@SettingsActivity, true, true) {
        override fun onSuccess(data: UserData?) {
            // A null reply keeps the stored data, which is then saved again unchanged.
            if (data != null) {
                mUserData = data
            }
            AppPreferences.saveUserData(this@SettingsActivity, mUserData)
            AppPreferences.saveAccessToken(
                this@SettingsActivity,
                mUserData!!.data.appAccessToken
            )
            // A value of 0 for isDispatcher saves team id "0"; any other value saves the active
            // team id taken from the user data.
            if (mUserData!!.data.isDispatcher == 0) {
                AppPreferences.saveTeamId(this@SettingsActivity, "0")
            } else {
                AppPreferences.saveTeamId(
                    this@SettingsActivity,
                    AppUtils.getActiveTeamId(mUserData)
                )
            }
            AppPreferences.setDispatcher(this@SettingsActivity, mUserData!!.data.isDispatcher)
            AppPreferences.saveDispatcherPermissions(
                this@SettingsActivity,
                mUserData!!.data.dispatcherPermissions
            )
            populateViews()
        }

        override fun onError(error: ApiError) {
            // On failure the screen keeps showing the stored data.
            populateViews()
        }
    }

    private fun populateViews() {
        binding.setAgentText.text = mUserData.data.callFleetAs

        // index into R.array.distance_unit: 1 for kilometres, 0 otherwise
        var isKmDistanceUnit = 0
        // The match ignores case, so "KM" or "Km" gives index 1 and "miles" gives 0.
        if (mUserData.data.distanceIn.contains("km", true)) {
            isKmDistanceUnit = 1
        }

        binding.distanceUnitText.setText(resources.getStringArray(R.array.distance_unit)[isKmDistanceUnit])
        binding.languageText.text = Language.fromLanguageCode(mUserData.data.language).nativeName


        // Both flags 0 shows "-", only the company flag 0 shows the agent term, and only the
        // driver flag 0 shows company settings; if both are nonzero, the text is left as it is.
        if (mUserData.data.isCompanyImageView == 0 && mUserData.data.isDriverImageView == 0) {
            binding.displayImageText.text = "-"
        } else if (mUserData.data.isCompanyImageView == 0) {
            binding.displayImageText.text = AppManager.replaceAgentTerms(
                this,
                this.getString(R.string.agent),
                true,
                true
            )
        } else if (mUserData.data.isDriverImageView == 0) {
            binding.displayImageText.setText(R.string.company_settings)
        }

    }

    override fun onClick(v: View) {
        // Each branch logs an analytics event before it acts; ids with no branch do nothing.
        when (v.id) {
            R.id.view_settings_ll_back -> {
                BaseApplication.getInstanceSafe()?.sendEvent(
                    "Setting",
                    "Back Click",
                    "setting_back"
                )
                finish()
            }
            R.id.view_settings_btn_email_support -> {
                BaseApplication.getInstanceSafe()?.sendEvent(
                    "More",
                    "Support Click",
                    "more_support"
                )
                AppUtils.openSupportEmail(this)
            }
            R.id.view_settings_btn_edit -> {
                BaseApplication.getInstanceSafe()?.sendEvent(
                    "Setting",
                    "Edit Click",
                    "setting_edit"
                )
                startActivity(Intent(this, EditSettingsActivity::class.java))
            }


        }
    }

}
