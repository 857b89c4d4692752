/*
 * Describes one wallet transaction, with every property nullable, so missing values arrive as
 * null.
 */
package com.lordato.models.agentWallet

data class TransactionHistory (
    val id: Int?,
    val fleet_id: Int?,
    val reference_id: String?,
    val transaction_type: Int?,
    val amount: Double?,
    val description: String?,
    val remarks: String?,
    val creation_datetime: String?,
    val wallet_type: Int?,
    val username: String?
)
