/*
 * Navigation entry tying a display title to a flow screen key.
 */
package com.sdk.getid.model.app.navigation

import com.sdk.getidlib.config.FlowScreens

class ScreenFlowItem(
        val title: String,
        val key: FlowScreens,
        var isActive: Boolean = false,
        val hasSubPref: Boolean = false
)
