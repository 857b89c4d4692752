package com.lordato.fragments

/**
 * Ids of the layout templates the agent-app settings screen writes; a template is also listed
 * under its id as its name.
 */
object TemplateId {
    /** The heat map configuration of the driver app. */
    const val DRIVER_HEATMAP_CONFIG = 104
}
