/*
 * Shows a read-only summary of the task profile held in DataCache: its time window, address, order
 * id, description, barcode, delay, customer rating and comments, OTP, reference images and custom
 * fields. onCreateView inflates the layout and binds every view through bindViews. It then starts
 * the entry animations, reads user settings from AppPreferences and hands the first profile entry
 * to populateTaskData. populateTaskData fills each row and hides rows that have no data, then
 * builds one view per custom field from customFieldList. Tapping the tracking-link row sends the
 * stored trackingLink to TrackingLinkActivity.
 */
package com.lordato.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.operationsteam.manager.R
import com.lordato.activities.TaskDetailsActivity
import com.lordato.activities.TrackingLinkActivity
import com.lordato.adapters.CustomFieldImageAdapter
import com.lordato.customfield.ConditionalFieldView2
import com.lordato.customfield.CustomFieldTableView
import com.lordato.customfield.CustomFieldView
import com.lordato.customfield.ImageFieldView
import com.lordato.enums.TaskStatus
import com.lordato.models.CustomFieldItem
import com.lordato.models.taskProfile.Data
import com.lordato.session.AppPreferences
import com.lordato.session.DataCache
import com.lordato.utils.ActivityNavigator
import com.lordato.utils.AppUtils
import com.lordato.utils.DateUtils
import java.util.Locale

/**
 * Acts as its own click listener, but bindViews registers it on the tracking-link value only, so
 * onClick handles that one id.
 */
class TaskDetailsFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set in onAttach and used for all preference, date and view construction calls; the casts in
     * addCustomFieldViews need the host to be a TaskDetailsActivity.
     */
    private var mContext: Context? = null
    /**
     * Read in bindViews and passed to every date formatting call in populateTaskData.
     */
    private var mLocale: Locale? = null
    private var llLoader: ProgressBar? = null
    /**
     * Assigned in bindViews; touching it before onCreateView runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rvReferenceImages: RecyclerView
    private var llCustomFields: LinearLayout? = null
    private var tvTime: TextView? = null
    private var tvTaskLocationValue: TextView? = null
    private var tvTaskDescriptionValue: TextView? = null
    private var tvTaskBarcode: TextView? = null
    private var tvTaskBarcodeValue: TextView? = null
    private var tvTaskReferenceImage: TextView? = null
    private var tvTaskOrderId: TextView? = null
    private var tvTaskOrderIdValue: TextView? = null
    private var tvTaskTrackingLinkValue: TextView? = null
    private var tvTaskCustomerRating: TextView? = null
    private var rbTaskCustomerRatingValue: RatingBar? = null
    private var tvTaskCustomerComments: TextView? = null
    private var tvTaskCustomerCommentsValue: TextView? = null
    private var view5: View? = null
    private var view6: View? = null
    private var tvCustomFields: TextView? = null
    private var tvDelayedHeader: TextView? = null
    private var tvDelayedValue: TextView? = null
    private var tvCustomerOtp: TextView? = null
    private var tvCustomerOtpValue: TextView? = null
    private var view1: View? = null
    private var view8: View? = null
    private var view9: View? = null
    private var view11: View? = null
    /**
     * Replaced by populateTaskData before addCustomFieldViews iterates it, so the custom field
     * header and the generated views always come from the same list.
     */
    private var customFieldList = ArrayList<CustomFieldItem>()
    /**
     * Written in onCreateView before populateTaskData reads it, so the delay row reflects the
     * current user settings.
     */
    private var isTaskDelayedShown = // Should delay time be shown to agent
        false
    /**
     * Captured from the profile in populateTaskData and forwarded by openTrackingLink; stays null
     * if no profile was populated.
     */
    private var trackingLink: String? = null

    /**
     * Stores the context before calling super so it is available once onCreateView runs.
     */
    override fun onAttach(context: Context) {
        mContext = context
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Cast to ViewGroup because bindViews takes a ViewGroup.
        val view = inflater.inflate(
            R.layout.fragment_task_details_revamp,
            container,
            false
        ) as ViewGroup
        // bindViews must come first: startAnimations and populateTaskData use the bound fields,
        // many through !!, which would throw on null.
        bindViews(view)
        startAnimations()

        // Any null along userExtras and showDelaySetting makes the comparison null == 1, which is
        // false, so the delay row stays hidden.
        val user_extras = AppPreferences.getUserData(mContext)
            .data.userExtras
        val show_delay_setting = user_extras?.showDelaySetting
        isTaskDelayedShown = show_delay_setting?.showDelayTask == 1

        val mTaskProfile = DataCache.getTaskProfile(mContext)

        // Only the first profile entry is shown; with no usable entry the views keep their
        // inflated state, including the visible loader, which only populateTaskData hides.
        if (mTaskProfile != null && mTaskProfile.data != null && mTaskProfile.data.isNotEmpty() && mTaskProfile.data[0] != null) {
            populateTaskData(mTaskProfile.data[0])
        }
        return view
    }

    /**
     * Plays the same FlipInX animation on six header and value views right after inflation, before
     * their text is filled in.
     */
    private fun startAnimations() {
        val techniques = Techniques.FlipInX
        YoYo.with(techniques)
            .duration(ANIMATION_DURATION.toLong())
            .playOn(tvTime)

        YoYo.with(techniques)
            .duration(ANIMATION_DURATION.toLong())
            .playOn(tvTaskLocationValue)

        YoYo.with(techniques)
            .duration(ANIMATION_DURATION.toLong())
            .playOn(tvTaskDescriptionValue)

        YoYo.with(techniques)
            .duration(ANIMATION_DURATION.toLong())
            .playOn(tvTaskOrderId)

        YoYo.with(techniques)
            .duration(ANIMATION_DURATION.toLong())
            .playOn(tvTaskCustomerRating)

        YoYo.with(techniques)
            .duration(ANIMATION_DURATION.toLong())
            .playOn(tvTaskCustomerComments)

    }

    private fun bindViews(view: ViewGroup) {
        llLoader = view.findViewById(R.id.frag_task_details_ll_Loader)
        tvTime = view.findViewById(R.id.frag_task_details_tv_time)
        tvTaskLocationValue = view.findViewById(R.id.frag_task_details_tv_location_value)
        tvTaskDescriptionValue = view.findViewById(R.id.frag_task_details_tv_description_value)
        tvTaskBarcode = view.findViewById(R.id.frag_task_details_tv_barcode_header)
        tvTaskBarcodeValue = view.findViewById(R.id.frag_task_details_tv_barcode_value)
        tvTaskReferenceImage = view.findViewById(R.id.frag_task_details_tv_image_header)
        rvReferenceImages = view.findViewById(R.id.frag_task_details_rv_images)
        tvCustomFields = view.findViewById(R.id.frag_task_details_tv_custom_fields)
        llCustomFields = view.findViewById(R.id.frag_task_details_ll_custom_fields)

        tvTaskOrderId = view.findViewById(R.id.frag_task_details_tv_order_id_header)
        tvTaskOrderIdValue = view.findViewById(R.id.frag_task_details_tv_order_id_value)
        tvTaskTrackingLinkValue =
            view.findViewById(R.id.frag_task_details_tv_tracking_link_value)
        tvTaskCustomerRating = view.findViewById(R.id.frag_task_details_tv_customer_rating_header)
        rbTaskCustomerRatingValue =
            view.findViewById(R.id.frag_task_details_rb_customer_rating_value)

        tvTaskCustomerComments = view.findViewById(R.id.frag_task_details_tv_customer_comment_header)
        tvTaskCustomerCommentsValue =
            view.findViewById(R.id.frag_task_details_tv_customer_comment_value)
        tvDelayedHeader = view.findViewById(R.id.frag_task_details_tv_delayed_header)
        tvDelayedValue = view.findViewById(R.id.frag_task_details_tv_delayed_value)
        tvCustomerOtp = view.findViewById(R.id.frag_task_details_tv_otp_header)
        tvCustomerOtpValue = view.findViewById(R.id.frag_task_details_tv_otp_value)

        view1 = view.findViewById(R.id.view_1)
        view5 = view.findViewById(R.id.view_5)
        view6 = view.findViewById(R.id.view_6)
        view8 = view.findViewById(R.id.view_8)
        view9 = view.findViewById(R.id.view_9)
        view11 = view.findViewById(R.id.view_11)

        // The locale is read once here and reused for all date formatting in populateTaskData.
        mLocale = AppPreferences.getLocale(mContext)
        // Reference images scroll in a single horizontal row.
        rvReferenceImages.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // Makes the tracking-link value clickable; onClick routes the tap by view id.
        AppUtils.setAllOnClickListener(this, tvTaskTrackingLinkValue)
    }

    /**
     * Fills every section from one profile entry, hiding rows whose data is absent or whose
     * settings are off, and finishes by hiding the loader and adding the custom field views.
     */
    private fun populateTaskData(profileData: Data) {
        trackingLink = profileData.trackingLink

        val userData = AppPreferences.getUserData(requireContext())
        val data = userData.data
        // The barcode rows are only made visible, never hidden here, so when both settings are off
        // they keep the layout's default visibility.
        val isBarcodeShown = data.barcode.equals("1") || data.automatic_barcode
        if (isBarcodeShown) {
            tvTaskBarcode!!.visibility = View.VISIBLE
            tvTaskBarcodeValue!!.visibility = View.VISIBLE
            view8?.visibility = View.VISIBLE
            tvTaskBarcodeValue!!.text = profileData.barcode
        }
        // A null custom field list becomes empty. The header comes from the first field's
        // templateId with underscores turned into spaces, so "delivery_form" reaches
        // capitalizeWords as "delivery form".
        customFieldList = profileData.fields.customField ?: ArrayList()
        if (customFieldList.isNotEmpty()) {
            val customField = customFieldList[0]
            val templateId = customField.templateId
            tvCustomFields!!.text = AppUtils.capitalizeWords(templateId.replace("_", " "))
        } else {
            tvCustomFields!!.visibility = View.GONE
        }

        // The row shows a fixed label rather than the link itself; the link is opened from
        // onClick.
        tvTaskTrackingLinkValue!!.setText(R.string.click_here_to_track)
        // The tracking row (the value's parent) belongs to tasks that have a link.
        if (trackingLink.isNullOrEmpty()) {
            (tvTaskTrackingLinkValue!!.parent as View).visibility = View.GONE
        }

        // Type 0 uses the pickup time and address, type 1 the delivery time and jobAddress, and
        // types 2 and 3 a pickup-to-delivery range; any other type leaves time, location and order
        // id unset.
        if (profileData.jobType == 0) {
            val pickupDate = DateUtils.getInstance().parseDate(
                mContext,
                profileData.jobPickupDatetime
            )
            // The text is the formatted date and the formatted date-time joined by a space.
            val time = AppUtils.formatDateWithSettings(mContext, mLocale, pickupDate) + " " +
                AppUtils.formatDateTimeWithSettings(
                    mContext,
                    mLocale,
                    pickupDate
                )
            tvTime!!.text = time
            tvTaskLocationValue!!.text = profileData.jobPickupAddress
            // An empty order id is shown as "-".
            var orderId: CharSequence = profileData.orderId
            if (orderId.isEmpty()) {
                orderId = "-"
            }
            tvTaskOrderIdValue!!.text = orderId
        } else if (profileData.jobType == 1) {

            val jobDate = DateUtils.getInstance().parseDate(mContext, profileData.jobDeliveryDatetime)
            val time = AppUtils.formatDateWithSettings(mContext, mLocale, jobDate) + " " +
                AppUtils.formatDateTimeWithSettings(mContext, mLocale, jobDate)
            tvTime!!.text = time
            tvTaskLocationValue!!.text = profileData.jobAddress
            var orderId: CharSequence = profileData.orderId
            if (orderId.isEmpty()) {
                orderId = "-"
            }
            tvTaskOrderIdValue!!.text = orderId
        } else if (profileData.jobType == 2 || profileData.jobType == 3) {

            val pickupDate = DateUtils.getInstance().parseDate(
                mContext,
                profileData.jobPickupDatetime
            )
            val deliveryDate = DateUtils.getInstance().parseDate(
                mContext,
                profileData.jobDeliveryDatetime
            )

            // Builds the time part as the pickup value, " - ", then the delivery value.
            val time = AppUtils.formatDateTimeWithSettings(
                mContext,
                mLocale,
                pickupDate
            ) + " - " + AppUtils.formatDateTimeWithSettings(
                mContext,
                mLocale,
                deliveryDate
            )

            // Pickup and delivery fall on the same day when their formatted dates match ignoring
            // case. The prefix is then a single date; otherwise it is "pickupDate - deliveryDate",
            // and either way the time range follows after a space.
            val isSameDay = AppUtils.formatDateWithSettings(
                mContext,
                mLocale,
                pickupDate
            ).equals(
                AppUtils.formatDateWithSettings(
                    mContext,
                    mLocale,
                    deliveryDate
                ),
                ignoreCase = true
            )
            if (!isSameDay) {
                val date = AppUtils.formatDateWithSettings(
                    mContext,
                    mLocale,
                    pickupDate
                ) + " - " + AppUtils.formatDateWithSettings(
                    mContext,
                    mLocale,
                    deliveryDate
                )
                tvTime!!.text = "$date $time"
            } else {
                val date = AppUtils.formatDateWithSettings(
                    mContext,
                    mLocale,
                    pickupDate
                )
                tvTime!!.text = "$date $time"
            }

            tvTaskLocationValue!!.text = profileData.jobAddress
            var orderId: CharSequence = profileData.orderId
            if (orderId.isEmpty()) {
                orderId = "-"
            }
            tvTaskOrderIdValue!!.text = orderId
        }

        // Missing descriptions fall back to "-" before HTML entities are unescaped; text that
        // still contains tags is rendered as formatted HTML, anything else as plain text.
        val jobDescription =
            AppUtils.unescapeHtml(AppUtils.valueOrDefault(profileData.jobDescription, "-"))

        if (AppUtils.containsHtmlTag(jobDescription)) {
            val html = AppUtils.fromHtml(jobDescription)
            tvTaskDescriptionValue!!.text = html
        } else {
            tvTaskDescriptionValue!!.text = jobDescription
        }

        val delayTime = profileData.delayTime
        // The delay row needs both the user setting and a non-empty delayTime; otherwise its
        // header, value and divider are hidden together.
        val isDelayed = isTaskDelayedShown && !AppUtils.isNullOrEmpty(delayTime)

        if (!isDelayed) {
            AppUtils.setAllVisibility(
                View.GONE, tvDelayedHeader, tvDelayedValue, view1
            )
        } else {
            tvDelayedValue!!.text = delayTime
        }

        // Rating and comments are only shown for successful tasks, each pair hidden separately: a
        // rating of 0 hides the stars, and an empty comment hides the comment row. A rating of 4
        // becomes 4.0 stars.
        if (profileData.jobStatus == TaskStatus.SUCCESSFUL.code) {

            rbTaskCustomerRatingValue!!.rating = profileData.customerRating.toFloat()

            val customerComments = profileData.customerComment
            tvTaskCustomerCommentsValue!!.text =
                if (customerComments.isNotEmpty()) customerComments else "-"

            AppUtils.setAllVisibility(
                if (profileData.customerRating > 0) View.VISIBLE else View.GONE,
                rbTaskCustomerRatingValue, tvTaskCustomerRating, view5
            )

            AppUtils.setAllVisibility(
                if (profileData.customerComment.isEmpty()) View.GONE else View.VISIBLE,
                tvTaskCustomerComments,
                tvTaskCustomerCommentsValue,
                view6
            )
        } else {
            AppUtils.setAllVisibility(
                View.GONE,
                tvTaskCustomerComments,
                tvTaskCustomerCommentsValue,
                rbTaskCustomerRatingValue,
                tvTaskCustomerRating,
                view5,
                view6
            )
        }
        // Images are bound first, then the loader is hidden, then custom field views are added.
        bindReferenceImages(profileData)
        llLoader!!.visibility = View.GONE
        addCustomFieldViews()

        // The OTP header, value and divider are hidden together when the task has no customer OTP.
        if (AppUtils.isNullOrEmpty(profileData.customerTaskOtp)) {
            AppUtils.setAllVisibility(
                View.GONE,
                tvCustomerOtp,
                tvCustomerOtpValue,
                view11
            )
        } else {
            tvCustomerOtpValue!!.text = profileData.customerTaskOtp
        }
    }

    /**
     * Shows the reference image header, list and divider only when the profile has at least one
     * image; null fields or an empty list hide all three.
     */
    private fun bindReferenceImages(profileData: Data) {
        val referenceImages = profileData.fields?.refImages

        if (referenceImages != null && referenceImages.isNotEmpty()) {
            tvTaskReferenceImage!!.visibility = View.VISIBLE
            rvReferenceImages.visibility = View.VISIBLE
            view9?.visibility = View.VISIBLE

            // One image uses the plain reference_image string; two or more append "s" to it.
            if (referenceImages.size == 1) {
                tvTaskReferenceImage!!.text = getString(R.string.reference_image)
            } else {
                tvTaskReferenceImage!!.text = getString(R.string.reference_image) + "s"
            }
            val customFieldImageAdapter = CustomFieldImageAdapter(mContext, referenceImages)
            rvReferenceImages.adapter = customFieldImageAdapter
        } else {
            tvTaskReferenceImage!!.visibility = View.GONE
            rvReferenceImages.visibility = View.GONE
            view9?.visibility = View.GONE
        }
    }


    /**
     * Clears the container first so repeated calls do not duplicate rows, then picks a view
     * builder from each field's dataType string; unmatched types leave fieldView null and the
     * field is skipped.
     */
    private fun addCustomFieldViews() {
        llCustomFields!!.removeAllViews()
        for (customField in customFieldList) {

            var fieldView: View? = null

            when (customField.dataType) {

                "Number", "Checklist", "Telephone", "Dropdown", "URL", "Date", "Text", "Email", "Date-Future", "Datetime-Past", "Datetime-Future", "Barcode", "Date-Today", "Checkbox", "Date-Past", "Date-Time" ->
                    fieldView = CustomFieldView(mContext).bind(
                        customField,
                        mContext as TaskDetailsActivity?, false
                    )

                "Conditional-Dropdown", "Conditional-Checkbox" -> fieldView =
                    ConditionalFieldView2(mContext).bind(customField, false)

                "Image" ->
                    fieldView =
                        ImageFieldView(mContext as TaskDetailsActivity?).bindItem(customField)


                "Table" ->
                    fieldView = CustomFieldTableView(mContext).populateTable(
                        customField,
                        mContext as TaskDetailsActivity?
                    )
            }

            if (fieldView != null) {
                llCustomFields!!.addView(fieldView)
            }
        }
    }

    /**
     * The bundle carries trackingLink as is, so it may be null if no profile was populated.
     */
    private fun openTrackingLink() {
        val bundle = Bundle()
        // The key is this fragment's class name, so TrackingLinkActivity must read the link under
        // the same key.
        bundle.putString(TaskDetailsFragment::class.java.name, trackingLink)
        ActivityNavigator.openActivity(
            activity,
            TrackingLinkActivity::class.java,
            bundle,
            false
        )
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.frag_task_details_tv_tracking_link_value) {
            openTrackingLink()
        }
    }

    companion object {
        /**
         * Milliseconds for each YoYo animation, converted to Long where it is used.
         */
        private const val ANIMATION_DURATION = 700
    }
}
