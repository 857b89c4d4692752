/*
 * Runs the step shown after a signup succeeds: it logs in again with the stored access token,
 * saves the returned account data, and then shows a timed series of progress screens before
 * opening HomeActivity. onCreate inflates the binding, hides the later progress views and sends
 * the request. UserDataCallback keeps a reference to the activity, fills its userData field and
 * writes every setting to AppPreferences. Only after that does it reveal the success views and
 * start runAnimationSequence, so navigation happens only when the login succeeds.
 */
package com.lordato.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.operationsteam.manager.R
import com.lordato.binding.ActivitySuccessSignBinding
import com.lordato.models.userdata.UserData
import com.lordato.retrofit2.ApiCallback
import com.lordato.retrofit2.ApiClient
import com.lordato.retrofit2.ApiError
import com.lordato.retrofit2.RequestParams
import com.lordato.session.AppPreferences
import com.lordato.utils.ActivityNavigator
import com.lordato.utils.AppUtils

class SignupSuccessActivity : BaseActivity() {

    /**
     * Set in onCreate before initViews or any callback reads it.
     */
    private lateinit var binding: ActivitySuccessSignBinding
    /**
     * Null until UserDataCallback.onSuccess stores the response, so the non-null assertions are
     * used only inside that callback.
     */
    private  var userData: UserData?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySuccessSignBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Hides the two later-stage progress views before the request, so they appear only when
        // runAnimationSequence reaches them.
        initViews()

        loginWithAccessToken()
    }

    /**
     * Builds the login request from values stored in AppPreferences, plus a fixed device_type.
     */
    private fun loginWithAccessToken() {
        val params: RequestParams = RequestParams.Builder().apply {
            add("access_token", AppPreferences.getAccessToken(this@SignupSuccessActivity))
            add("device_token", AppPreferences.getDeviceToken(this@SignupSuccessActivity))
            add("app_version", AppPreferences.getVersionCode(this@SignupSuccessActivity))
            add("device_type", 256)
        }.build()

        // The call is asynchronous; the result arrives later in UserDataCallback.
        ApiClient.getApi(this)
            .accessTokenLogin(params.params)
            .enqueue(UserDataCallback(this))
    }

    /**
     * A nested class that reaches the activity through its constructor reference, so it can set
     * userData and touch the binding.
     */
    private class UserDataCallback(private val activity: SignupSuccessActivity) : ApiCallback<UserData>(activity, false, true) {

        override fun onSuccess(response: UserData) {
            with(activity) {
                userData = response
                AppPreferences.saveUserData(this, response)
                // Stores the appAccessToken from the response in place of the token that was used
                // for this request.
                AppPreferences.saveAccessToken(this, userData!!.data.appAccessToken)
                AppPreferences.saveMapKeys(this, userData!!.data.map)
                AppPreferences.saveMapConfig(this, userData!!.data.userExtras.mapConfig)

                // Set the appropriate team ID based on dispatcher status
                if (userData!!.data.isDispatcher == 0) {
                    AppPreferences.saveTeamId(this, "0")
                } else {
                    // Any non-zero isDispatcher value, for example 1, stores whatever
                    // AppUtils.getActiveTeamId derives from the full response; a value of 0 stores
                    // "0" instead.
                    AppPreferences.saveTeamId(
                        this,
                        AppUtils.getActiveTeamId(userData)
                    )
                }

                // Save additional preferences
                userData!!.let { user ->
                    AppPreferences.setDispatcher(this, user.data.isDispatcher)
                    AppPreferences.saveDispatcherPermissions(
                        this,
                        user.data.dispatcherPermissions
                    )
                }

                // Update UI
                binding.signUpSuccessProgress.visibility = View.GONE
                AppUtils.setAllVisibility(
                    View.VISIBLE,
                    binding.signUpSuccessImage,
                    binding.settingLandingProgress,
                    binding.settingLandingText
                )

                // Starts the timed reveal only after all preferences above have been written.
                runAnimationSequence()
            }
        }

        override fun onError(error: ApiError) {
        }
    }


    private fun initViews() {
        val successText: TextView = findViewById(R.id.tvSignUpSuccess)
        AppUtils.setAllVisibility(
            View.INVISIBLE,
            binding.settingLandingProgress,
            binding.initiatingProgress
        )
    }

    /**
     * Both delays are posted at the same moment, so they count from the same start: the landing
     * step finishes at about 1000 ms and the initiating step at about 2000 ms, and navigation
     * happens in the second step.
     */
    private fun runAnimationSequence() {
        with(binding) {
            settingLandingProgress.postDelayed({
                settingLandingProgress.visibility = View.GONE
                AppUtils.setAllVisibility(
                    View.VISIBLE,
                    settingLandingImage,
                    initiatingProgress,
                    initiatingText
                )
            }, 1000L)

            initiatingProgress.postDelayed({
                initiatingProgress.visibility = View.GONE
                AppUtils.setAllVisibility(
                    View.VISIBLE,
                    initiatingImage
                )
                // Passes on the extras this activity was started with.
                ActivityNavigator.startActivity(
                    this@SignupSuccessActivity,
                    HomeActivity::class.java,
                    intent.extras
                )
            }, 2000L)
        }
    }
}
