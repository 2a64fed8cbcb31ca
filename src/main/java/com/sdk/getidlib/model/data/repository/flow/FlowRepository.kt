/*
 * Declares the flow store the SDK navigates by: the full and active screen lists, the current
 * screen name and form title, and the next-screen lookup.
 */
package com.sdk.getidlib.model.data.repository.flow

import com.sdk.getidlib.model.app.navigation.ScreenFlowItem

internal interface FlowRepository {
    fun onUpdateFlow(indexItemPosition: Int, flow: ScreenFlowItem)
    fun onUpdateFlows(flows: List<ScreenFlowItem>)
    fun getAllFlow(): List<ScreenFlowItem>
    fun getActiveFlows(): List<ScreenFlowItem>
    fun updateCurrentFlowScreen(flowScreen: String?)
    fun updateCurrentFormTitle(formTitleScreen: String?)
    fun getIndexNextScreen(): Int
    fun isInitFlow(): Boolean
}
