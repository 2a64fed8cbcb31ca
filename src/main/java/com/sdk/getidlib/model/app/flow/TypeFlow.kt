/*
 * Pairs a drawable resource and a title resource with an ordered list of screen flow items.
 */
package com.sdk.getidlib.model.app.flow

import com.sdk.getidlib.model.app.navigation.ScreenFlowItem

class TypeFlow(
    val drawableRes: Int,
    val titleRes: Int,
    val flowItems: List<ScreenFlowItem>
)
