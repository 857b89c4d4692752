/*
 * Runs the manager sign-in screen. It validates the email and password, posts them with device
 * details to the login endpoint, and lets ManagerLoginCallback call back into showUpdatePopup or
 * onLoginSuccess. onLoginSuccess stores the session in AppPreferences, then opens HomeActivity,
 * shows a billing dialog that logs out, or starts the card chain: fetchCountryCode, then
 * CountryCodeCallback calls checkSkipCardInRegion, then SkipCardCallback calls openAddCard. The
 * LoadingDialog shown by login is dismissed when the path reaches a dialog, HomeActivity, the
 * add-card screen or an API error. Non-live builds show a server label that opens a picker which
 * saves the environment.
 */
package com.lordato.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.operationsteam.manager.R
import com.lordato.binding.LoginBinding
import com.lordato.common.dialog.ConfirmDialog
import com.lordato.common.dialog.ErrorDialog
import com.lordato.common.dialog.LoadingDialog
import com.lordato.models.UpdatePopup
import com.lordato.models.userdata.RuleDefination
import com.lordato.models.userdata.RuleDefinationLocal
import com.lordato.models.userdata.UserData
import com.lordato.retrofit2.ApiClient
import com.lordato.retrofit2.RequestParams
import com.lordato.session.AppManager
import com.lordato.session.AppPreferences
import com.lordato.session.ServerConfig
import com.lordato.utility.plugin.Logger
import com.lordato.utils.ActivityNavigator
import com.lordato.utils.AppUtils
import com.lordato.utils.TypefaceManager
import org.json.JSONException
import org.json.JSONObject

/**
 * Receives clicks from the four views registered in setupViews and dispatches them by view id in
 * onClick.
 */
class LoginActivity : BaseActivity(), View.OnClickListener {

    /**
     * Flipped only by togglePasswordVisibility, which swaps the icon and input type in the same
     * step, so the flag, icon and field stay in agreement.
     */
    private var isPasswordShowing = false

    /**
     * Assigned in onCreate, before onStart calls setupViews, which reads it.
     */
    private lateinit var binding: LoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setActivity(this)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so listeners and labels are set again each time the screen
        // returns, for example after ForgetPasswordActivity.
        setupViews()
    }

    private fun setupViews() {

        binding.loginEtPassword.setImeActionLabel(getString(R.string.log_in), EditorInfo.IME_ACTION_DONE)
        val loginButton = findViewById<Button>(R.id.login_btn_login)

        binding.loginTvVersion.text = AppUtils.getAppVersion()
        // The keyboard Done key runs the same validate-then-login path as the login button;
        // returning true consumes Done, while any other action returns false and keeps its default
        // handling.
        binding.loginEtPassword.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (validateInputs()) login()
                return@setOnEditorActionListener true
            }
            false
        }

        // These views route to onClick, which picks the action by id.
        val clickableViews = arrayOf(
            loginButton,
            binding.loginTvServer,
            findViewById<View>(R.id.login_tv_forget_password),
            findViewById<View>(R.id.login_ll_back)
        )
        AppUtils.setAllOnClickListener(this@LoginActivity, *clickableViews)

        TypefaceManager.applyToEditTexts(
            this@LoginActivity, 3,
            binding.loginEtEmail, binding.loginEtPassword
        )
        TypefaceManager.applyToButtons(this@LoginActivity, 0, loginButton)

        setupPasswordToggle()
        updateServerLabel()
        hideSignUp()
    }

    private fun validateInputs(): Boolean {
        // The && short-circuits, so the password is checked only after the email passes.
        return validateClass.validateEmail(binding.loginEtEmail, this)
                && validateClass.validatePassword(binding.loginEtPassword, this)
    }

    private fun setupPasswordToggle() {
        binding.imageViewPassword.setOnClickListener { v -> togglePasswordVisibility(v) }
    }

    private fun togglePasswordVisibility(view: View) {
        if (isPasswordShowing) {
            isPasswordShowing = false
            binding.imageViewPassword.setImageDrawable(getDrawable(R.drawable.ic_password_show))
            // Hidden mode: text class with the password variation masks the characters.
            binding.loginEtPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        } else {
            isPasswordShowing = true
            binding.imageViewPassword.setImageDrawable(getDrawable(R.drawable.ic_password_hide))
            binding.loginEtPassword.inputType = InputType.TYPE_CLASS_TEXT
        }
        // Puts the cursor back at the end of the text after the input type changes.
        binding.loginEtPassword.setSelection(binding.loginEtPassword.text.length)
    }

    private fun hideSignUp() {
        val signUp = findViewById<TextView>(R.id.tvSignUp)
        signUp.visibility = View.GONE
    }

    private fun updateServerLabel() {
        // Server and version labels show only in non-live builds; INVISIBLE still keeps their
        // layout space.
        if (!ServerConfig.isLiveBuild()) {
            binding.loginTvServer.visibility = View.VISIBLE
            binding.loginTvVersion.visibility = View.VISIBLE
            binding.loginTvServer.text = ServerConfig.getAppMode(this@LoginActivity).name
        } else {
            binding.loginTvVersion.visibility = View.INVISIBLE
            binding.loginTvServer.visibility = View.INVISIBLE
        }
    }

    private fun showServerPicker() {
        val builder = AlertDialog.Builder(this@LoginActivity)
        // The item order here must match the indexes in onServerSelected. For example, tapping the
        // third item gives which = 2, which saves TEST.
        builder.setItems(
            arrayOf(
                ServerConfig.ServerEnvironment.BETA.name,
                ServerConfig.ServerEnvironment.DEV.name,
                ServerConfig.ServerEnvironment.TEST.name,
                ServerConfig.ServerEnvironment.LIVE.name,
                ServerConfig.ServerEnvironment.DEVRATTAN.name,
                ServerConfig.ServerEnvironment.VAIBHAW.name,
                ServerConfig.ServerEnvironment.TEST8077.name,
                ServerConfig.ServerEnvironment.TEST3025.name
            )
        ) { dialog, which -> onServerSelected(dialog, which) }
        builder.setTitle("Application Server")
        builder.setNegativeButton(getString(R.string.cancel_text), null)
        builder.show()
    }

    /**
     * Saves the environment at the tapped index. Any index outside 0 to 7 saves nothing, but the
     * cache is still cleared and the label reloaded from the stored mode.
     */
    private fun onServerSelected(dialog: DialogInterface, which: Int) {
        when (which) {
            0 -> ServerConfig.saveAppMode(this, ServerConfig.ServerEnvironment.BETA.name)
            1 -> ServerConfig.saveAppMode(this, ServerConfig.ServerEnvironment.DEV.name)
            2 -> ServerConfig.saveAppMode(this, ServerConfig.ServerEnvironment.TEST.name)
            3 -> ServerConfig.saveAppMode(this, ServerConfig.ServerEnvironment.LIVE.name)
            4 -> ServerConfig.saveAppMode(this, ServerConfig.ServerEnvironment.DEVRATTAN.name)
            5 -> ServerConfig.saveAppMode(this, ServerConfig.ServerEnvironment.VAIBHAW.name)
            6 -> ServerConfig.saveAppMode(this, ServerConfig.ServerEnvironment.TEST8077.name)
            7 -> ServerConfig.saveAppMode(this, ServerConfig.ServerEnvironment.TEST3025.name)
        }
        ApiClient.clearCache()
        binding.loginTvServer.text = ServerConfig.getAppMode(this@LoginActivity).name
    }

    private fun login() {
        // Shown before the request and left up. The callbacks and onLoginSuccess dismiss it.
        LoadingDialog.show(this@LoginActivity)
        val requestParams = RequestParams.Builder()
            .add("email", binding.loginEtEmail.text.toString())
            .add("password", binding.loginEtPassword.text.toString())
            .add("device_token", AppPreferences.getDeviceToken(this@LoginActivity))
            .add("app_version", AppPreferences.getVersionCode(this@LoginActivity))
            .add("timezone", -AppPreferences.getTimeZoneOffsetMinutes())
            .add("device_type", 256)
            .build()
        ApiClient.getApi(this).managerLogin(requestParams.params).enqueue(ManagerLoginCallback(this))
    }

    /**
     * Force update shows an ErrorDialog whose only button opens appUrl, so login does not continue
     * from it. Otherwise a ConfirmDialog lets Cancel continue into onLoginSuccess with the same
     * userData.
     */
    internal fun showUpdatePopup(updatePopup: UpdatePopup, userData: UserData) {
        val title = updatePopup.title
        val message = updatePopup.text
        val appUrl = updatePopup.appUrl
        if (updatePopup.isForceUpdate) {
            val dialog = ErrorDialog.AlertDialogBuilder(this@LoginActivity).apply {
                requestCode = 602
                setTitle(title)
                setMessage(message)
                setPositiveText(R.string.update_text)
                setOnPositiveClick { AppUtils.openUrl(this@LoginActivity, appUrl) }
            }
            dialog.build().show()
        } else {
            val dialog = ConfirmDialog.ConfirmDialogBuilder(this@LoginActivity).apply {
                requestCode = 601
                setTitle(title)
                setMessage(message)
                setPositiveText(R.string.update_text)
                setNegativeText(R.string.cancel_text)
                setListener(object : ConfirmDialog.ConfirmDialogListener {
                    override fun onPositiveClick() = AppUtils.openUrl(this@LoginActivity, appUrl)
                    override fun onNegativeClick() = onLoginSuccess(userData)
                })
            }
            dialog.build().show()
        }
    }

    internal fun onLoginSuccess(userData: UserData) {
        // The access token is stored first because checkSkipCardInRegion later reads it back from
        // AppPreferences.
        AppPreferences.saveAccessToken(this, userData.data.appAccessToken)
        AppPreferences.saveUserData(this, userData)

        // Keys rule definitions by actionType. A later entry with the same actionType overwrites
        // an earlier one. When ruleDefinition is null, mapActionType keeps its default.
        val ruleDefination = HashMap<Int?, RuleDefination?>()
        val actionTypeList = RuleDefinationLocal()

        if (userData.data.ruleDefinition != null) {
            for (i in userData.data.ruleDefinition.indices) {
                ruleDefination[userData.data.ruleDefinition[i].actionType] = userData.data.ruleDefinition[i]
            }
            actionTypeList.mapActionType = ruleDefination
        }

        if (actionTypeList.mapActionType != null && actionTypeList.mapActionType!!.size > 0) {
            AppPreferences.saveActionType(this, actionTypeList)
        } else {
            AppPreferences.saveActionType(this, actionTypeList)
        }
        AppPreferences.saveMapKeys(this, userData.data.map)
        AppPreferences.saveMapConfig(this, userData.data.userExtras.mapConfig)

        val message: String
        // An isDispatcher of 0 gets team id "0" and the admin trial message. Any other value gets
        // the active team id and the manager trial message. The message is used only by the
        // billing dialog below.
        if (userData.data.isDispatcher == 0) {
            AppPreferences.saveTeamId(this, "0")
            message = getString(R.string.admin_trail_period_expired)
        } else {
            AppPreferences.saveTeamId(this, AppUtils.getActiveTeamId(userData))
            message = getString(R.string.manager_trail_period_expired)
        }
        AppPreferences.setDispatcher(this, userData.data.isDispatcher)
        AppPreferences.setMerchant(this, userData.data.isMerchant)
        AppPreferences.saveDispatcherPermissions(this, userData.data.dispatcherPermissions)

        val bundle = Bundle()
        // Read only on the HomeActivity path.
        bundle.putInt("last_tab", 0)

        // The card check comes first, so when both popups are flagged and skipping is allowed, the
        // card chain wins. The loading dialog stays up there until SkipCardCallback dismisses it.
        if (userData.data.billingPopup.isShowCardPopup && userData.data.isSkipAddCard) {
            fetchCountryCode()
        } else if (userData.data.billingPopup.isShowBillingPopup) {
            LoadingDialog.dismiss()
            val builder = ErrorDialog.AlertDialogBuilder(this@LoginActivity).apply {
                setMessage(message)
                setPositiveText(R.string.ok_text)
                // Confirming the billing dialog logs the user out instead of entering the app.
                setOnPositiveClick { AppManager.getInstance().logout(this@LoginActivity) }
            }
            builder.build().show()
        } else {
            LoadingDialog.dismiss()
            ActivityNavigator.navigateTo(this, HomeActivity::class.java, bundle)
        }
    }

    internal fun setCrashlyticsUser(userData: UserData?) {
        // Runs only in live builds with non-null data. When isDispatcher is 1, dispatcherUserId
        // replaces userId. Any Crashlytics exception is swallowed, so login is not interrupted.
        if (ServerConfig.isLiveBuild() && userData != null && userData.data != null) {
            var userId = userData.data.userId
            if (userData.data.isDispatcher == 1) userId = userData.data.dispatcherUserId
            try {
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.setUserId(userId.toString())
                crashlytics.setCustomKey("Email", AppUtils.emptyIfNull(userData.data.email))
                crashlytics.setCustomKey("Username", AppUtils.emptyIfNull(userData.data.username))
            } catch (ignored: Exception) {
            }
        }
    }

    private fun fetchCountryCode() {
        // The country lookup reply goes through CountryCodeCallback into checkSkipCardInRegion. On
        // error that callback only dismisses the loading dialog.
        val call = ApiClient.getZohoApi().countryCode
        call.enqueue(CountryCodeCallback(this@LoginActivity, activity))
    }

    internal fun checkSkipCardInRegion(continentCode: String, countryCode: String) {
        // A JSONException while filling the map is printed, and the request is still sent with
        // whatever keys were added.
        val ipMap = JSONObject()
        try {
            ipMap.put("country_code", countryCode)
            Logger.log("country_code", countryCode)
            ipMap.put("continent_code", continentCode)
            Logger.log("continent_code", continentCode)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Sends the country and continent codes as ipconfig, with the access token that
        // onLoginSuccess stored. SkipCardCallback then decides whether skipping is offered.
        val requestParams = RequestParams.Builder()
            .add("access_token", AppPreferences.getAccessToken(this@LoginActivity))
            .add("ipconfig", ipMap)
            .build()
        ApiClient.getApi(this@LoginActivity).checkSkipCardInRegionManager(requestParams.params).enqueue(SkipCardCallback(this@LoginActivity))
    }

    internal fun openAddCard(isSkipCardOption: Boolean) {
        val bundle = Bundle()
        // True only when SkipCardCallback parsed the response and its isSkipCard was true.
        bundle.putBoolean("skip_card_option", isSkipCardOption)
        ActivityNavigator.navigateTo(this@LoginActivity, AddCardActivity::class.java, bundle)
    }

    override fun onBackPressed() {
        // Back, from the system button or login_ll_back, clears the task and returns to
        // SplashActivity rather than just finishing this screen.
        ActivityNavigator.navigateAndClear(this@LoginActivity, SplashActivity::class.java, null)
    }

    private fun openForgotPassword() {
        val bundle = Bundle()
        // Prefills the forgot-password screen with the typed email. Request code 320 is matched in
        // onActivityResult.
        bundle.putString("email", binding.loginEtEmail.text.toString())
        ActivityNavigator.navigateForResult(this, ForgetPasswordActivity::class.java, 320, bundle)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.login_btn_login -> {
                if (validateInputs()) login()
            }
            R.id.login_ll_back -> onBackPressed()
            R.id.login_tv_forget_password -> openForgotPassword()
            R.id.login_tv_server -> {
                showServerPicker()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On RESULT_OK for request 320, the email returned by ForgetPasswordActivity replaces the
        // field; a missing email becomes an empty string. An OK result is expected to carry an
        // Intent.
        if (requestCode == 320 && resultCode == Activity.RESULT_OK) {
            val bundle = data!!.extras
            if (bundle != null)
                binding.loginEtEmail.setText(AppUtils.emptyIfNull(bundle.getString("email")))
        }
    }
}
