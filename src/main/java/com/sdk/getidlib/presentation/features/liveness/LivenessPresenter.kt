/*
 * Runs the liveness check screen. The presenter relays camera frames from the view to the
 * repository and turns the repository's detection callbacks (task start, task complete, warning,
 * failure, success) into view updates. The info dialog click registers this presenter as the
 * detect listener and then calls init. The isNeedToWaiting flag gates frames: startTask opens it,
 * and taskComplete or stopSendingFrames close it. Clicks on the error and warning dialogs request
 * a new task after a short delay, and onStop disposes the repository.
 */
package com.sdk.getidlib.presentation.features.liveness

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepository
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.model.entity.liveness.FaceActionEnum
import com.sdk.getidlib.model.entity.liveness.LivenessResponse
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class LivenessPresenter(
    private val repository: LivenessRepository
) : BasePresenterImpl<LivenessContract.View>(),
    LivenessContract.Presenter,
    EventsListener,
    DetectListener {

    override lateinit var view: LivenessContract.View
    override var formTitleScreen: String? = null
    override var flowScreen: String = Screens.LivenessCheck.screenKey
    override var eventScreenName: String = EventScreenType.LIVENESS

    /**
     * Frame gate, true only between startTask and the next taskComplete or stopSendingFrames;
     * sendFrame drops frames that arrive while it is false.
     */
    private var isNeedToWaiting = false

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.BACK)
        changeToolbarTitle()
    }

    override fun onStop() {
        // The repository is disposed before the base class stop logic runs.
        repository.dispose()
        super.onStop()
    }

    override fun permissionDenied() {
        view.changeCameraPermissionLayoutVisibility(true)
    }

    override fun onClickToGoSettings() {
        view.openAppSettings()
        exit()
    }

    //region Button Listeners
    override fun startRecognize() {
        view.showLivenessInfoDialog()
    }

    override fun onClickStatusInfoDialog() {
        // The listener is set before init is called, so it is already in place for any callback
        // that init triggers.
        setupDetectListener()
        repository.init(this)
    }


    private fun setupDetectListener() {
        repository.setupDetectListener(this)
    }


    override fun onClickStatusOkDialog() {
        val activeFlows = flowRepository.getActiveFlows()
        // An index other than 0 means liveness is not the first active flow, and a missing entry
        // gives -1, which also qualifies. For example, flows [Document, LivenessCheck] give index
        // 1: the screen goes back and the list is updated to [Document]. With index 0 the flow
        // list stays as it is.
        val currentIndex = activeFlows.indexOfFirst { it.name == Screens.LivenessCheck.screenKey }
        if (currentIndex != 0) {
            onBackPressed()
            val updatedFlows = activeFlows.filterNot { it.name == Screens.LivenessCheck.screenKey }
            flowRepository.onUpdateFlows(updatedFlows)
        }
        onClickAgree()
    }

    override fun onClickStatusErrorDialog() {
        giveTask()
    }

    override fun onClickStatusWarningDialog() {
        giveTask()
    }
    //endregion

    //region Frames
    override fun sendFrame(data: ByteArray) {
        // The repository only receives frames while a task is active; otherwise the data is
        // discarded.
        if (isNeedToWaiting) repository.sendFrame(data)
    }

    override fun recognized() {
        view.showLivenessCommandGood()
    }
    //endregion

    //region private methods
    private fun changeToolbarTitle() {
        view.changeTitleToolbar(Localization.dictionary.liveness_shared_header)
    }
    //endregion

    //region DetectListener
    override fun startTask(task: String?) {
        // Open the frame gate before showing the command so frames for this task start flowing at
        // once.
        isNeedToWaiting = true
        view.hideLivenessWarning()
        // The task string is matched against each FaceActionEnum action value; a null or
        // unrecognised task falls back to the smile command.
        if (task == FaceActionEnum.TURN_LEFT.action)
            view.showLivenessCommandTurnLeft()
        else if (task == FaceActionEnum.TURN_RIGHT.action)
            view.showLivenessCommandTurnRight()
        else if (task == FaceActionEnum.SMILE.action)
            view.showLivenessCommandSmile()
        else if (task == FaceActionEnum.CLOSE_EYES.action)
            view.showLivenessCommandCloseEyes()
        else
            view.showLivenessCommandSmile()
    }

    override fun taskComplete() {
        isNeedToWaiting = false
        view.showLivenessCommandGood()
    }

    override fun stopSendingFrames() {
        isNeedToWaiting = false
    }

    override fun failure(error: String) {
        view.hideLivenessCommandDialog()
        // Error codes map to localized messages. "serviceError" shows the tooManyFrames text, and
        // any unlisted code shows the tooManyWarnings text.
        when (error) {
            "timeout" -> view.showLivenessCheckStatusError(Localization.dictionary.liveness_errors_timeout)
            "noFace" -> view.showLivenessCheckStatusError(Localization.dictionary.liveness_errors_noFace)
            "multipleFaces" -> view.showLivenessCheckStatusError(Localization.dictionary.liveness_errors_multipleFaces)
            "slowConnection" -> view.showLivenessCheckStatusError(Localization.dictionary.liveness_errors_slowConnection)
            "tooManyWarnings" -> view.showLivenessCheckStatusError(Localization.dictionary.liveness_errors_tooManyWarnings)
            "serviceError" -> view.showLivenessCheckStatusError(Localization.dictionary.liveness_errors_tooManyFrames)
            else -> view.showLivenessCheckStatusError(Localization.dictionary.liveness_errors_tooManyWarnings)
        }
    }

    override fun warning(warning: LivenessResponse.LivenessWarning) {
        view.hideLivenessCommandDialog()
        // For "otherAction", the detected action and the requested task are passed to the view.
        // "sessionError" and "timeout" share the timeout text, and every other type gets the
        // generic message.
        when (warning.warningType) {
            "otherAction" -> view.showLivenessWarningOtherAction(
                warning.otherAction!!.detected,
                warning.otherAction.task
            )
            "sessionError", "timeout" -> {
                view.showLivenessWarning(Localization.dictionary.liveness_errors_timeout)
            }
            else -> {
                view.showLivenessWarning(Localization.dictionary.errors_shared_somethingWentWrong)
            }
        }
    }

    override fun success() {
        view.hideLivenessCommandDialog()
        view.showLivenessCheckStatusOk()
    }
    //endregion

    private fun giveTask() {
        // Waits 600 ms on the main dispatcher before asking the repository for the next task, and
        // the caller returns immediately.
        GlobalScope.launch(Dispatchers.Main) {
            delay(600)
            repository.giveTask()
        }
    }
    //region EventsListener
    override fun showFatalErrorScreen(error: GetIDError) {
        // The failure is reported first. Only the two liveness-specific errors then open an error
        // screen, and all others are only reported.
        eventsRepository.verificationFlowFail(error)

        when (error) {
            GetIDError.INVALID_LIVENESS_TOKEN -> {
                view.showErrorScreen(Localization.dictionary.errors_shared_invalidToken)
            }
            GetIDError.UNSUPPORTED_LIVENESS_VERSION -> {
                view.showErrorScreen(Localization.dictionary.errors_liveness_unsupportedVersion)
            }
            else -> {}
        }
    }
    //endregion

}
