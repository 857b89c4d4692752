/*
 * Mutable delete-reason holder; as a plain class it compares by identity, not by fields.
 */
package com.lordato.models.customerApps

class DeleteReasonModel(
    var id: String = "",
    var reason: String = "",
    var isDeleted: Boolean = false,
    var itemPosition: Int = 0
)
