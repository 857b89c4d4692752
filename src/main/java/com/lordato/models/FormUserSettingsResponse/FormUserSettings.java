package com.lordato.models.FormUserSettingsResponse;

import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

import java.util.List;

/**
 * Answer of the customer-form settings call: one entry per form of the account.
 */
public class FormUserSettings extends ApiResponse {

	@SerializedName("data")
	private List<DataItem> data;

	public List<DataItem> getData() {
		return data;
	}

	public void setData(List<DataItem> data) {
		this.data = data;
	}
}
