/*
 * Runs the manager sign-up screen. It collects name, e-mail, password, phone and dial code, and
 * checks the e-mail with the server when that field loses focus. Pressing sign-up runs
 * validateInput, then fetchCountryCode; its callback stores the country and continent codes and
 * calls registerManager, whose callback saves the session and opens the next screen. The three
 * nested callback classes write straight into this activity's private fields, so
 * isEmailAlreadyAvailable, countryCode, continentCode and isSignupInProgress are state shared
 * between UI handlers and network results. isSignupInProgress stops a second sign-up chain from
 * starting until a failure callback clears it.
 */
package com.lordato.activities

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import com.operationsteam.manager.R
import com.lordato.BaseApplication
import com.lordato.binding.ActivitySignupBinding
import com.lordato.models.BaseModel
import com.lordato.models.BranchData
import com.lordato.models.PolicyData
import com.lordato.models.getCountryCode.Data
import com.lordato.models.getCountryCode.GetCountryCode
import com.lordato.models.userdata.UserData
import com.lordato.retrofit2.ApiClient
import com.lordato.retrofit2.ApiCallback
import com.lordato.retrofit2.ApiError
import com.lordato.retrofit2.ApiResponse
import com.lordato.retrofit2.RequestParams
import com.lordato.session.AppPreferences
import com.lordato.common.dialog.LoadingDialog
import com.lordato.utils.ActivityNavigator
import com.lordato.utils.AppUtils
import lib.countrypicker.model.CountryInfo
import country.picker.dialog.CountryPickerDialog
import country.picker.dialog.CountryPickerListener
import org.json.JSONException
import org.json.JSONObject

class SignUpActivity : BaseActivity(), View.OnClickListener,
    CountryPickerListener {

    private lateinit var binding: ActivitySignupBinding
    private var pbEmail: ProgressBar? = null
    private var cbsignupTndC: CheckBox? = null
    private var tvAlreadyHaveAccount: TextView? = null
    private lateinit var countryPicker: CountryPickerDialog

    /**
     * Both stay empty until CountryCodeCallback fills them, and registerManager is only called
     * from that callback, so the request always carries the fetched values.
     */
    private var countryCode: String = ""
    private var continentCode: String = ""
    /**
     * Holds the result of the last server e-mail check: EmailCheckCallback sets it true on any
     * failure and false on success. validateInput refuses to register while it is true.
     */
    private var isEmailAlreadyAvailable = false
    private var isPasswordShowing = false
    private var policyData: PolicyData? = null
    /**
     * Set when the sign-up chain starts and cleared only by a failure callback. On success the
     * activity moves on instead.
     */
    private var isSignupInProgress = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySignupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setActivity(this)
        initViews()
        setupFocusListeners()
    }

    private fun initViews() {
        pbEmail = findViewById(R.id.pbEmail)
        tvAlreadyHaveAccount = findViewById(R.id.tvAlreadyHaveAccount)
        countryPicker = CountryPickerDialog.newInstance(getString(R.string.edit_profile_et_country_hint)).apply {
            setCountriesList(AppUtils.getCountryList())
        }
        cbsignupTndC = findViewById(R.id.cbsignupTndC)

        val info = CountryInfo.getDefaultCountry(this)
        // Uses the dial code of the device's default country, or "+1" when no default country is
        // found.
        binding.countryCodeText.setText(if (info != null) info.dialCode else "+1")

        // The link spans below read policyData with !!, so it must be filled before any link can
        // be tapped. It is always null here on the first run, so this branch sets it.
        if (policyData == null) {
            policyData = PolicyData().also {
                it.termsAndConditions = "https://company.example/terms-conditions"
                it.cookingPolicy = "https://company.example/terms-conditions"
                it.privacyPolicy = "https://company.example/terms-conditions"
            }
        }

        setupLinkTexts()
        setupPasswordToggle()
    }

    private fun setupLinkTexts() {
        val termsAndPolicy = StringBuilder(getString(R.string.by_clicking_sign_up_you_agree))
        val termsText = SpannableString(getString(R.string.terms))
        val privacyText = SpannableString(getString(R.string.privacy_policy))
        val haveAccount = StringBuilder(getString(R.string.already_have_an_account))
        val loginText = SpannableString(getString(R.string.login_text))

        // Opens the privacy policy URL in WebViewActivity, passing the URL and a header title as
        // extras.
        val cleanClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putString("url_webview", policyData!!.privacyPolicy)
                bundle.putString("header_webview", getString(R.string.privacy_policy))
                ActivityNavigator.openWithExtras(this@SignUpActivity, WebViewActivity::class.java, bundle, false)
            }

            // Keeps the span's default link drawing but turns off the underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }

        val privacyTermsClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putString("url_webview", policyData!!.termsAndConditions)
                bundle.putString("header_webview", getString(R.string.terms_of_service))
                ActivityNavigator.openWithExtras(this@SignUpActivity, WebViewActivity::class.java, bundle, false)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }

        val loginClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                ActivityNavigator.open(this@SignUpActivity, LoginActivity::class.java)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }

        // Each span covers its whole word, so a tap on any character of it fires the handler.
        // Exclusive bounds keep text appended at either edge outside the span.
        termsText.setSpan(privacyTermsClick, 0, termsText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        privacyText.setSpan(cleanClick, 0, privacyText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        loginText.setSpan(loginClick, 0, loginText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The result reads as "<agree text> <terms> <and> <privacy>.". LinkMovementMethod is what
        // routes taps to the ClickableSpans, and the transparent highlight hides the tap
        // background.
        findViewById<TextView>(R.id.signup_tv_terms_and_conditions).apply {
            text = termsAndPolicy
            append(" ")
            append(termsText)
            append(" " + getString(R.string.and_text) + " ")
            append(privacyText)
            append(".")
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }

        tvAlreadyHaveAccount!!.apply {
            text = haveAccount
            append(" ")
            append(loginText)
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
    }

    /**
     * Each tap flips isPasswordShowing. Hidden mode uses the password text variation and shows the
     * "show" icon; visible mode uses plain text and shows the "hide" icon.
     */
    private fun setupPasswordToggle() {
        binding.passwordImage.setOnClickListener {
            if (isPasswordShowing) {
                isPasswordShowing = false
                binding.passwordImage.setImageDrawable(getDrawable(R.drawable.ic_password_show))
                binding.passwordEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                isPasswordShowing = true
                binding.passwordImage.setImageDrawable(getDrawable(R.drawable.ic_password_hide))
                binding.passwordEditText.inputType = InputType.TYPE_CLASS_TEXT
            }
            // Changing inputType can move the cursor, so it is put back at the end of the typed
            // text.
            binding.passwordEditText.run { setSelection(text.length) }
        }
    }

    /**
     * Routes sign-up, country code and back taps to onClick.
     */
    private fun setupFocusListeners() {
        AppUtils.setAllOnClickListener(
            this,
            binding.btnSignUp,
            findViewById(R.id.tvCountryCode),
            findViewById(R.id.signup_ll_back)
        )
        // Check the e-mail with the server once the field loses focus
        binding.emailEditText.setOnFocusChangeListener { _, hasFocus ->
            if (!AppUtils.isNullOrEmpty(binding.emailEditText.text.toString()) && !hasFocus) {
                // The checks run in order: network first, then format, and only a well-formed
                // address goes to the server. An empty field is skipped entirely.
                val validEmail = isValidEmail(binding.emailEditText.text.toString())
                when {
                    !AppUtils.isNetworkAvailable(this) -> AppUtils.showToast(
                        this,
                        getString(R.string.not_connected_to_internet_text)
                    )

                    !validEmail -> AppUtils.showToast(
                        this,
                        getString(R.string.PleaseEnterValidEmail)
                    )

                    else -> checkEmailAvailability()
                }
            }
        }
    }

    private fun isValidEmail(email: CharSequence): Boolean =
        email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * Shows the e-mail spinner, which EmailCheckCallback hides on either outcome. Until the reply
     * arrives, isEmailAlreadyAvailable keeps its previous value.
     */
    private fun checkEmailAvailability() {
        pbEmail!!.visibility = View.VISIBLE
        val params = RequestParams.Builder().apply {
            add("email", binding.emailEditText.text.toString())
        }.build()

        ApiClient.getApi(this).checkEmailAlreadyExists(params.params)
            .enqueue(EmailCheckCallback(this))
    }

    /**
     * Returns false at the first failing rule: no network, then the field checks, then the terms
     * checkbox, then an e-mail the server has reported.
     */
    private fun validateInput(): Boolean {
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showToast(this, getString(R.string.not_connected_to_internet_text))
            return false
        }

        // The && chain short-circuits, so only the first invalid field among name, e-mail,
        // password and phone reports its error.
        var isValid = validateClass.checkName(
            binding.nameEditText, getString(R.string.empty_name_string_message), this
        ) && validateClass.checkEmail(binding.emailEditText, this) &&
                validateClass.checkPassword(
            binding.passwordEditText,
            this
        ) && validateClass.checkPhone(binding.phoneEditText, this)

        // The checkbox is only checked, and its message only shown, when all fields already
        // passed.
        isValid = isValid && validateClass.checkCheckBox(
            this, cbsignupTndC, getString(R.string.please_accept_the_terms_and_privacy_policy_to_proceed)
        )

        if (!isValid) return false

        if (isEmailAlreadyAvailable) {
            AppUtils.showMessage(this, getString(R.string.email_alreay_exist), 0)
            return false
        }
        return true
    }

    // The country and continent codes are sent along with the registration
    private fun fetchCountryCode() {
        ApiClient.getZohoApi().countryCode
            .enqueue(CountryCodeCallback(this, activity))
    }

    private fun registerManager() {
        // First word is the first name, the remaining words the last name
        val nameParts = binding.nameEditText.text.toString().trim().split("\\s+".toRegex())
        val firstName = nameParts[0]
        val lastName = StringBuilder().apply {
            for (i in 1 until nameParts.size) append(" ").append(nameParts[i])
        }.toString().trim()

        // Holds the codes fetched by CountryCodeCallback. A JSONException is only printed, so the
        // request is still sent.
        val ipConfig = JSONObject().apply {
            try {
                put("country_code", countryCode)
                Log.v("country_code", countryCode)
                put("continent_code", continentCode)
                Log.v("continent_code", continentCode)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        val branchData = AppPreferences.getBranchData(this)
        val params = RequestParams.Builder().apply {
            add("email", AppUtils.getText(binding.emailEditText))
            add("first_name", firstName)
            add("last_name", lastName)
            add("password", AppUtils.getText(binding.passwordEditText))
            add("phone", AppUtils.getText(binding.phoneEditText))
            add("country_phone_code", binding.countryCodeText.text.toString())
            add("device_token", AppPreferences.getDeviceToken(this@SignUpActivity))
            add("app_version", AppPreferences.getVersionCode(this@SignUpActivity))
            // Sends the negated offset: for example, a stored offset of -300 is sent as 300.
            add("timezone", -AppPreferences.getTimeZoneOffsetMinutes())
            add("ipconfig", ipConfig)

            // With no saved branch data, source and medium are the app keys. Otherwise each branch
            // value goes through valueOrDefault, with the matching app key as the default.
            if (branchData == null) {
                add("source", AppPreferences.appKey)
                add("medium", AppPreferences.appKeyAlt)
            } else {
                add("source", AppUtils.valueOrDefault(branchData.source, AppPreferences.appKey))
                add("medium", AppUtils.valueOrDefault(branchData.medium, AppPreferences.appKeyAlt))
            }
            add("device_type", 256)
        }.build()

        ApiClient.getApi(this).registerManagerToServer(params.params)
            .enqueue(RegisterCallback(this@SignUpActivity))
    }

    /**
     * The flag tells AddCardActivity whether skipping card entry is offered.
     */
    private fun navigateToAddCard(skipCard: Boolean) {
        ActivityNavigator.openNext(this, AddCardActivity::class.java, Bundle().apply {
            putBoolean("skip_card_option", skipCard)
        })
    }

    /**
     * Used by both the system back button and the on-screen back control.
     */
    private fun goToSplash() {
        ActivityNavigator.openPrevious(this, SplashActivity::class.java, null)
    }

    /**
     * Writes the chosen dial code into the field and closes the picker. The keyboard is hidden 200
     * ms later, after the dialog has gone.
     */
    override fun onSelectCountry(name: String, code: String, dialCode: String, flag: Int) {
        binding.countryCodeText.setText(dialCode)
        countryPicker.dismiss()
        Handler().postDelayed({
            AppUtils.hideKeyboardForView(this, binding.countryCodeText)
        }, 200)
    }

    override fun onBackPressed() {
        goToSplash()
    }

    override fun onClick(v: View) {
        // Taps rejected by AppUtils.isMultipleClickAllowed are ignored for every control here.
        if (!AppUtils.isMultipleClickAllowed()) return
        when (v.id) {
            R.id.btnSignUp -> {
                // Validation runs before the in-progress check, so its messages still appear while
                // a request is pending. The loading dialog shown here is dismissed in
                // RegisterCallback.onSuccess.
                if (validateInput() && !isSignupInProgress) {
                    isSignupInProgress = true
                    LoadingDialog.show(this)
                    fetchCountryCode()
                }
            }
            R.id.signup_ll_back -> goToSplash()
            R.id.tvCountryCode -> {
                AppUtils.hideKeyboardForView(this, binding.countryCodeText)
                countryPicker = CountryPickerDialog.newInstance(getString(R.string.edit_profile_et_country_hint)).apply {
                    setCountriesList(AppUtils.getCountryList())
                }
                countryPicker.show(supportFragmentManager,"COUNTRY_PICKER")
                countryPicker.setListener(this)
            }
        }
    }

    /**
     * Nested classes can reach the activity's private fields, which is how results reach the
     * shared state. A success reply marks the e-mail as free. A failure marks it as taken and
     * shows the server message on the field.
     */
    class EmailCheckCallback(private val activity: SignUpActivity) : ApiCallback<ApiResponse>(activity, false, false) {
        override fun onSuccess(t: ApiResponse) {
            activity.pbEmail!!.visibility = View.GONE
            activity.isEmailAlreadyAvailable = false
        }

        override fun onFailure(e: ApiError) {
            activity.pbEmail!!.visibility = View.GONE
            activity.binding.emailEditText.error = e.getMessageOrDefault()
            activity.isEmailAlreadyAvailable = true
        }
    }

    /**
     * The base callback receives the activity's activity property, while the explicit reference is
     * used to store the codes. Success copies the country and continent codes, then starts
     * registerManager. Failure only clears isSignupInProgress.
     */
    class CountryCodeCallback(private val activity: SignUpActivity, act: Activity) : ApiCallback<BaseModel>(act, false, false) {
        override fun onSuccess(t: BaseModel) {
            val response = GetCountryCode().apply {
                data = t.toResponseModel(Data::class.java)
                geo = t.geo
                original = t.original
            }
            activity.continentCode = response.data.continentCode
            activity.countryCode = response.data.countryCode
            activity.registerManager()
        }

        override fun onFailure(e: ApiError) {
            Log.d("failed", "apiHit failed")
            activity.isSignupInProgress = false
        }

    }

    /**
     * On success it saves the access token and user data and replaces the saved branch data with
     * an empty BranchData.
     */
    class RegisterCallback(private val activity: SignUpActivity) : ApiCallback<UserData>(activity, false, true) {
        override fun onSuccess(userData: UserData) {
            LoadingDialog.dismiss()
            BaseApplication.getInstanceSafe()?.sendEvent(
                "Onboarding",
                "Signup Clicked",
                "onboarding"
            )
            AppPreferences.saveAccessToken(activity, userData.data.appAccessToken)
            AppPreferences.saveUserData(activity, userData)
            AppPreferences.saveBranchData(activity, BranchData())

            // isSkipCard picks the next screen. For -1 it opens SignupSuccessActivity and forwards
            // this activity's intent extras. For 1 it opens add-card with skipping offered. Any
            // other value opens add-card without skipping.
            if (userData.data.isSkipCard == -1) {
                ActivityNavigator.openNext(activity, SignupSuccessActivity::class.java, activity.intent.extras)
            } else {
                activity.navigateToAddCard(userData.data.isSkipCard == 1)
            }
        }

        /**
         * Clearing the flag lets the sign-up button start a new attempt.
         */
        override fun onFailure(e: ApiError) {
            Log.d("Failed", "Register manager to server failed")
            activity.isSignupInProgress = false
        }
    }
}
