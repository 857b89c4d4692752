/*
 * One catalog entry linked to its parent through parent_category_id; is_enabled and has_children
 * are integers rather than booleans, and form_id defaults to -1.
 */
package com.lordato.models.customerApps

import com.google.gson.annotations.SerializedName

data class CatalogModel(
    @SerializedName(value = "catalogue_id")
    var catalogue_id: Int,

    @SerializedName(value = "parent_category_id")
    var parent_category_id: Int,

    @SerializedName(value = "form_id")
    var form_id: Int = -1,

    @SerializedName(value = "name")
    var name: String,

    @SerializedName(value = "is_enabled")
    var is_enabled: Int,

    @SerializedName(value = "has_children")
    var has_children: Int
)
