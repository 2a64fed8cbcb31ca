/*
 * Keeps the screen flow list and the names of the current form and screen in memory; clean()
 * clears them and replaces the list with a new empty one.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.model.app.navigation.ScreenFlowItem

class AppFlowState {
    var currentFormTitle: String? = null
    var currentFlowScreenName: String? = null
    var flows = arrayListOf<ScreenFlowItem>()

    fun clean() {
        currentFormTitle = null
        currentFlowScreenName = null
        flows = arrayListOf()
    }

    /**
     * Each read returns whichever list flows holds at that moment, typed as read-only.
     */
    val activeFlows: List<ScreenFlowItem> get() = flows
}
