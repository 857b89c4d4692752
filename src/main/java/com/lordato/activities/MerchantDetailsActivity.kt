/*
 * Shows one merchant's details and lets an operator edit, delete, block or unblock that merchant.
 * onCreate binds the views, wires the clicks, builds a Merchant from the "username" and
 * "merchantid" intent extras, then requests the preview report. A successful report fills the
 * fields, sets merchantStatus and replaces the Merchant with the server's id and first name. The
 * options menu and the block dialog both read merchantStatus. Delete returns a result to the
 * caller and finishes; block reloads the report; edit fetches full merchant data before opening
 * AddMerchantActivity.
 */
package com.lordato.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.operationsteam.manager.R
import com.lordato.models.BaseModel
import com.lordato.models.MerchantDataModel.MerchantData
import com.lordato.models.MerchantDataModel.MerchantReport
import com.lordato.models.MerchantList.Merchant
import com.lordato.models.userdata.Data
import com.lordato.retrofit2.ApiCallback
import com.lordato.retrofit2.ApiClient
import com.lordato.retrofit2.ApiError
import com.lordato.retrofit2.RequestParams
import com.lordato.session.AppPreferences
import com.lordato.utils.ActivityNavigator
import com.lordato.utils.AppUtils
import com.lordato.utils.TypefaceManager
import com.lordato.common.dialog.ConfirmDialog

class MerchantDetailsActivity : BaseActivity(), View.OnClickListener, PopupMenu.OnMenuItemClickListener
{

    // Status taken from the report: 0 means blocked, -1 means the report had no active flag, and
    // any other value is shown as active. It starts at 0, so until a report loads, the menu and
    // the block dialog treat the merchant as blocked.
    private var merchantStatus = 0

    private lateinit var llPreviewData: ConstraintLayout
    // First built from the intent extras, then replaced in bindMerchantReport. Edit, delete, block
    // and view-agents all read the current value when they run.
    private lateinit var merchant: Merchant

    private lateinit var llBack: LinearLayout
    private lateinit var etMerchantId: TextView
    private lateinit var etMerchantEmail: TextView
    private lateinit var etMerchantPhone: TextView
    private lateinit var etMerchantCompanyAddress: TextView
    private lateinit var etMerchantStatus: TextView
    private lateinit var etMerchantTotalAgents: TextView
    private lateinit var etMerchantFailedTasks: TextView
    private lateinit var etMerchantCompletedTasks: TextView
    private lateinit var tvMerchantNameHeader: TextView
    private lateinit var llOptions: LinearLayout
    private lateinit var btnViewAgents: Button
    private lateinit var rbMerchantRating: RatingBar

    /**
     * On activity created.
     *
     * @param savedInstanceState the saved instance state
     */
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before bindViews looks up any of the ids below.
        setContentView(R.layout.activity_merchant_details_revamp)

        // The order matters: listeners need bound views, and loadPreviewData reads
        // merchant.userId, which is only set once readIntentExtras has run.
        bindViews()
        setClickListeners()
        readIntentExtras()
        loadPreviewData()
    }

    // Both extras are required; a missing one throws at the !! call. The id arrives as a string
    // and is turned into an Int through AppUtils.parseIntSafe.
    private fun readIntentExtras()
    {
        // fetch data from intent extras
        val username = intent.getStringExtra("username")!!
        val userID = intent.getStringExtra("merchantid")!!
        val userId = AppUtils.parseIntSafe(userID)

        // create merchant model with name and id
        merchant = Merchant(userId, username)
    }

    private fun bindViews()
    {
        llBack = findViewById(R.id.header_common_ll_back)
        etMerchantId = findViewById(R.id.merchant_details__et_merchant_id)
        etMerchantEmail = findViewById(R.id.merchant_details__et_merchant_email)
        etMerchantPhone = findViewById(R.id.merchant_details__et_merchant_phone)
        etMerchantCompanyAddress = findViewById(R.id.merchant_details__et_merchant_company_address)
        etMerchantStatus = findViewById(R.id.merchant_details__et_merchant_status)

        tvMerchantNameHeader = findViewById(R.id.header_common_tv_heading)
        llOptions = findViewById(R.id.ll_options)
        etMerchantTotalAgents = findViewById(R.id.merchant_details__et_merchant_total_agents)
        etMerchantFailedTasks = findViewById(R.id.merchant_details__et_merchant_failed_tasks)
        etMerchantCompletedTasks = findViewById(R.id.merchant_details__et_merchant_completed_tasks)
        rbMerchantRating = findViewById(R.id.merchant_details_merchnat_rb_rating)
        llPreviewData = findViewById(R.id.merchant_details__ll_view)
        btnViewAgents = findViewById(R.id.merchant_details_btn_view_agents)

        // show options menu
        llOptions.visibility = View.VISIBLE
    }

    // Requests the merchant report and binds it on success. It runs from onCreate and again after
    // each successful block or unblock.
    private fun loadPreviewData()
    {
        val data: Data = AppPreferences.getUserData(this).data

        val userId = data.getUserId()

        // Dispatchers send the dispatcher account's user id rather than their own. For example, a
        // user with isDispatcher 1 sends getDispatcherUserId(), and any other value sends
        // getUserId().
        val dispatcherUserId: Int = if (data.isDispatcher == 1)
        {
            data.getDispatcherUserId()
        } else
        {
            userId
        }

        val requestParameters: RequestParams
        requestParameters = RequestParams.Builder()
            .add("access_token",
                AppPreferences.getAccessToken(this@MerchantDetailsActivity))
            .add("user_id", dispatcherUserId)
            .add("merchant_id", merchant.userId)
            .build()
        ApiClient.getApi(this@MerchantDetailsActivity)
            .previewData(requestParameters.getParams())
            .enqueue(object : ApiCallback<MerchantReport>(this@MerchantDetailsActivity, false, true)
            {
                // Hides the details panel and the agents button, so a failed reload also hides
                // data that an earlier success had shown.
                override fun onFailure(error: ApiError?)
                {
                    llPreviewData.visibility = View.GONE
                    Log.d("message", error.toString())
                    btnViewAgents.visibility = View.GONE
                }

                override fun onSuccess(merchantReport: MerchantReport)
                {
                    bindMerchantReport(merchantReport)
                }
            })
    }

    // Copies the report into the views and sets merchantStatus, which the menu and the block
    // dialog read later.
    private fun bindMerchantReport(merchantReport: MerchantReport)
    {
        etMerchantEmail.text = merchantReport.data.email
        etMerchantPhone.text = merchantReport.data.phone
        etMerchantCompanyAddress.text = merchantReport.data.address
        etMerchantId.text = merchantReport.data.merchantId.toString()
        tvMerchantNameHeader.text = merchantReport.data.firstName
        // A null active flag becomes -1. That branch leaves the status text and colour as they
        // were, so after a reload the previous label stays on screen.
        if (merchantReport.data.getIsActive() != null)
        {
            merchantStatus = merchantReport.data.getIsActive()!!.toInt()
        } else
        {
            merchantStatus = -1
        }

        // For example, 0 shows the blocked string in the cancelled colour, while 1, or any other
        // value except -1, shows the active string in the success colour.
        when (merchantStatus)
        {
            0 ->
            {
                etMerchantStatus.text = getString(R.string.merchant_blocked)
                etMerchantStatus.setTextColor(ContextCompat.getColor(this,
                    R.color.status_canceled))
            }

            -1 ->
            {
            }

            else ->
            {
                etMerchantStatus.text = getString(R.string.active_text)
                etMerchantStatus.setTextColor(ContextCompat.getColor(this,
                    R.color.status_successful))
            }
        }

        // set fonts to views
        styleDetailViews()

        // make preview details view visible
        llPreviewData.visibility = View.VISIBLE

        etMerchantTotalAgents.text = merchantReport.data.totalAgents.toString()
        etMerchantFailedTasks.text = merchantReport.data.failedTask.toString()
        etMerchantCompletedTasks.text = merchantReport.data.completedTask.toString()
        val ratingValue = merchantReport.data.merchantRating
        // The report's rating value is converted to a Float for the RatingBar.
        rbMerchantRating.rating = ratingValue.toFloat()
        btnViewAgents.visibility = View.VISIBLE

        // create merchant model with name and id
        merchant = Merchant(merchantReport.data.merchantId, merchantReport.data.firstName)
    }

    // Applies the normal typeface to each detail text view, one call per view. The header and the
    // rating bar are left as they are. It runs every time a report is bound.
    private fun styleDetailViews()
    {
        TypefaceManager.applyToTextViews(this, Typeface.NORMAL, etMerchantId)
        TypefaceManager.applyToTextViews(this, Typeface.NORMAL, etMerchantEmail)
        TypefaceManager.applyToTextViews(this, Typeface.NORMAL, etMerchantPhone)
        TypefaceManager.applyToTextViews(this, Typeface.NORMAL, etMerchantStatus)
        TypefaceManager.applyToTextViews(this, Typeface.NORMAL, etMerchantCompanyAddress)
        TypefaceManager.applyToTextViews(this, Typeface.NORMAL, etMerchantCompletedTasks)
        TypefaceManager.applyToTextViews(this, Typeface.NORMAL, etMerchantFailedTasks)
        TypefaceManager.applyToTextViews(this, Typeface.NORMAL, etMerchantTotalAgents)
    }

    /**
     * Sets the click listeners.
     */
    private fun setClickListeners()
    {
        // The activity is the single listener for all three views, and onClick routes each click
        // by view id.
        AppUtils.setAllOnClickListener(this, llBack, llOptions, btnViewAgents)
    }

    override fun onClick(view: View?)
    {
        // Any id not listed is ignored. A null view throws at the !!.
        when (view!!.id)
        {
            R.id.header_common_ll_back -> onBackPressed()
            R.id.ll_options -> showOptionsMenu(view)
            R.id.merchant_details_btn_view_agents -> openAllAgents()
        }
    }

    // Inflates the merchant menu and anchors it to the tapped view. The second item, index 1, is
    // renamed from merchantStatus: 1 shows the block title, 0 shows the unblock title, and -1
    // keeps the title from the menu resource. Because the menu is renamed after show(), the item
    // order in the menu file must keep this item at index 1.
    private fun showOptionsMenu(view: View)
    {
        val popup = PopupMenu(this, view, 0, 0, R.style.appPopupMenu)
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.menu_merchant_details, popup.menu)
        popup.setOnMenuItemClickListener(this)
        popup.show()

        val menu = popup.menu
        if (merchantStatus == 1)
        {
            menu.getItem(1).setTitle(R.string.block_merchant)
        } else if (merchantStatus == 0)
        {
            menu.getItem(1).setTitle(R.string.unblock_merchant)
        }
    }

    // Returns true for every item, including ids it does not handle, so each click counts as
    // consumed.
    override fun onMenuItemClick(item: MenuItem?): Boolean
    {
        when (item!!.itemId)
        {
            R.id.menu_edit_merchant -> openEditMerchant()

            R.id.menu_delete_merchant -> showDeleteConfirmDialog()

            R.id.menu_block_merchant -> showBlockConfirmDialog()
        }
        return true
    }

    private fun showBlockConfirmDialog()
    {
        val message: String

        // Status 1 asks to confirm a block; 0, -1 or any other value asks to confirm an unblock.
        message = if (merchantStatus == 1)
        {
            getString(R.string.block_confirm_message)
        } else
        {
            getString(R.string.unblock_confirm_message)
        }
        val dialogBuilder = ConfirmDialog.Builder(this)
        dialogBuilder.setMessage(message)
        dialogBuilder.setPositiveButton(R.string.confirm)
        dialogBuilder.setNegativeButton(R.string.cancel_text)
        dialogBuilder.setListener(object : ConfirmDialog.Listener
        {
            // Cancelling only closes the dialog; no request is sent.
            override fun onCancel()
            {
            }

            override fun onConfirm()
            {
                val requestParameters: RequestParams.Builder
                requestParameters = RequestParams.Builder()
                    .add("access_token",
                        AppPreferences.getAccessToken(this@MerchantDetailsActivity))
                    .add("merchant_id", merchant.userId)
                // The value sent depends only on merchantStatus at confirm time: an active
                // merchant (1) is blocked, and any other status, including -1, is unblocked.
                if (merchantStatus == 1)
                {
                    requestParameters.add("is_blocked", 1)
                } else
                {
                    requestParameters.add("is_blocked", 0)
                }
                ApiClient.getApi(this@MerchantDetailsActivity)
                    .blockMerchant(requestParameters.build().getParams())
                    .enqueue(object : ApiCallback<BaseModel>(this@MerchantDetailsActivity, true, true)
                    {
                        // A failed block only logs the error, and merchantStatus stays unchanged.
                        override fun onFailure(error: ApiError?)
                        {
                            Log.d("message", error.toString())
                        }

                        override fun onSuccess(baseModel: BaseModel)
                        {
                            // Reloading refreshes merchantStatus, so the next time the menu opens
                            // it offers the opposite action.
                            loadPreviewData()
                            AppUtils.showDefaultSnackbar(this@MerchantDetailsActivity, baseModel.message)
                        }
                    })
            }
        })
        val confirmDialog = dialogBuilder.build()
        confirmDialog.show()
    }

    private fun showDeleteConfirmDialog()
    {
        val dialogBuilder = ConfirmDialog.Builder(this)
        dialogBuilder.setMessage(R.string.delete_confirm_message)
        dialogBuilder.setPositiveButton(R.string.confirm)
        dialogBuilder.setNegativeButton(R.string.cancel_text)
        dialogBuilder.setListener(object : ConfirmDialog.Listener
        {
            override fun onCancel()
            {
            }

            override fun onConfirm()
            {
                val requestParameters: RequestParams
                requestParameters = RequestParams.Builder()
                    .add("access_token",
                        AppPreferences.getAccessToken(this@MerchantDetailsActivity))
                    .add("merchant_id", merchant.userId)
                    .build()
                ApiClient.getApi(this@MerchantDetailsActivity)
                    .deleteMerchant(requestParameters.getParams())
                    .enqueue(object : ApiCallback<BaseModel>(this@MerchantDetailsActivity, true, true)
                    {
                        override fun onFailure(error: ApiError?)
                        {
                            // A failed delete only logs the error, and the screen stays open.
                            Log.d("message", error.toString())
                        }

                        // Sends RESULT_OK back to the caller with the server message and the
                        // deleted merchant id, then closes with a slide-out animation. The
                        // transition is set right after finish() so that it applies to this exit.
                        override fun onSuccess(baseModel: BaseModel)
                        {
                            val bundle = Bundle()
                            bundle.putString("merchant_message", baseModel.message)
                            bundle.putInt("deleted_merchant_id", merchant.userId)
                            val intent = Intent()
                            intent.putExtras(bundle)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                            overridePendingTransition(R.anim.left_in, R.anim.right_out)
                        }
                    })
            }
        })

        val confirmDialog = dialogBuilder.build()
        confirmDialog.show()
    }

    // Fetches the full merchant record, sending merchant.userId as user_id, and passes it as a
    // parcelable under "merchant_data" to AddMerchantActivity. Nothing opens if the request fails.
    private fun openEditMerchant()
    {
        val requestParameters: RequestParams
        requestParameters = RequestParams.Builder()
            .add("access_token",
                AppPreferences.getAccessToken(this))
            .add("user_id", merchant.userId)
            .build()
        ApiClient.getApi(this)
            .getMerchantData(requestParameters.getParams())
            .enqueue(object : ApiCallback<MerchantData>(this, true, true)
            {
                override fun onFailure(error: ApiError?)
                {
                    Log.d("message", error.toString())
                }

                override fun onSuccess(merchantData: MerchantData)
                {
                    val bundle = Bundle()
                    bundle.putParcelable("merchant_data", merchantData)
                    ActivityNavigator.startActivityWithBundle(this@MerchantDetailsActivity, AddMerchantActivity::class.java, bundle, false)
                }
            })
    }

    // Passes the whole Merchant parcelable to the agents list under the key "merchant_id", using
    // the id and name current at the time of the click.
    private fun openAllAgents()
    {
        val intent = Intent(this, AllAgentsActivity::class.java)
        val bundle = Bundle()
        bundle.putParcelable("merchant_id", merchant)
        intent.putExtras(bundle)
        startActivity(intent)
    }
}
