/*
 * Holds view ids as int constants copied from the app's R.id, each under the identical name, so
 * callers look views up through ViewIds instead of R. The class has no state or behaviour beyond
 * these constants.
 */
package com.lordato;

import com.operationsteam.manager.R;

/**
 * The view ids the Kotlin screens and adapters look views up by; each is the R.id of the same name.
 */
public final class ViewIds {

    /**
     * The private constructor keeps the class from being instantiated; only its static fields are
     * meant to be used.
     */
    private ViewIds() {
    }

    /**
     * Each value is whatever R.id assigns to that name, so the number is shared by every layout
     * that uses the same id string. It matches the view only where the current layout declares
     * that id.
     */
    public static final int constraint_layout_balance = R.id.constraint_layout_balance;
    /**
     * Names keep R's mixed styles (camelCase here, snake_case elsewhere) because each must match
     * its R.id field exactly.
     */
    public static final int idEditPromotion = R.id.idEditPromotion;
    public static final int image_view_back = R.id.image_view_back;
    public static final int image_view_tool_tip = R.id.image_view_tool_tip;
    public static final int recycler_view_v2_api_keys = R.id.recycler_view_v2_api_keys;
    public static final int recycler_view_wallet = R.id.recycler_view_wallet;
    public static final int rvAllocationTypes = R.id.rvAllocationTypes;
    public static final int text_view_add_transaction = R.id.text_view_add_transaction;
    public static final int text_view_agent_name = R.id.text_view_agent_name;
    public static final int text_view_api_key = R.id.text_view_api_key;
    public static final int text_view_copy = R.id.text_view_copy;
    public static final int text_view_copy_v1 = R.id.text_view_copy_v1;
    public static final int text_view_credit_amount = R.id.text_view_credit_amount;
    public static final int text_view_credit_balance = R.id.text_view_credit_balance;
    public static final int text_view_date = R.id.text_view_date;
    public static final int text_view_date_time = R.id.text_view_date_time;
    public static final int text_view_debit_amount = R.id.text_view_debit_amount;
    public static final int text_view_delete = R.id.text_view_delete;
    public static final int text_view_description = R.id.text_view_description;
    public static final int text_view_filter_agent = R.id.text_view_filter_agent;
    /**
     * Removing an id from all layouts removes it from R and stops this class from compiling, so
     * delete the constant here too.
     */
    public static final int text_view_filter_wallet_type = R.id.text_view_filter_wallet_type;
    public static final int text_view_generate_keys = R.id.text_view_generate_keys;
    public static final int text_view_hourly_earning = R.id.text_view_hourly_earning;
    public static final int text_view_hourly_earning_title = R.id.text_view_hourly_earning_title;
    public static final int text_view_incentives = R.id.text_view_incentives;
    public static final int text_view_incentives_title = R.id.text_view_incentives_title;
    public static final int text_view_no_transaction = R.id.text_view_no_transaction;
    public static final int text_view_order_id = R.id.text_view_order_id;
    public static final int text_view_remarks = R.id.text_view_remarks;
    public static final int text_view_title = R.id.text_view_title;
    public static final int text_view_v1_access_token = R.id.text_view_v1_access_token;
    public static final int text_view_v2_api_documentation = R.id.text_view_v2_api_documentation;
    public static final int text_view_wallet_balance = R.id.text_view_wallet_balance;
    public static final int toolbar_agent_wallet = R.id.toolbar_agent_wallet;
    public static final int toolbar_api_key = R.id.toolbar_api_key;
    public static final int tvNameValue = R.id.tvNameValue;
    public static final int tvParentCategory = R.id.tvParentCategory;
    /**
     * Add any new id under its exact R.id name so that code using ViewIds and code using R see the
     * same number.
     */
    public static final int tvRegionName = R.id.tvRegionName;
}
