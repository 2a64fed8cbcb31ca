/*
 * Holds one screen-flow entry: its name, active state, sub-preference flag and optional title.
 */
package com.sdk.getidlib.model.app.navigation

class ScreenFlowItem(
    val name: String,
    var isActive: Boolean = false,
    val hasSubPref: Boolean = false,
    val formTitle: String? = null,
)
