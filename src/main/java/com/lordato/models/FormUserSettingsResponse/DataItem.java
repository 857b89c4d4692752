/*
 * Maps one form or settings record from a JSON response to fields through Gson, with each key
 * named by @SerializedName. The getters and setters only read and store values, with no checks or
 * derived state. The fields carry no @Expose, so a Gson instance that requires that annotation
 * would skip all of them.
 */
package com.lordato.models.FormUserSettingsResponse;

import com.google.gson.annotations.SerializedName;

public class DataItem {

	/**
	 * Most values here are ints rather than booleans, so each key must arrive as a JSON number or
	 * numeric string. A JSON true or false fails the whole parse with a JsonSyntaxException, and a
	 * missing key leaves the field at 0.
	 */
	@SerializedName("work_flow")
	private int workFlow;

	@SerializedName("selected_template")
	private String selectedTemplate;

	@SerializedName("logo")
	private String logo;

	@SerializedName("call_tasks_as")
	private String callTasksAs;

	@SerializedName("show_active_task")
	private int showActiveTask;

	@SerializedName("recurring_enabled")
	private int recurringEnabled;

	@SerializedName("status")
	private int status;

	@SerializedName("waiting_screen_time")
	private int waitingScreenTime;

	@SerializedName("fav_logo")
	private String favLogo;

	@SerializedName("is_prefill_enabled")
	private int isPrefillEnabled;

	/**
	 * form_name is typed Object, so Gson stores whatever JSON shape arrives: a String for text, a
	 * Double for any number, a List or Map for nested data, or null. Callers must check the
	 * runtime type before using it.
	 */
	@SerializedName("form_name")
	private Object formName;

	/**
	 * form_id and user_id are ints, so a number beyond the int range makes the parse fail instead
	 * of wrapping.
	 */
	@SerializedName("form_id")
	private int formId;

	@SerializedName("is_tags_enabled")
	private int isTagsEnabled;

	@SerializedName("signup_allow")
	private int signupAllow;

	@SerializedName("form_type")
	private int formType;

	@SerializedName("user_id")
	private int userId;

	@SerializedName("delivery_template")
	private String deliveryTemplate;

	@SerializedName("domain_name")
	private String domainName;

	@SerializedName("show_prefilled_data")
	private int showPrefilledData;

	@SerializedName("vertical")
	private int vertical;

	@SerializedName("delivery_type_template_selected")
	private int deliveryTypeTemplateSelected;

	@SerializedName("login_required")
	private int loginRequired;

	@SerializedName("show_service_providers")
	private int showServiceProviders;

	@SerializedName("show_category")
	private int showCategory;

	/**
	 * Setters change only this object and do no validation.
	 */
	public void setWorkFlow(int workFlow){
		this.workFlow = workFlow;
	}

	/**
	 * Getters return the stored values as-is, so a field absent from the JSON reads back as 0 for
	 * ints and null for strings.
	 */
	public int getWorkFlow(){
		return workFlow;
	}

	public void setSelectedTemplate(String selectedTemplate){
		this.selectedTemplate = selectedTemplate;
	}

	public String getSelectedTemplate(){
		return selectedTemplate;
	}

	public void setLogo(String logo){
		this.logo = logo;
	}

	public String getLogo(){
		return logo;
	}

	public void setCallTasksAs(String callTasksAs){
		this.callTasksAs = callTasksAs;
	}

	public String getCallTasksAs(){
		return callTasksAs;
	}

	public void setShowActiveTask(int showActiveTask){
		this.showActiveTask = showActiveTask;
	}

	public int getShowActiveTask(){
		return showActiveTask;
	}

	public void setRecurringEnabled(int recurringEnabled){
		this.recurringEnabled = recurringEnabled;
	}

	public int getRecurringEnabled(){
		return recurringEnabled;
	}

	public void setStatus(int status){
		this.status = status;
	}

	public int getStatus(){
		return status;
	}

	public void setWaitingScreenTime(int waitingScreenTime){
		this.waitingScreenTime = waitingScreenTime;
	}

	public int getWaitingScreenTime(){
		return waitingScreenTime;
	}

	public void setFavLogo(String favLogo){
		this.favLogo = favLogo;
	}

	public String getFavLogo(){
		return favLogo;
	}

	public void setIsPrefillEnabled(int isPrefillEnabled){
		this.isPrefillEnabled = isPrefillEnabled;
	}

	public int getIsPrefillEnabled(){
		return isPrefillEnabled;
	}

	/**
	 * The setter accepts any object, so code that later reads getFormName cannot assume a String
	 * even after a local update.
	 */
	public void setFormName(Object formName){
		this.formName = formName;
	}

	public Object getFormName(){
		return formName;
	}

	public void setFormId(int formId){
		this.formId = formId;
	}

	public int getFormId(){
		return formId;
	}

	public void setIsTagsEnabled(int isTagsEnabled){
		this.isTagsEnabled = isTagsEnabled;
	}

	public int getIsTagsEnabled(){
		return isTagsEnabled;
	}

	public void setSignupAllow(int signupAllow){
		this.signupAllow = signupAllow;
	}

	public int getSignupAllow(){
		return signupAllow;
	}

	public void setFormType(int formType){
		this.formType = formType;
	}

	public int getFormType(){
		return formType;
	}

	public void setUserId(int userId){
		this.userId = userId;
	}

	public int getUserId(){
		return userId;
	}

	public void setDeliveryTemplate(String deliveryTemplate){
		this.deliveryTemplate = deliveryTemplate;
	}

	public String getDeliveryTemplate(){
		return deliveryTemplate;
	}

	public void setDomainName(String domainName){
		this.domainName = domainName;
	}

	public String getDomainName(){
		return domainName;
	}

	public void setShowPrefilledData(int showPrefilledData){
		this.showPrefilledData = showPrefilledData;
	}

	public int getShowPrefilledData(){
		return showPrefilledData;
	}

	public void setVertical(int vertical){
		this.vertical = vertical;
	}

	public int getVertical(){
		return vertical;
	}

	public void setDeliveryTypeTemplateSelected(int deliveryTypeTemplateSelected){
		this.deliveryTypeTemplateSelected = deliveryTypeTemplateSelected;
	}

	public int getDeliveryTypeTemplateSelected(){
		return deliveryTypeTemplateSelected;
	}

	public void setLoginRequired(int loginRequired){
		this.loginRequired = loginRequired;
	}

	public int getLoginRequired(){
		return loginRequired;
	}

	public void setShowServiceProviders(int showServiceProviders){
		this.showServiceProviders = showServiceProviders;
	}

	public int getShowServiceProviders(){
		return showServiceProviders;
	}

	public void setShowCategory(int showCategory){
		this.showCategory = showCategory;
	}

	public int getShowCategory(){
		return showCategory;
	}


}
