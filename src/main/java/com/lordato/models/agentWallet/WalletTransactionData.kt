package com.lordato.models.agentWallet

import com.google.gson.annotations.SerializedName

/**
 * Groups the transaction history with per-wallet balances; the annotations fix the Gson keys, and
 * either list may be null.
 */
data class WalletTransactionData (
    @SerializedName("transaction_history")
    val transaction_history: List<TransactionHistory>?,
    @SerializedName("wallet_balance")
    val wallet_balance: List<WalletBalance>?
)
