/*
 * Loads a product's saved prices and the user's regions, lets the user edit a base price plus up
 * to two region-bound geofence prices, and submits them. onStart reads the product and form ids
 * from the intent, wires the listeners, then starts two requests. RegionsFetchCallback fills the
 * first spinner and regionModelArrayList, and PriceDetailCallback fills priceList and the base
 * price field. Picking a region in spinner one rebuilds spinner two's options. submitPricing
 * combines the fields, priceList and chosen regions into one request, and SubmitPricingCallback
 * closes the screen on success. The callbacks are inner classes, so they write straight into this
 * activity's binding and lists, and every one of their handlers dismisses LoadingDialog.
 */
package com.lordato.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import com.operationsteam.manager.R
import com.lordato.binding.AddPricingBinding
import com.lordato.binding.HeaderCommonBinding
import com.lordato.common.dialog.LoadingDialog
import com.lordato.models.customerApps.AppCatalogDataObjectModel
import com.lordato.models.customerApps.GeoFenceModel
import com.lordato.models.customerApps.PriceModel
import com.lordato.models.customerApps.ProductPriceDetailObject
import com.lordato.models.customerApps.ProductPriceResponseModel
import com.lordato.models.customerApps.RegionModel
import com.lordato.models.customerApps.RegionResponseModel
import com.lordato.models.customerApps.SetDynamicProductsObject
import com.lordato.retrofit2.ApiCallback
import com.lordato.retrofit2.ApiClient
import com.lordato.retrofit2.ApiError
import com.lordato.retrofit2.ApiResponse
import com.lordato.session.AppPreferences

class AddPricingActivity : AppCompatActivity() {

    private lateinit var binding: AddPricingBinding
    private lateinit var toolBinding: HeaderCommonBinding
    /**
     * -1 means the intent had no such extra. loadRegions skips when formId is -1, while
     * loadProductPriceDetail skips only when both ids are -1.
     */
    private var productId = -1
    private var productName: String? = ""
    private var formId = -1
    /**
     * Holds every entry from the last price-detail response. The entry whose region_name is null
     * is the base price, and the others are existing regional prices.
     */
    var priceList: ArrayList<PriceModel> = arrayListOf()
    /**
     * Set only when a real item (not the placeholder) is picked in spinner one, so submitPricing
     * checks isInitialized before reading it.
     */
    private lateinit var regionModel: RegionModel
    /**
     * Reset to null whenever spinner one changes, so a region chosen against an older first pick
     * is never sent.
     */
    private var secondRegionModel: RegionModel? = null
    /**
     * Same order as spinner one's items minus the placeholder at index 0, so spinner position p
     * maps to index p - 1.
     */
    private val regionModelArrayList: ArrayList<RegionModel> = arrayListOf()
    /**
     * Parallel to secondRegionNames without its placeholder, giving the same p - 1 mapping for
     * spinner two.
     */
    private val secondList: ArrayList<RegionModel> = arrayListOf()
    val secondRegionNames: ArrayList<String?> = arrayListOf()
    var arrayList = arrayListOf<GeoFenceModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AddPricingBinding.inflate(layoutInflater)
        // Bound to the same root view, so the header views come from this layout rather than a
        // separate inflation.
        toolBinding = HeaderCommonBinding.bind(binding.root)
        setContentView(binding.root)
    }

    @SuppressLint("SetTextI18n")
    override fun onStart() {
        // Listeners and both loads run here, not in onCreate, so they run again each time the
        // activity becomes visible.
        super.onStart()
        if (intent != null) {
            // A missing extra yields -1, which the load and submit methods treat as absent.
            productId = intent.getIntExtra("PRODUCT_ID", -1)
            productName = intent.getStringExtra("PRODUCT_NAME")
            binding.tvProductName.text = "Set Pricing for $productName"
            formId = intent.getIntExtra("form_id", -1)
        }
        toolBinding.backButton.setOnClickListener {
            onBackPressed()
        }

        toolBinding.heading.text = getString(R.string.update_pricing)

        // The container shown here holds the geofence rows; submitPricing only reads those rows
        // while this switch is on.
        binding.swGeoFence.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.csParent.visibility = View.VISIBLE
            } else {
                binding.csParent.visibility = View.GONE
            }
        }

        // Turning the switch off also hides csParent through the listener above, and the add-price
        // link comes back.
        binding.removePriceOne.setOnClickListener {
            binding.swGeoFence.isChecked = false
            binding.tvChangingPrice.visibility = View.VISIBLE
            binding.tvNoMoreGeoFence.visibility = View.GONE
            binding.etPriceOne.text?.clear()
        }

        // With etPriceTwo cleared, submitPricing will not add a second geofence even if
        // secondRegionModel is still set.
        binding.removePriceTwo.setOnClickListener {
            binding.rlGeoTwo.visibility = View.GONE
            binding.rlPriceTwo.visibility = View.GONE
            binding.removePriceTwo.visibility = View.GONE
            binding.tvChangingPrice.visibility = View.VISIBLE
            binding.tvNoMoreGeoFence.visibility = View.GONE
            binding.etPriceTwo.text?.clear()
        }

        // Hides the third row and clears its price field.
        binding.removePriceThree.setOnClickListener {
            binding.rlGeoThree.visibility = View.GONE
            binding.rlPriceThree.visibility = View.GONE
            binding.removePriceThree.visibility = View.GONE
            binding.tvChangingPrice.visibility = View.VISIBLE
            binding.tvNoMoreGeoFence.visibility = View.GONE
            binding.etPriceThree.text?.clear()
        }

        // The second row is revealed only once the first price has text. Example: first "50" and
        // second empty shows row two and swaps the link for tvNoMoreGeoFence. If the second price
        // already has text, the link is just hidden.
        binding.tvChangingPrice.setOnClickListener {
            val finalFirst = binding.etPriceOne.text.toString().trim()
            val finalFirstTwo = binding.etPriceTwo.text.toString().trim()
            val finalFirstThree = binding.etPriceThree.text.toString().trim()
            if (finalFirst.isNotEmpty()) {
                binding.rlGeoTwo.visibility = View.VISIBLE
                binding.rlPriceTwo.visibility = View.VISIBLE
                binding.removePriceTwo.visibility = View.VISIBLE
                binding.tvChangingPrice.visibility = View.GONE
                binding.tvNoMoreGeoFence.visibility = View.VISIBLE
            }
            if (finalFirstTwo.isNotEmpty()) {
                binding.tvChangingPrice.visibility = View.GONE
                binding.tvNoMoreGeoFence.visibility = View.VISIBLE
            }
        }

        binding.spinnerGeofenceOne.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 is the "-Please Select-" placeholder and is ignored, so the previous
                // pick stays in regionModel.
                if (position != 0) {
                    secondRegionNames.clear()
                    secondList.clear()
                    secondRegionModel = null
                    secondRegionNames.add("-Please Select-")
                    // Placeholder offset: position 3 selects regionModelArrayList[2].
                    regionModel = regionModelArrayList[position.minus(1)]
                    // The second spinner offers every region except the one picked here
                    regionModelArrayList.forEach {
                        // Uses != (equals), so any region equal to the chosen one is left out of
                        // spinner two.
                        if (regionModel != it) {
                            secondRegionNames.add(it.region_name)
                            secondList.add(it)
                        }
                    }
                    // A fresh adapter puts spinner two back on its placeholder, matching
                    // secondRegionModel having been cleared above.
                    binding.spinnerGeofenceTwo.adapter = ArrayAdapter(
                        binding.spinnerGeofenceOne.context,
                        R.layout.custom_spinner_region_dropdown,
                        secondRegionNames
                    )
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }

        binding.spinnerGeofenceTwo.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position != 0) {
                    // Position p maps to secondList[p - 1], which lines up with secondRegionNames
                    // after its placeholder.
                    secondRegionModel = secondList[position.minus(1)]
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }
        // Both requests are enqueued together and write to separate state, so the order in which
        // they answer does not matter.
        loadRegions()
        loadProductPriceDetail()
        binding.cancelPricing.setOnClickListener {
            finish()
        }
        binding.addPricing.setOnClickListener {
            arrayList.clear()
            val finalFirst = binding.etPriceOne.text.toString().trim()
            val finalFirstTwo = binding.etPriceTwo.text.toString().trim()

            submitPricing()
        }
    }

    private fun loadRegions() {
        // The region request needs a form id.
        if (formId == -1) return
        val apiModel = AppCatalogDataObjectModel()
        apiModel.user_access_token = AppPreferences.getAccessToken(this)
        apiModel.form_id = formId
        apiModel.user_id = AppPreferences.getUserData(this).data.userId
        ApiClient.getApi(this).fetchRegionsByUser(apiModel).enqueue(RegionsFetchCallback(this))
    }

    private fun loadProductPriceDetail() {
        // Proceeds when at least one of the two ids was supplied.
        if (productId == -1 && formId == -1) return
        val apiModel = ProductPriceDetailObject()
        apiModel.user_access_token = AppPreferences.getAccessToken(this)
        apiModel.product_id = productId
        apiModel.form_id = formId
        apiModel.user_id = AppPreferences.getUserData(this).data.userId
        ApiClient.getApi(this).getProductPriceDetail(apiModel).enqueue(PriceDetailCallback(this))
    }

    private fun submitPricing() {
        // etPrice is the base price, prefilled by PriceDetailCallback.
        val price = binding.etPrice.text.toString().trim()
        // Returns only when all three are missing. For example, a known formId with an empty price
        // still submits.
        if (productId == -1 && formId == -1 && price.isEmpty()) return
        val apiModel = SetDynamicProductsObject()
        apiModel.user_access_token = AppPreferences.getAccessToken(this)
        apiModel.form_id = formId
        apiModel.product_id = productId
        apiModel.user_id = AppPreferences.getUserData(this).data.userId
        apiModel.price = price
        if (binding.swGeoFence.isChecked) {
            val list = arrayListOf<GeoFenceModel>()
            // The entry without a region holds the base unit used for the geofence price
            var customPriceModel: PriceModel? = null
            // If several entries have no region, the last one wins.
            priceList.forEach {
                if (it.region_name == null) {
                    customPriceModel = it
                }
            }
            // With no region-less entry loaded or no first region picked, geo_fence_map is left
            // unset and only the base price is sent.
            if (customPriceModel != null && ::regionModel.isInitialized) {
                val price1 = binding.etPriceOne.text.toString().trim()
                // The first geofence pairs the region from spinner one with the price typed in
                // etPriceOne. Its pricing id is null, so it goes out as a new entry.
                val geofence = GeoFenceModel(
                    null,
                    price1,
                    regionModel.region_id,
                    customPriceModel!!.base_unit_id
                )
                list.add(geofence)
                // The second geofence row counts once it has a region and a price.
                val price2 = binding.etPriceTwo.text.toString().trim()
                if (secondRegionModel != null && price2.isNotEmpty()) {
                    list.add(GeoFenceModel(null, price2, secondRegionModel!!.region_id, customPriceModel!!.base_unit_id))
                }
                apiModel.geo_fence_map = list
            }
        } else {
            // With the switch off, existing regional prices are re-sent by pricing_id with their
            // stored price, not the form fields. Example: a priceList with a base entry and a
            // region entry (pricing_id 7, price 40) gives [GeoFenceModel(7, "40")].
            val list = arrayListOf<GeoFenceModel>()
            if (priceList.size > 0) {
                priceList.forEach {
                    if (it.region_name != null) {
                        val geofence = GeoFenceModel(
                            it.pricing_id, it.price.toString()
                        )
                        list.add(geofence)
                    }
                }
            }

            // With no regional entries loaded, an empty list is sent.
            apiModel.geo_fence_map = list
        }


        // On success, SubmitPricingCallback closes this screen.
        ApiClient.getApi(this).setDynamicPricingProducts(apiModel)
            .enqueue(SubmitPricingCallback(this))
    }

    inner class RegionsFetchCallback(activity: AddPricingActivity) : ApiCallback<RegionResponseModel>(
        activity, true, true
    ) {
        override fun onError(error: ApiError) {
            LoadingDialog.dismiss()
        }

        override fun onSuccess(model: RegionResponseModel) {
            // Spinner labels start with a placeholder, so spinner one's index is one ahead of
            // regionModelArrayList.
            val regions: ArrayList<String?> = arrayListOf()
            // Cleared first so a reload on a later onStart replaces the regions instead of
            // appending, keeping the list in step with the new adapter.
            regionModelArrayList.clear()
            regions.add("-Please Select-")
            model.regionsList.forEach {
                regions.add(it.region_name)
                regionModelArrayList.add(it)
            }
            binding.spinnerGeofenceOne.adapter = ArrayAdapter(binding.spinnerGeofenceOne.context, R.layout.custom_spinner_region_dropdown, regions)
            LoadingDialog.dismiss()
        }

    }

    inner class PriceDetailCallback(activity: AddPricingActivity) : ApiCallback<ProductPriceResponseModel>(
        activity, true, true
    ) {
        override fun onError(error: ApiError) {
            LoadingDialog.dismiss()
        }

        override fun onSuccess(model: ProductPriceResponseModel) {
            // Cleared first so each response replaces the previous entries.
            priceList.clear()
            if (model.dataModel.dataList.size > 0) {
                model.dataModel.dataList.forEach {
                    if (it.region_name == null) {
                        // Only the region-less entry fills the base price field; regional entries
                        // are just stored.
                        binding.etPrice.setText(it.price.toString())
                    }
                    priceList.add(it)
                }
            }
            LoadingDialog.dismiss()
        }

    }

    inner class SubmitPricingCallback(activity: AddPricingActivity) : ApiCallback<ApiResponse>(
        activity, true, true
    ) {
        override fun onError(error: ApiError) {
            LoadingDialog.dismiss()
        }

        override fun onSuccess(model: ApiResponse) {
            // The dialog is dismissed before finish so it does not outlive the activity.
            LoadingDialog.dismiss()
            finish()
        }

    }
}
