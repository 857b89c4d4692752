/*
 * Gson fills this from a response object that holds two arrays, cust_details and jobs, into
 * mutable ArrayLists that callers read and may replace.
 */
package com.lordato.models.CustomersDetailsResponse;

import com.google.gson.annotations.SerializedName;
import com.lordato.models.CustomerDetails;
import com.lordato.models.agentdetails.Job;

import java.util.ArrayList;

public class Data {

	@SerializedName("cust_details")
	private ArrayList<CustomerDetails> custDetails;

	@SerializedName("jobs")
	private ArrayList<Job> jobs;

	/**
	 * Null when the JSON omits cust_details, since the field has no default list.
	 */
	public ArrayList<CustomerDetails> getCustDetails() {
		return custDetails;
	}

	public ArrayList<Job> getJobs() {
		return jobs;
	}

	public void setCustDetails(ArrayList<CustomerDetails> custDetails) {
		this.custDetails = custDetails;
	}

	public void setJobs(ArrayList<Job> jobs) {
		this.jobs = jobs;
	}


}
