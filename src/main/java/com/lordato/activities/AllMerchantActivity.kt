/*
 * Shows a searchable list of the logged-in user's merchants fetched from the server. onCreate
 * binds the views and loads the saved user data before it sends the request. The callback copies
 * the returned merchants into merchantList and builds the RecyclerView. Typing in the search field
 * filters the cached response and rebuilds the adapter. A successful result for request 550 clears
 * the search and fetches again, and going back hands isMerchantUpdated and the deleted merchant id
 * to the caller.
 */
package com.lordato.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.operationsteam.manager.R
import com.lordato.adapters.MerchantAdapter
import com.lordato.models.merchantDetails.AllMerchants
import com.lordato.models.merchantDetails.Data
import com.lordato.models.merchantDetails.Merchants
import com.lordato.models.userdata.UserData
import com.lordato.retrofit2.ApiCallback
import com.lordato.retrofit2.ApiClient
import com.lordato.retrofit2.ApiError
import com.lordato.retrofit2.RequestParams
import com.lordato.session.AppPreferences
import com.lordato.utils.ActivityNavigator
import com.lordato.utils.AppUtils

class AllMerchantActivity : BaseActivity(), View.OnClickListener {
    private lateinit var etSearchMerchant: EditText
    private lateinit var ivRemoveSearch: ImageView
    private lateinit var llBack: LinearLayout
    private lateinit var llAddMerchant: LinearLayout
    private lateinit var rvAllMerchant: RecyclerView

    /**
     * Holds the last server response. Filtering reads this rather than merchantList, so typing
     * before the first fetch succeeds changes nothing.
     */
    private var mAllMerchantData: Data? = null
    /**
     * Set only from a result bundle and passed back in onBackPressed. It stays null if no result
     * arrived.
     */
    private var merchantId: Int? = null

    private var mUserData: UserData? = null
    private lateinit var searchedMerchantsList: ArrayList<Merchants>
    private lateinit var merchantList: ArrayList<Merchants>
    private lateinit var allMerchantAdapter: MerchantAdapter

    /**
     * Becomes true after any successful result for request 550 and is never reset to false.
     */
    private var isMerchantUpdated: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_merchant_revamp)

        bindViews()

        // fetchMerchants dereferences mUserData with !!, so it must be loaded first. Missing user
        // data throws there.
        mUserData = AppPreferences.getUserData(this)
        fetchMerchants()
        setupListeners()
    }

    // Methods to be invoked first
    private fun bindViews() {
        // rvAllMerchant is not bound here, because populateRecyclerView looks it up on each call.
        etSearchMerchant = findViewById(R.id.activity_all_merchant_et_search)
        ivRemoveSearch = findViewById(R.id.activity_all_merchants_iv_remove_search)
        llBack = findViewById(R.id.activity_all_merchants_ll_back)
        llAddMerchant = findViewById(R.id.activity_all_merchants_ll_add_merchant)
    }

    private fun fetchMerchants() {
        // A fresh list on each fetch keeps a refetch from appending to the entries of the previous
        // response.
        merchantList = ArrayList()

        val params = RequestParams.Builder()
            .add("access_token", AppPreferences.getAccessToken(this))
            .add("user_id", mUserData!!.data.userId)
            .build().params

        // The response arrives later through AllMerchantsCallback, and the list is filled only
        // then.
        ApiClient.getApi(this).getMerchantDetailsWithPagination(params).enqueue(AllMerchantsCallback(this))
    }

    // Callbacks
    private inner class AllMerchantsCallback(activity: AllMerchantActivity?) :
        ApiCallback<AllMerchants>(activity, true, true) {

        /**
         * Failures are only logged, so whatever list was shown stays.
         */
        override fun onFailure(error: ApiError?) {
            Log.d("message", error.toString())
        }

        override fun onSuccess(response: AllMerchants) {
            mAllMerchantData = response.data
            // 0..size-1 is an empty range when size is 0, so an empty response shows an empty
            // list.
            for (merchants in 0..mAllMerchantData!!.merchant.size - 1) {
                merchantList!!.add(mAllMerchantData!!.merchant[merchants])
            }
            populateRecyclerView(merchantList!!)
        }
    }

    // Utilities
    private fun filterMerchants(inputText: String) {
        searchedMerchantsList = ArrayList<Merchants>()
        if (mAllMerchantData != null) {
            // An empty query restores every merchant from the last response, for example after the
            // search is cleared.
            if ("".equals(inputText, ignoreCase = true)) {
                searchedMerchantsList.clear()
                for (i in 0 until mAllMerchantData!!.merchant.size) {
                    searchedMerchantsList.add(mAllMerchantData!!.merchant[i])
                }
                populateRecyclerView(searchedMerchantsList)
            } else {
                searchedMerchantsList.clear()
                for (i in 0 until mAllMerchantData!!.merchant.size) {
                    // Username and email match ignoring case, while phone must contain the query
                    // exactly. For example, "ab" matches username "ABC", but a phone only matches
                    // its own digits.
                    if (mAllMerchantData!!.merchant[i].username
                            .contains(inputText, ignoreCase = true) ||
                        mAllMerchantData!!.merchant[i].email
                            .contains(inputText, ignoreCase = true) ||
                        mAllMerchantData!!.merchant[i].phone.contains(inputText)
                    ) {
                        searchedMerchantsList.add(mAllMerchantData!!.merchant[i])
                    }
                }
            }
            populateRecyclerView(searchedMerchantsList)
        }
    }

    /**
     * Each call builds a new layout manager and adapter over the given list instead of updating
     * the current adapter.
     */
    private fun populateRecyclerView(merchantsList: java.util.ArrayList<Merchants>) {
        rvAllMerchant = findViewById(R.id.rvAllMerchant)
        rvAllMerchant.layoutManager = LinearLayoutManager(this)
        allMerchantAdapter = MerchantAdapter(merchantsList, this)
        rvAllMerchant.adapter = allMerchantAdapter
    }

    private fun setupListeners() {
        AppUtils.setAllOnClickListener(
            this,
            llBack,
            llAddMerchant,
            ivRemoveSearch
        )

        etSearchMerchant.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                // The clear icon shows only while the field holds text.
                if (editable.toString().length == 0) {
                    ivRemoveSearch.visibility = View.GONE
                } else {
                    ivRemoveSearch.visibility = View.VISIBLE
                }
                filterMerchants(editable.toString())
            }
        })
    }

    private fun processResultIntent(data: Intent?) {
        val bundle = data!!.extras
        if (bundle != null) {
            // Kotlin concatenation turns a missing message into the text "null".
            val message = "" + bundle.getString("merchant_message")
            // Bundle.getInt gives 0 when the key is absent.
            merchantId = bundle.getInt("deleted_merchant_id")
            AppUtils.showDefaultSnackbar(this, message)
        }
    }

    // Contract
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or result code is passed to super only.
        if (requestCode == 550 && resultCode == RESULT_OK) {
            isMerchantUpdated = true
            // setText fires the TextWatcher, so the filter runs against the old response before
            // the new fetch returns.
            etSearchMerchant.setText("")
            ivRemoveSearch.visibility = View.GONE
            fetchMerchants()
            processResultIntent(data)
        }
    }

    override fun onBackPressed() {
        val resultIntent = Intent()
        // These extras are what the calling screen receives, whether or not anything changed.
        resultIntent.putExtra("is_merchant_updated", isMerchantUpdated)
        resultIntent.putExtra("deleted_merchant_id", merchantId)
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.activity_all_merchants_ll_back -> {
                AppUtils.hideKeyboardFromFocus(this)
                onBackPressed()
            }
            R.id.activity_all_merchants_ll_add_merchant -> ActivityNavigator.startActivity(
                this,
                AddMerchantActivity::class.java
            )
            // Clearing the text triggers the watcher, which hides this icon and shows the full
            // list.
            R.id.activity_all_merchants_iv_remove_search -> etSearchMerchant.setText("")
        }
    }
}
