/*
 * Keeps navigation state in a shared AppFlowState: the update methods record the current screen
 * and form title, and getIndexNextScreen and isInitFlow read that position against the stored
 * lists.
 */
package com.sdk.getidlib.model.data.repository.flow

import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.model.data.cache.runtime.AppFlowState

internal class FlowRepositoryImpl(
    private val flowState: AppFlowState
) : FlowRepository {

    override fun onUpdateFlow(indexItemPosition: Int, flow: ScreenFlowItem) {
        // Inserts at the index and shifts later items right; an index outside 0..size throws
        // IndexOutOfBoundsException.
        flowState.flows.add(indexItemPosition, flow)
    }

    override fun onUpdateFlows(flows: List<ScreenFlowItem>) {
        flowState.flows = ArrayList(flows)
    }

    override fun getAllFlow(): ArrayList<ScreenFlowItem> {
        // Returns the stored list itself, not a copy, so edits by the caller change the state.
        return flowState.flows
    }

    override fun getActiveFlows(): List<ScreenFlowItem> {
        return flowState.activeFlows
    }

    override fun updateCurrentFlowScreen(flowScreen: String?) {
        flowState.currentFlowScreenName = flowScreen
    }

    override fun updateCurrentFormTitle(formTitleScreen: String?) {
        flowState.currentFormTitle = formTitleScreen
    }

    override fun getIndexNextScreen(): Int {
        // Gives the index after the active item that matches the current screen, or -1 when
        // nothing matches; a match at index 2 gives 3.
        return getActiveFlows().firstOrNull { flowItem ->
            isCurrentScreen(flowItem)
        }?.let { getActiveFlows().indexOf(it) + 1 } ?: -1
    }

    override fun isInitFlow(): Boolean {
        return flowState.currentFlowScreenName == null
    }

    private fun isCurrentScreen(flowItem: ScreenFlowItem): Boolean {
        // A form title counts only for the screen named Form, where it tells form screens apart;
        // every other screen matches by name alone.
        return if (flowState.currentFormTitle != null && flowState.currentFlowScreenName == "Form") {
            flowItem.name == flowState.currentFlowScreenName && flowItem.formTitle == flowState.currentFormTitle
        } else flowItem.name == flowState.currentFlowScreenName
    }
}
