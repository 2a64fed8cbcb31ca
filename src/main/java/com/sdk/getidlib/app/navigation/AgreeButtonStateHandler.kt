/*
 * Works out where the user stands in the active screen flow for the agree button. It reads the
 * flow repository's active list, its init flag and its next-screen index. getCurrentButtonState
 * checks these in order: the empty list first, then the init flag, then the index position. It
 * returns the first matching FlowScreenPositionState.
 */
package com.sdk.getidlib.app.navigation

import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.app.flow.FlowScreenPositionState
import com.sdk.getidlib.model.data.repository.flow.FlowRepository

class AgreeButtonStateHandler {

    /**
     * Resolved on first use, so GetIDSDK.di must be set before any button state is asked for.
     */
    private val flowRepository: FlowRepository by lazy {
        GetIDSDK.di!!.repository.flowRepository()
    }

    fun getCurrentButtonState() : FlowScreenPositionState{
        return if (flowRepository.getActiveFlows().isEmpty()) {
            FlowScreenPositionState.EMPTY_FLOW
        } else {
            checkFlowScreenPositionState()
        }
    }

    private fun checkFlowScreenPositionState(): FlowScreenPositionState {
        return if (flowRepository.isInitFlow()) {
            FlowScreenPositionState.NOT_INITIALIZED
        } else {
            getScreenState()
        }
    }

    private fun getScreenState(): FlowScreenPositionState{
        val indexNextScreen = flowRepository.getIndexNextScreen()
        return if (indexNextScreen < flowRepository.getActiveFlows().size) {
            // The next index is the last entry, e.g. size 3 and index 2, so the state depends on
            // whether entry 2 is the ThankYou screen.
            if (indexNextScreen + 1 == flowRepository.getActiveFlows().size) {
                getPenultimateState(indexNextScreen)
            } else {
                FlowScreenPositionState.NEXT_IS_NOT_LAST
            }
        } else {
           getFinishState(indexNextScreen)
        }
    }

    private fun getPenultimateState(indexScreen: Int): FlowScreenPositionState {
        return if (!isThankYouScreen(indexScreen)) {
            FlowScreenPositionState.NEXT_IS_NOT_LAST
        } else {
            FlowScreenPositionState.NEXT_LAST
        }
    }

    private fun getFinishState(indexScreen: Int): FlowScreenPositionState {
        // The index has moved past the list, so the entry just before it, the one now shown,
        // decides the state.
        return if (isThankYouScreen(indexScreen-1)) {
            FlowScreenPositionState.CURRENT_LAST
        } else {
            FlowScreenPositionState.NEXT_LAST
        }
    }

    private fun isThankYouScreen(indexScreen: Int) : Boolean{
        return flowRepository.getActiveFlows()[indexScreen].name == Screens.ThankYou.getScreenKey()
    }
}
