/*
 * Adds one WalletTransactionData, mapped by Gson from the JSON key "data", to the common
 * ApiResponse fields. Unlike its sibling response models, it is not Parcelable.
 */
package com.lordato.models.agentWallet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.retrofit2.ApiResponse;

public class ReadTransactionResponse extends ApiResponse {

        @SerializedName("data")
        @Expose
        private WalletTransactionData data;

        public WalletTransactionData getData() {
                return data;
        }

        public void setData(WalletTransactionData data) {
                this.data = data;
        }

}
