/*
 * Pairs a fleet name and id with a selection flag that can be changed.
 */
package com.lordato.models.taskdetails

data class FilterFleetIdModel(
    private val fleet_name: String,
    private val fleet_id: String,
    var isSelected: Boolean
)
