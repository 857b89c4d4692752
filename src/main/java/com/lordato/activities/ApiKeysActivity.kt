/*
 * Shows the stored access token and the user's API keys, and lets the user copy the token,
 * generate keys up to a limit of 15 and delete keys after confirming. Setup runs in a fixed order:
 * it reads the user from preferences, sets up the toolbar, shows the token, starts the key fetch
 * and wires the click listeners. Each server call is enqueued with its own nested callback that
 * holds the activity, changes the shared apiKeyModelList and then refreshes the adapter and the
 * generate button. The adapter is created only once a non-empty list first arrives, so it can
 * still be uninitialized while the screen is showing.
 */
package com.lordato.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.operationsteam.manager.R
import com.lordato.ViewIds
import com.lordato.adapters.ApiKeyAdapter
import com.lordato.common.dialog.AlertDialogBuilder
import com.lordato.common.dialog.ErrorDialog
import com.lordato.models.apiKeys.ApiKeyModel
import com.lordato.models.apiKeys.DeleteApiKeyRequest
import com.lordato.models.apiKeys.GenerateApiKeyResponse
import com.lordato.models.apiKeys.ViewUserApiKeyRequest
import com.lordato.models.apiKeys.ViewUserApiKeyResponse
import com.lordato.models.userdata.UserData
import com.lordato.retrofit2.ApiCallback
import com.lordato.retrofit2.ApiClient
import com.lordato.retrofit2.ApiError
import com.lordato.retrofit2.ApiResponse
import com.lordato.session.AppPreferences
import com.lordato.utility.plugin.Logger
import com.lordato.utils.AppUtils

class ApiKeysActivity : BaseActivity() {

    /**
     * Every callback and the adapter share this one list instance, so changes made here appear in
     * the RecyclerView once the adapter is notified.
     */
    private val apiKeyModelList: ArrayList<ApiKeyModel> by lazy { ArrayList() }
    /**
     * Assigned only by a fetch that returns keys or by the first successful generate; reading it
     * before either throws UninitializedPropertyAccessException, which is why
     * GenerateApiKeyCallback checks isInitialized.
     */
    private lateinit var viewApiKeyAdapter: ApiKeyAdapter
    /**
     * Each request reads userData.data.userId from here, so it must be assigned before any request
     * is built.
     */
    private lateinit var userData: UserData


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_api_keys)
        // Must come after setContentView because every step inside looks up views in this layout.
        loadUserAndSetup()
    }


    private fun setupClickListeners() {
        findViewById<ImageView>(ViewIds.image_view_tool_tip).setOnClickListener { showMaxKeysDialog() }
        findViewById<TextView>(ViewIds.text_view_copy_v1).setOnClickListener {
            // Copies whatever the token view shows, which is the value showAccessToken put there.
            AppUtils.copyToClipboard(this, findViewById<TextView>(ViewIds.text_view_v1_access_token).text.toString())
            AppUtils.showMessage(this, getString(R.string.token_key_copied), 1)
        }
        findViewById<TextView>(ViewIds.text_view_generate_keys).setOnClickListener {
            generateApiKey()
        }
        findViewById<TextView>(ViewIds.text_view_v2_api_documentation).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse("https://developer-docs.example/#") }
            startActivity(intent)
        }
    }

    private fun setupToolbar() {

        val toolbar = findViewById<View>(ViewIds.toolbar_api_key)
        toolbar.findViewById<TextView>(ViewIds.text_view_title).text = getString(R.string.api_keys)
        toolbar.findViewById<ImageView>(ViewIds.image_view_back).setOnClickListener { finish() }
    }

    private fun loadUserAndSetup() {
        // The !! means the screen needs saved user details and throws NullPointerException without
        // them; it runs first because the fetch started below reads userData.
        userData = AppPreferences.getUserDetails(this)!!
        setupToolbar()
        showAccessToken()
        setupClickListeners()
    }

    private fun showAccessToken() {
        findViewById<TextView>(ViewIds.text_view_v1_access_token).text = AppPreferences.getAccessToken(this)
        // The fetch is asynchronous, so the click listeners are wired before any keys arrive.
        fetchUserApiKey()
    }

    private fun fetchUserApiKey() {
        val access_token = AppPreferences.getAccessToken(this)
        val creator_id = userData.data.userId
        // Needs a stored access token because of the !!, and the numeric userId is sent as a
        // string.
        val request = ViewUserApiKeyRequest(access_token!!, creator_id.toString())
        ApiClient.getApi(this).getUserApiKey(request).enqueue(ViewUserApiKeyCallback(this))
    }

    /**
     * A nested rather than inner class, so it reaches the activity only through the reference it
     * is given; being inside ApiKeysActivity still lets it use private members.
     */
    private class ViewUserApiKeyCallback(val activity: ApiKeysActivity) :
        ApiCallback<ViewUserApiKeyResponse?>(activity, true, true) {

        override fun onSuccess(response: ViewUserApiKeyResponse?) {
            if (response != null) {
                val data = response.data
                // On a null response or an empty list nothing changes: the adapter stays
                // unassigned and the generate button keeps its layout state.
                if (!data.isNullOrEmpty()) {
                    // The fetch runs once per onCreate, so the list is empty before this append.
                    activity.getApiKeyList().addAll(data)
                    activity.viewApiKeyAdapter = ApiKeyAdapter(activity.getApiKeyList(), activity)
                    activity.findViewById<RecyclerView>(ViewIds.recycler_view_v2_api_keys).adapter = activity.viewApiKeyAdapter
                    // For example, 15 returned keys disable the generate button right away.
                    activity.updateGenerateButton()
                }

            }
        }

        override fun onError(error: ApiError?) {
            // Failures are only logged, so the screen stays as it was before the fetch.
            Logger.error(ApiKeysActivity::class.simpleName, "Error: ${error?.messageOrDefault}")
        }
    }

    private fun getApiKeyList(): ArrayList<ApiKeyModel> {
        return apiKeyModelList
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun deleteApiKey(model: ApiKeyModel) {
        val access_token = AppPreferences.getAccessToken(this)
        val creator_id = userData.data.userId
        // The key to delete is identified to the server by its api_key string.
        val request = DeleteApiKeyRequest(access_token!!, creator_id.toString(), model.api_key)
        ApiClient.getApi(this).deleteApiKey(request).enqueue(DeleteApiKeyCallback(this, model))
    }

    /**
     * Keeps the model so that, on success, this exact entry is removed from the list.
     */
    private class DeleteApiKeyCallback(val activity: ApiKeysActivity, val apiKeyModel: ApiKeyModel) :
        ApiCallback<ApiResponse?>(activity, true, true) {

        override fun onSuccess(response: ApiResponse?) {
            // The row is removed only after the server reports success, so a failed delete leaves
            // it on screen.
            activity.getApiKeyList().remove(apiKeyModel)
            activity.viewApiKeyAdapter.notifyDataSetChanged()
            AppUtils.showMessage(activity, activity.getString(R.string.key_deleted_successfully), 1)
            // Going from 15 keys to 14 enables the generate button again.
            activity.updateGenerateButton()
        }

        override fun onError(error: ApiError?) {
            Logger.error(ApiKeysActivity::class.simpleName, "Error: ${error?.messageOrDefault}")
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun generateApiKey() {
        val access_token = AppPreferences.getAccessToken(this)
        val creator_id = userData.data.userId
        // Generating uses the same request type as viewing, with the same token and creator id.
        val request = ViewUserApiKeyRequest(access_token!!, creator_id.toString())
        ApiClient.getApi(this).generateApiKey(request).enqueue(GenerateApiKeyCallback(this))
    }

    private class GenerateApiKeyCallback(val activity: ApiKeysActivity) :
        ApiCallback<GenerateApiKeyResponse?>(activity, true, true) {

        override fun onSuccess(response: GenerateApiKeyResponse?) {
            if (response != null) {
                // A missing data object or an empty key leaves the list and the button unchanged
                // and shows no message.
                val apiKey = response.data?.api_key
                if (!apiKey.isNullOrEmpty()) {
                    // The new key is added locally rather than refetched, so it has an empty
                    // creation date and key type 0 until the next load.
                    activity.getApiKeyList().add(ApiKeyModel(apiKey, creation_datetime = "", key_type = 0))
                    // The property reference is needed because isInitialized can only be checked
                    // on a lateinit property that way.
                    if (activity::viewApiKeyAdapter.isInitialized) {
                        activity.viewApiKeyAdapter.notifyDataSetChanged()
                    } else {
                        // No adapter yet when the user had no keys before
                        activity.viewApiKeyAdapter = ApiKeyAdapter(activity.getApiKeyList(), activity)
                        activity.findViewById<RecyclerView>(ViewIds.recycler_view_v2_api_keys).adapter = activity.viewApiKeyAdapter
                    }
                    activity.updateGenerateButton()
                    AppUtils.showMessage(activity, activity.getString(R.string.key_generated_successfully), 1)
                }
            }
        }

        override fun onError(error: ApiError?) {
            Logger.error(ApiKeysActivity::class.simpleName, "Error: ${error?.messageOrDefault}")
        }
    }

    private fun disableGenerateButton() {
        // Making it unclickable stops generateApiKey from being reached through the button, and
        // the dimmed color marks it as off.
        findViewById<TextView>(ViewIds.text_view_generate_keys).isClickable = false
        findViewById<TextView>(ViewIds.text_view_generate_keys).setTextColor(resources.getColor(R.color.black_50))
    }

    private fun enableGenerateButton() {
        findViewById<TextView>(ViewIds.text_view_generate_keys).isClickable = true
        findViewById<TextView>(ViewIds.text_view_generate_keys).setTextColor(resources.getColor(R.color.colorPrimary))
    }

    private fun updateGenerateButton() {
        // The same limit the tooltip dialog gives: 14 keys keep the button enabled, and 15 or more
        // disable it.
        if (getApiKeyList().size >= 15) disableGenerateButton()
        else enableGenerateButton()
    }

    private fun showMaxKeysDialog() {
        val builder = ErrorDialog.AlertDialogBuilder(this)
        builder.setMessage("You can generate a maximum of 15 keys")
        builder.setTitle("Note")
        builder.create().show()
    }

    /**
     * The one public method; the delete request is sent only after Confirm, Cancel does nothing,
     * and the dialog cannot be dismissed by tapping outside it.
     */
    fun confirmDeleteKey(apiKeyModel: ApiKeyModel) {
        val builder = AlertDialogBuilder(this)
        builder.setMessage("Are you sure want to delete this key")
        builder.setCancelable(false)
        builder.setPositiveButton("Confirm") { deleteApiKey(apiKeyModel) }
        builder.setNegativeButton("Cancel") { }
        builder.show()
    }


}
