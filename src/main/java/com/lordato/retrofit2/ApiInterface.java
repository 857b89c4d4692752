/*
 * Declares the manager-side backend endpoints as a Retrofit service interface, so that a Retrofit
 * instance can turn each method into an unexecuted Call with its own path, encoding and response
 * model. Most methods send a form-encoded body built from a map the caller fills. The rest send a
 * converter-serialized @Body object, multipart parts or query parameters. A returned Call does
 * nothing until execute() or enqueue() is invoked, runs at most once, and must be clone()d to
 * retry. Every path resolves against the base URL of whichever Retrofit instance created the
 * proxy.
 */
package com.lordato.retrofit2;

import com.lordato.models.AllowedFormResponse.AllowedForm;
import com.lordato.models.AutoAllocationUpdateWorkflow.AllocationWorkflow;
import com.lordato.models.BaseModel;
import com.lordato.models.ChangePasswordModel;
import com.lordato.models.CustomerDetailsListResponse;
import com.lordato.models.CustomerList.CustomerList;
import com.lordato.models.CustomersDetailsResponse.CustomerDetailsResponse;
import com.lordato.models.DynamicProductResponseModel;
import com.lordato.models.EditCustomerModel.EditCustomer;
import com.lordato.models.FleetSearch.SearchFleetResponse;
import com.lordato.models.FormUserSettingsResponse.FormUserSettings;
import com.lordato.models.MerchantDataModel.MerchantData;
import com.lordato.models.MerchantDataModel.MerchantReport;
import com.lordato.models.MerchantList.MerchantDataList;
import com.lordato.models.ReferenceImages;
import com.lordato.models.SetAgentSignUpBody;
import com.lordato.models.SetCustomerAppBody;
import com.lordato.models.SetTaskLimitsBody;
import com.lordato.models.TaskDelayRequest.DriverAppSettings;
import com.lordato.models.TemplateData.TemplateDataResponse;
import com.lordato.models.TrackingLinkTextModel;
import com.lordato.models.UpdateWorkFlow;
import com.lordato.models.UserLayoutFields.UserLayoutFieldResponse;
import com.lordato.models.agentWallet.ReadTransactionResponse;
import com.lordato.models.agentdetails.AgentDetails;
import com.lordato.models.apiKeys.DeleteApiKeyRequest;
import com.lordato.models.apiKeys.GenerateApiKeyResponse;
import com.lordato.models.apiKeys.ViewUserApiKeyRequest;
import com.lordato.models.apiKeys.ViewUserApiKeyResponse;
import com.lordato.models.consignment.ConsignmentData;
import com.lordato.models.customerApps.AddPromotionObjectModel;
import com.lordato.models.customerApps.AppAndFormSettingResponseModel;
import com.lordato.models.customerApps.AppCatalogDataObjectModel;
import com.lordato.models.customerApps.AppCatalogResponseModel;
import com.lordato.models.customerApps.AppSettingPostObject;
import com.lordato.models.customerApps.CustomerAppResponseModel;
import com.lordato.models.customerApps.DeleteOfferingObject;
import com.lordato.models.customerApps.DynamicProductsObject;
import com.lordato.models.customerApps.EditAppSettingBody;
import com.lordato.models.customerApps.EditFormSettingDashboardBody;
import com.lordato.models.customerApps.EditPromotionObjectModel;
import com.lordato.models.customerApps.ProductPriceDetailObject;
import com.lordato.models.customerApps.ProductPriceResponseModel;
import com.lordato.models.customerApps.PromotionsResponseModel;
import com.lordato.models.customerApps.RegionResponseModel;
import com.lordato.models.customerApps.SetDynamicProductsObject;
import com.lordato.models.customerApps.ShareImageResponseModel;
import com.lordato.models.customertags.CustomerTags;
import com.lordato.models.dashboard.DashboardResponse;
import com.lordato.models.driverAppSettings.DriverAppSettingsBody;
import com.lordato.models.fleetdetailmanager.AssignAgentResponse;
import com.lordato.models.hub.HubData;
import com.lordato.models.hub.ManagerHubData;
import com.lordato.models.merchantDetails.AllMerchants;
import com.lordato.models.notification.NotificationsData;
import com.lordato.models.parcel.ParcelData;
import com.lordato.models.parcel.addtasktocosingnment.ParcelTaskData;
import com.lordato.models.taskLimits.TaskLimits;
import com.lordato.models.taskProfile.TaskProfile;
import com.lordato.models.taskdetails.TaskDetails;
import com.lordato.models.userdata.UserData;
import com.lordato.models.userdata.UserExtrasResponse.UserExtraResponse;
import com.lordato.models.vendorSignUpAddon.VendorSignupAddOnModel;
import com.lordato.utility.placeapi.PlaceDetailsResponse;
import com.lordato.utility.placeapi.PlaceSearchResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

public interface ApiInterface {


    /**
     * The converter parses a 2xx reply into DashboardResponse. On a non-2xx status the Response
     * has a null body() and the raw payload in errorBody(), so callers must check isSuccessful()
     * before reading the model.
     */
    @FormUrlEncoded
    @POST("/get_task_view_and_fleet_details_manager")
    Call<DashboardResponse> getTaskViewWithFleetDetails(@FieldMap Map<String, String> keyValues);

    @FormUrlEncoded
    @POST("/get_user_layout_fields_manager")
    Call<UserLayoutFieldResponse> getUserLayoutFields(@FieldMap Map<String, String> keyParam);

    @FormUrlEncoded
    @POST("/export_task_manager")
    Call<ResponseBody> exportTaskManager(@FieldMap Map<String, String> keyParam);

    /**
     * Uses the same raw ResponseBody handling as exportTaskManager, so a large file is also fully
     * buffered in memory and must be closed by the caller.
     */
    @FormUrlEncoded
    @POST("/download_bulk_import_sample_manager")
    Call<ResponseBody> downloadTaskCsvSmapleFile(@FieldMap Map<String, String> keyParam);

    /**
     * Each map entry becomes one multipart part named by its key, and the RequestBody supplies
     * both the content and its media type.
     */
    @Multipart
    @POST("/import_task_csv_manager")
    Call<ApiResponse> importTaskCsvManager(@PartMap Map<String, RequestBody> param);

    @FormUrlEncoded
    @POST("/check_skip_card_in_region_manager")
    Call<BaseModel> checkSkipCardInRegionManager(@FieldMap Map<String, String> keyParam);

    @FormUrlEncoded
    @POST("/check_email_exists_manager")
    Call<ApiResponse> checkEmailAlreadyExists(@FieldMap Map<String, String> keyParam);


    /**
     * Values of a Map<String, Object> become form strings through Retrofit's string conversion,
     * which by default is toString(). A nested list or map therefore arrives as its toString text
     * unless the caller serializes it to a string first.
     */
    @FormUrlEncoded
    @POST("/create_multiple_tasks_manager")
    Call<UserData> createMultipleTasksManager(@FieldMap Map<String, Object> keyParam);

    @FormUrlEncoded
    @POST("/forgot_password_manager")
    Call<ApiResponse> forgetPasswordManager(@FieldMap Map<String, String> keyParam);

    @FormUrlEncoded
    @POST("/get_available_fleets_manager")
    Call<SearchFleetResponse> getAvailableFleets(@FieldMap Map<String, String> keyParam);

    @FormUrlEncoded
    @POST("/manager_logout")
    Call<ApiResponse> managerLogout(@FieldMap Map<String, String> keyParam);

    @FormUrlEncoded
    @POST("/manager_register")
    Call<UserData> registerManagerToServer(@FieldMap Map<String, String> keyParam);

    @FormUrlEncoded
    @POST("/add_credit_card_manager")
    Call<ApiResponse> registerCardToServer(@FieldMap Map<String, String> keyParam);

    /**
     * This path has no leading slash, so it is appended to the path of the base URL.
     * Slash-prefixed paths replace that path instead, so the two kinds reach the same location
     * only when the base URL is a bare host root.
     */
    @FormUrlEncoded
    @POST("find_customer_with_name_manager")
    Call<CustomerDetailsListResponse> findCustomerWithName(@FieldMap Map<String, String> keyParam);

    @FormUrlEncoded
    @POST("/manager_login")
    Call<UserData> managerLogin(@FieldMap Map<String, String> keyParam);

    @FormUrlEncoded
    @POST("/get_agent_details")
    Call<AgentDetails> getAgentDetails(@FieldMap Map<String, String> keyParam);

    @FormUrlEncoded
    @POST("/get_all_fleet_details_manager")
    Call<AssignAgentResponse> getAllFleetDetails(@FieldMap Map<String, String> keyParam);


    @FormUrlEncoded
    @POST("/get_all_notifications")
    Call<NotificationsData> getNotifications(@FieldMap Map<String, String> keyParam);

    /**
     * getAllHubs and getManagerHubs post to the same path with the same kind of field map. They
     * differ only in the type the converter parses the reply into, so a change to that endpoint's
     * reply affects both models.
     */
    @FormUrlEncoded
    @POST("/hubs/get_all_hubs")
    Call<HubData> getAllHubs(@FieldMap Map<String, String> keyParam);

    @FormUrlEncoded
    @POST("/hubs/get_all_hubs")
    Call<ManagerHubData> getManagerHubs(@FieldMap Map<String, String> keyParam);

    @FormUrlEncoded
    @POST("/get_task_details")
    Call<TaskDetails> getTaskDetails(@FieldMap Map<String, String> keyParam);


    @FormUrlEncoded
    @POST("/manager_login_via_access_token")
    Call<UserData> accessTokenLogin(@FieldMap Map<String, String> keyParam);

    @FormUrlEncoded
    @POST("/block_unblock_fleet_account_manager")
    Call<ApiResponse> blockAgent(@FieldMap Map<String, String> keyParam);

    @FormUrlEncoded
    @POST("/assign_fleet_to_task_manager")
    Call<ApiResponse> assignFleetToTask(@FieldMap Map<String, String> keyParam);

    @FormUrlEncoded
    @POST("/create_recurring_tasks_manager")
    Call<UserData> createRecurringTasksManager(@FieldMap Map<String, String> keyParam);

    @POST("/get_all_promos_for_user")
    Call<PromotionsResponseModel> getAllPromosForUser(@Body HashMap<String, Object> keyParams);

    @FormUrlEncoded
    @POST("/customer/get_form_settings_by_user")
    Call<FormUserSettings> getUserFormSettings(@FieldMap Map<String, String> keyParam);

    @FormUrlEncoded
    @POST("/update_notification_settings")
    Call<ApiResponse> updateNotificationSettings(@FieldMap Map<String, String> keyParam);

    @FormUrlEncoded
    @POST("/update_job_via_manager")
    Call<ApiResponse> updateTaskStatus(@FieldMap Map<String, String> keyParam);

    @FormUrlEncoded
    @POST("/edit_job_via_manager")
    Call<ApiResponse> editTask(@FieldMap Map<String, Object> keyParam);

    /**
     * ViewUserApiKeyRequest serves as the body both for generating a key and for viewing one. Only
     * the path and the response type differ between those two calls.
     */
    @POST("/v2/generate_api_key")
    Call<GenerateApiKeyResponse> generateApiKey(@Body ViewUserApiKeyRequest request);

    @POST("/v2/view_user_api_key")
    Call<ViewUserApiKeyResponse> getUserApiKey(@Body ViewUserApiKeyRequest request);

    @POST("/v2/delete_user_api_key")
    Call<ApiResponse> deleteApiKey(@Body DeleteApiKeyRequest request);


    @FormUrlEncoded
    @POST("/consignment/get_all_consignment")
    Call<ConsignmentData> getAllConsignment(@FieldMap Map<String, String> keyParam);

    @FormUrlEncoded
    @POST("/parcel/get_parcel_list")
    Call<ParcelData> getParcelList(@FieldMap Map<String, String> keyParam);


    @POST("/get_app_catalogue")
    Call<AppCatalogResponseModel> getAppCatalogueApi(@Body AppCatalogDataObjectModel dataObjectModel);

    @POST("/get_dynamic_products")
    Call<DynamicProductResponseModel> getDynamicProducts(@Body DynamicProductsObject productsObject);

    @POST("/get_app_settings_and_form_settings")
    Call<AppAndFormSettingResponseModel> getAppAndFormSettings(@Body AppSettingPostObject appSettingPostObject);

    @POST("/edit_app_settings")
    Call<ApiResponse> editAppSetting(@Body EditAppSettingBody appSettingBody);

    @POST("/edit_form_settings_dashboard")
    Call<ApiResponse> editFormSettingDashboard(@Body EditFormSettingDashboardBody appSettingBody);

    @Multipart
    @POST("/upload_ref_images")
    Call<ShareImageResponseModel> uploadShareImage(@PartMap Map<String, RequestBody> param);

    @POST("/set_dynamic_pricing_products")
    Call<ApiResponse> setDynamicPricingProducts(@Body SetDynamicProductsObject productsObject);

    @POST("/add_promo")
    Call<ApiResponse> addPromo(@Body AddPromotionObjectModel productsObject);

    @POST("/edit_promo_settings")
    Call<ApiResponse> editPromo(@Body EditPromotionObjectModel productsObject);

    @POST("/fetch_regions_of_a_user")
    Call<RegionResponseModel> fetchRegionsByUser(@Body AppCatalogDataObjectModel appCatalogDataObjectModel);

    @POST("/fetch_customer_apps")
    Call<CustomerAppResponseModel> fetchCustomerApps(@Body SetCustomerAppBody setCustomerAppBody);

    @POST("/delete_app_offering")
    Call<ApiResponse> deleteAppOffering(@Body DeleteOfferingObject object);

    @POST("/get_product_price_detail")
    Call<ProductPriceResponseModel> getProductPriceDetail(@Body ProductPriceDetailObject productPricingRequestModel);

    @POST("/manager/set_tracking_link")
    Call<ApiResponse> setTrackingLinkText(@Body TrackingLinkTextModel trackingLinkTextModel);

    @POST("/fleet/activateFleetSignup")
    Call<ApiResponse> setAgentSignUp(@Body SetAgentSignUpBody setAgentSignUpBody);

    @POST("/fleet/setTaskLimits")
    Call<ApiResponse> setTaskLimits(@Body SetTaskLimitsBody setTaskLimitsBody);

    @FormUrlEncoded
    @POST("/fleet/getTaskLimits")
    Call<TaskLimits> getTaskLimits(@Field("access_token") String access_token);

    @FormUrlEncoded
    @POST("/fleet/setCustomerLimit")
    Call<ApiResponse> setCustomerLimit(@FieldMap Map<String, String> map);

    /**
     * setDriverAppSettings and updateTaskDelay share this path but serialize different body types.
     * Each request therefore carries only the properties its own model holds.
     */
    @POST("/manager/set_driver_app_settings")
    Call<ApiResponse> setDriverAppSettings(@Body DriverAppSettingsBody driverAppSettingsBody);

    @POST("/manager/set_driver_app_settings")
    Call<ApiResponse> updateTaskDelay(@Body DriverAppSettings driverAppSettings);

    /**
     * Overloaded with the updateWorkflow that takes UpdateWorkFlow at the same path. Java picks
     * the overload from the argument's static type, and a bare updateWorkflow(null) does not
     * compile because the two overloads are ambiguous.
     */
    @POST("/manager/update_workflow")
    Call<ApiResponse>updateWorkflow(@Body AllocationWorkflow allocationWorkflow);

    @FormUrlEncoded
    @POST("/customer/add_customer")
   Call<ApiResponse>addCustomer(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/customer/delete_customer")
    Call<ApiResponse>deleteCustomer(@FieldMap Map<String, String> map);

    /**
     * This path also lacks a leading slash and resolves relative to the base URL's path, like
     * findCustomerWithName.
     */
    @FormUrlEncoded
    @POST("export_customers")
    Call<UserExtraResponse>exportCustomer(@FieldMap Map<String, String> map);

    /**
     * importCustomerCsv is form-encoded, not multipart, so any file content has to go as a string
     * field value. The path has no leading slash and is appended to the base URL's path.
     */
    @FormUrlEncoded
    @POST("import_customers_csv")
    Call<UserExtraResponse>importCustomerCsv(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/manager/get_user_extras")
    Call<UserExtraResponse>getUserExtras(@FieldMap Map<String, String> map);

    /**
     * Shares the path and the ApiResponse reply of the AllocationWorkflow overload; only the
     * serialized body type differs.
     */
    @POST("/manager/update_workflow")
    Call<ApiResponse> updateWorkflow(@Body UpdateWorkFlow allocationWorkflow);

    @FormUrlEncoded
    @POST("/edit_profile")
    Call<UserData> editProfile(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/change_password")
    Call<ChangePasswordModel> changePassword(@FieldMap Map<String, String> map);


    @Multipart
    @POST("/upload_reference_images_manager")
    Call<ReferenceImages> getImageUrl(@PartMap HashMap<String, RequestBody> map);

    @FormUrlEncoded
    @POST("/update_user_consent_manager")
    Call<ApiResponse> updateManagerConsent(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/customer/view_customer_profile")
    Call<CustomerDetailsResponse> viewCustomerProfile(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/view_task_profile_manager")
    Call<TaskProfile> viewTaskProfile(@FieldMap Map<String, String> map);

    /**
     * Parses into the same TaskProfile as viewTaskProfile, so one handler can serve both lookups.
     */
    @FormUrlEncoded
    @POST("/manager/get_job_information_via_barcode")
    Call<TaskProfile> viewTaskViaBarcode(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/resend_email_sms_manager")
    Call<ApiResponse> resendAgentCredentials(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/assign_fleet_to_related_task_manager")
    Call<ApiResponse> assignAgentToRelatedTask(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/manager/update_action")
    Call<ApiResponse> updateActionManager(@FieldMap Map<String, String> taskStatusDetail);

    @FormUrlEncoded
    @POST("/change_fleet_availability_via_manager")
    Call<ApiResponse> changeFleetAvailabilityManager(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/manager/merchant/get_merchant")
    Call<MerchantDataList> getMerchantDetails(@FieldMap Map<String, String> map);

    @GET("/manager/merchant/view_merchant_with_pagination_filter")
    Call<AllMerchants> getMerchantDetailsWithPagination(@QueryMap Map<String, String> queryMap);

    @FormUrlEncoded
    @POST("/manager/merchant/assign_merchant_to_task")
    Call<ApiResponse> assignMerchantToTask(@FieldMap Map<String, String> map);

    @GET("/manager/merchant/report")
    Call<MerchantReport> previewData(@QueryMap Map<String, String> map);

    @GET("/manager/merchant/get_merchant_data")
    Call<MerchantData> getMerchantData(@QueryMap Map<String, String> map);

    /**
     * Takes no parameters, so the request is a plain GET to this path on the base URL.
     */
    @GET("/requestCountryCodeGeoIP2")
    Call<BaseModel> getCountryCode();

    /**
     * A leading-slash path resolves against the host of the instance's base URL. These map-search
     * calls reach a place service only through a Retrofit instance built with that service's host;
     * on the instance used for the manager endpoints, they would go to the manager backend.
     */
    @GET("/maps/api/place/autocomplete/json")
    Call<PlaceSearchResponse> getAddressFromGooglePlaceApi(@QueryMap Map<String, String> queryMap);

    /**
     * Parses into the same PlaceSearchResponse as getAddressFromGooglePlaceApi, so results from
     * both searches feed one model.
     */
    @GET("/api/search")
    Call<PlaceSearchResponse> getAddressFromJunglePlaceApi(@QueryMap Map<String, String> queryMap);

    @GET("/api/search_reverse")
    Call<BaseModel> getJungleMapsSearchReverse(@QueryMap Map<String, String> queryMap);

    /**
     * The place identifier and any other options go in the query map. The reply is parsed into
     * PlaceDetailsResponse rather than the search model.
     */
    @GET("/api/geocode")
    Call<PlaceDetailsResponse> getPlaceDetailsFromPlaceID(@QueryMap Map<String, String> queryMap);

    @POST("/manager/configure_distance_round_off_addon")
    @FormUrlEncoded
    Call<ApiResponse> configureDistanceRoundOff(@FieldMap Map<String,String> stringMap);


    /**
     * Uses the same path and Object-valued map as createMultipleTasksManager and differs only in
     * name. What the request creates depends entirely on the map the caller builds.
     */
    @FormUrlEncoded
    @POST("/create_multiple_tasks_manager")
    Call<UserData>createDuplicateTask(@FieldMap Map<String,Object>stringObjectHashMap);


    @FormUrlEncoded
    @POST("/parcel/scanParcel")
    Call<ParcelTaskData> getScanParcel(@FieldMap Map<String,String>parcelParam);


    @FormUrlEncoded
    @POST("/consignment/edit_consignment")
    Call<ApiResponse> deleteConsignment(@FieldMap Map<String,String>consignmentParam);

    /**
     * Values of this Object map are turned into strings with toString(), as in
     * createMultipleTasksManager.
     */
    @FormUrlEncoded
    @POST("/consignment/add_consignment")
    Call<UserData> addConsignment(@FieldMap Map<String,Object>consignmentParam);

    /**
     * Returns the same ParcelTaskData model as getScanParcel, so a caller can handle both replies
     * the same way.
     */
    @FormUrlEncoded
    @POST("/consignment/add_consignment_tasks")
    Call<ParcelTaskData> addConsignmentTask(@FieldMap Map<String,String>addtaskParam);

    @FormUrlEncoded
    @POST("/consignment/remove_consignment_tasks")
    Call<ApiResponse> removeConsignmentTask(@FieldMap Map<String,String>stringObjectHashMap);

    /**
     * Multipart like editAgent: each RequestBody entry becomes a named part, so text fields and
     * any binary content travel together in one request.
     */
    @Multipart
    @POST("/add_fleet_manager")
    Call<ApiResponse> addFleetManager(@PartMap Map<String,RequestBody>addAgentmap);

    @Multipart
    @POST("/edit_fleet_manager")
    Call<ApiResponse> editAgent(@PartMap Map<String,RequestBody>editAgentMap);


    @FormUrlEncoded
    @POST("/delete_fleet_account_manager")
    Call<ApiResponse> deleteAgent(@FieldMap Map<String,String>deleteAgentMap);

    @FormUrlEncoded
    @POST("/delete_job_manager")
    Call<ApiResponse> deleteTask(@FieldMap Map<String, String> taskDeleteDetail);

    @FormUrlEncoded
    @POST("/customer/edit")
    Call<ApiResponse> editCustomer(@FieldMap Map<String,String>jsonObject);

    /**
     * Settings are sent as multipart parts rather than form fields, and the reply is parsed into
     * UserData, the same type the login calls return.
     */
    @Multipart
    @POST("/edit_settings")
    Call<UserData> editSettings(@PartMap Map<String,RequestBody>settingsParam);

    /**
     * Paging and filter values travel only as entries in the field map. The interface adds no
     * defaults, so an omitted key is simply absent from the form body.
     */
    @FormUrlEncoded
    @POST("/customer/view_customers_with_pagination")
    Call<CustomerList>getCustomerList(@FieldMap Map<String,String>customerListMap);
    /**
     * The merchant sign-up, edit, block and delete calls parse their replies into BaseModel rather
     * than the ApiResponse that most other write calls use.
     */
    @FormUrlEncoded
    @POST("/manager/merchant/sign_up")
    Call<BaseModel>signupMerchant(@FieldMap Map<String,String>signupMerchantParam);
    @FormUrlEncoded
    @POST("/manager/merchant/edit_merchant")
    Call<BaseModel>editMerchant(@FieldMap Map<String,String>updateMerchantParam);
    @FormUrlEncoded
    @POST("/manager/merchant/block_merchant")
    Call<BaseModel>blockMerchant(@FieldMap Map<String,String>blockMerchantParam);
    @FormUrlEncoded
    @POST("/manager/merchant/delete")
    Call<BaseModel>deleteMerchant(@FieldMap Map<String,String>deleteMerchantVariable);
    /**
     * Multipart upload: each map key names a part, and its RequestBody supplies the part's content
     * type.
     */
    @Multipart
    @POST("/manager/merchant/upload_merchant_docs")
    Call<BaseModel> uploadMerchantDocs(@PartMap Map<String, RequestBody> param);

    /**
     * Annotation order is irrelevant here too; the request is sent form-encoded.
     */
    @POST("/fleet/activateOnDemandAddOn")
    @FormUrlEncoded
    Call<ApiResponse> activateOnDemandAddOn(@FieldMap Map<String,String>shareParam);

    @POST("/customer/get_customer_tags")
    @FormUrlEncoded
    Call<CustomerTags> getCustomerTags(@FieldMap Map<String,String>getCustomerTagsMap);

    @POST("/fleet/changeUserAddon")
    @FormUrlEncoded
    Call<ApiResponse> changeUserAddon(@FieldMap Map<String,String>getUserAddon);

    @POST("/manager/view_vendor_sign_up_addon")
    @FormUrlEncoded
    Call<VendorSignupAddOnModel> vendorSignupAddon(@FieldMap Map<String,String>getVendorAddon);
    @POST("/manager/activate_vendor_signup")
    @FormUrlEncoded
    Call<ApiResponse> activateVendorSignup(@FieldMap Map<String,String>getVendorSignupActivated);
    @POST("/manager/enable_disable_customer_teams")
    @FormUrlEncoded
    Call<ApiResponse> enableDisableCustomerTeams(@FieldMap Map<String,String>enableCustomerTeam);
 @POST("/customer/update_signup_vendor_status")
    @FormUrlEncoded
    Call<ApiResponse> updateSignupVendorStatus(@FieldMap Map<String,String>updateSignupVendorStatusMap);

    @POST("/customer/view_signup_vendor")
    @FormUrlEncoded
    Call<EditCustomer> viewSignupVendor(@FieldMap Map<String,String>viewSignupVendor);

    @POST("/customer/block_unblock_vendor")
    @FormUrlEncoded
    Call<ApiResponse> blockUnblockVendor(@FieldMap Map<String,String>blockUnblockMap);

    @POST("/customer/edit_signup_vendor")
    @FormUrlEncoded
    Call<ApiResponse> editSignupVendor(@FieldMap Map<String,String>editVendorSignup);

    @POST("/manager/get_all_layout_template_names")
    @FormUrlEncoded
    Call<TemplateDataResponse> getTemplatesName(@FieldMap Map<String,String>taskHubParam);

    /**
     * Creates the layout template with that template_id, or replaces it; it then comes back from
     * getTemplatesName. Fields: access_token, template_name, template_id, template_expressions,
     * layout_type (optional).
     */
    @POST("/manager/create_layout_template")
    @FormUrlEncoded
    Call<ApiResponse> createTemplate(@FieldMap Map<String, String> templateParam);

    /**
     * Sends a message to agents. Fields: access_token, send_to_agents, send_to_drivers, send_all
     * ("0"/"1"), message, and team_ids / agent_ids when given.
     */
    @POST("/manager/send_notification_to_fleets")
    @FormUrlEncoded
    Call<ApiResponse> sendNotificationToAgents(@FieldMap Map<String, String> notificationParam);


    /**
     * The reply is parsed into AllowedForm. As with every form call, a null value in the map is
     * rejected before the request is sent.
     */
    @POST("/customer/fetch_vendor_allowed_form")
    @FormUrlEncoded
    Call<AllowedForm>fetchVendorAllowedForm(@FieldMap Map<String,String>fetchAllowedFormParam);
    @POST("/fleet/wallet/read_transaction_history")
    Call<ReadTransactionResponse>getWalletTransactionHistory(@Body Map<String,String>stringMap);
    /**
     * This path has no leading slash, so it is appended to the base URL's path. The sibling wallet
     * call uses a slash-prefixed path, which replaces that path.
     */
    @POST("fleet/wallet/create_transaction")
    Call<ApiResponse>createWalletTransaction(@Body Map<String,String>stringMap);
}
