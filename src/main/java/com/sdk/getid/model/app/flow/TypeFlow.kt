package com.sdk.getid.model.app.flow

import com.sdk.getid.model.app.navigation.ScreenFlowItem

/**
 * Holds a flow's icon, title and screen items
 */
class TypeFlow(
    val drawableRes: Int,
    val titleRes: Int,
    val flowItems: List<ScreenFlowItem>
)
