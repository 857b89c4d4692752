package com.lordato.models.agentWallet

/**
 * Pairs a wallet type with its balance; either may be null.
 */
data class WalletBalance (
    val wallet_type: Int?,
    val wallet_balance: Double?
)
