/*
 * Contract for the liveness check screen. The presenter handles camera permission, starts
 * recognition and takes raw frame bytes. The view shows the spoken-style commands (turn, smile,
 * close eyes), warnings and status dialogs. Each dialog click comes back through a matching
 * presenter method.
 */
package com.sdk.getidlib.presentation.features.liveness

import com.sdk.getidlib.presentation.global.BaseContract

interface LivenessContract {

    interface View : BaseContract.View {
        fun changeCameraPermissionLayoutVisibility(visibility: Boolean)
        fun openAppSettings()
        fun showLivenessCommandTurnLeft()
        fun showLivenessCommandTurnRight()
        fun showLivenessCommandSmile()
        fun showLivenessCommandCloseEyes()
        fun showLivenessCommandGood()
        fun showLivenessWarning(text: String)
        /**
         * Reports that the user did something other than the requested task, giving both texts.
         */
        fun showLivenessWarningOtherAction(detected: String, task: String)
        fun hideLivenessWarning()
        fun showLivenessCheckStatusOk()
        fun showLivenessCheckStatusError(text: String)
        fun showLivenessInfoDialog()
        fun hideLivenessCommandDialog()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun onClickStatusInfoDialog()
        fun onClickStatusOkDialog()
        fun onClickStatusErrorDialog()
        fun onClickStatusWarningDialog()
        fun onClickToGoSettings()
        fun permissionDenied()
        fun startRecognize()
        /**
         * Receives one camera frame as raw bytes.
         */
        fun sendFrame(data: ByteArray)
    }

}
