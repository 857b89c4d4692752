package com.lordato.models.CustomersDetailsResponse;

import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

/**
 * Answer of the customer profile call: the customer's details and, when asked for, the
 * customer's tasks.
 */
public class CustomerDetailsResponse extends ApiResponse {

	@SerializedName("data")
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}
}
