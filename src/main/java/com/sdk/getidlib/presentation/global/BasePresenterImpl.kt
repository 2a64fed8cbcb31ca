package com.sdk.getidlib.presentation.global

import android.util.Log
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.navigation.FlowRouter
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.app.flow.FlowScreenPositionState
import com.sdk.getidlib.model.data.repository.events.EventsRepository
import com.sdk.getidlib.model.data.repository.flow.FlowRepository
import com.sdk.getidlib.model.entity.base.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response
import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * What every presenter shares: its place in the flow, the screen events, the agree button and
 * navigation through the flow's router.
 */
abstract class BasePresenterImpl<V : BaseContract.View> : BaseContract.Presenter<V> {

    /** Key of this screen in the flow's screen list. */
    abstract val flowScreen: String?

    /** Tells apart the screens of several form steps. */
    abstract val formTitleScreen: String?

    /** Step name of this screen's events; null sends none. */
    abstract val eventScreenName: String?

    /**
     * Read lazily: GetIdPresenter sets its own after this constructor has run.
     */
    internal open val flowRepository: FlowRepository by lazy { GetIDSDK.di!!.repository.flowRepository() }

    internal val eventsRepository: EventsRepository by lazy { GetIDSDK.di!!.repository.eventsRepository() }

    protected val router: FlowRouter by lazy { GetIDSDK.di!!.ciceroneNavigation.router() }

    protected var stateButtonAgree = FlowScreenPositionState.NOT_INITIALIZED

    override fun onStart() {
        updateCurrentFlowScreen()
        initStateButtonAgree()
        initAgreeButtonTitle()
        eventScreenName?.let { eventsRepository.sendStatusOpenedScreen(it) { showDialogEaAlreadyExists() } }
    }

    override fun onStop() {}

    /**
     * Completes this screen, then moves on as the screen's place in the flow says: to the next
     * screen, to the sending screen before the last one, or out of a finished flow.
     */
    override fun onClickAgree() {
        eventScreenName?.let { eventsRepository.sendStatusLeavedScreen(it) { showDialogEaAlreadyExists() } }
        when (stateButtonAgree) {
            FlowScreenPositionState.NEXT_LAST -> router.navigateToLoadingScreen()
            FlowScreenPositionState.CURRENT_LAST -> exit()
            else -> navigateToNextFlowScreen()
        }
    }

    override fun onBackPressed() {
        eventScreenName?.let { eventsRepository.sendStatusGoBackScreen(it) { showDialogEaAlreadyExists() } }
        view.goBack()
    }

    override fun onClickTermsOfUse() = openLink(Localization.dictionary.consent__termsOfUseUrl)

    override fun onClickPrivacyPolicy() = openLink(Localization.dictionary.consent__privacyPolicyUrl)

    private fun openLink(url: String) {
        if (url.isNotBlank()) navigateTo(Screens.ExternalBrowserFlow(url))
    }

    protected fun updateCurrentFlowScreen() {
        flowRepository.updateCurrentFlowScreen(flowScreen)
        flowRepository.updateCurrentFormTitle(formTitleScreen)
    }

    protected fun initStateButtonAgree() {
        stateButtonAgree = router.getAgreeButtonState()
    }

    protected open fun initAgreeButtonTitle() {
        view.setAgreeButtonTitle(
            if (stateButtonAgree == FlowScreenPositionState.CURRENT_LAST) Localization.dictionary.global_shared_finish
            else Localization.dictionary.global_shared_next
        )
    }

    protected fun navigateToNextFlowScreen() = router.navigateToNextFlowScreen()

    protected fun navigateTo(screen: SupportAppScreen) = router.navigateTo(screen)

    /** One screen back. */
    protected fun back() = router.exit()

    /** Out of the flow: the whole chain closes and the activity with it. */
    protected fun exit() = router.finishChain()

    /**
     * The customer already has an application: the flow stops on an error screen whose OK closes
     * it.
     */
    protected fun showDialogEaAlreadyExists() {
        view.showErrorScreen(Localization.dictionary.errors_shared_customerIdExists)
    }

    /**
     * Runs the request off the main thread and hands its body to onSuccess on the main thread,
     * after the current main-thread work. An HTTP error or a failed call hands null.
     */
    protected fun <T : BaseResponse> handleRequest(
        needShowProgress: Boolean = false,
        data: suspend () -> Response<T>,
        onSuccess: (T?) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            if (needShowProgress) view.showLoading()
            val body = try {
                withContext(Dispatchers.IO) { data() }.let { response ->
                    response.body()?.takeIf { response.isSuccessful }
                        ?.apply { if (responseCode == null) responseCode = response.code() }
                }
            } catch (e: Exception) {
                Log.e("request", e.message, e)
                null
            }
            if (needShowProgress) view.hideLoading()
            onSuccess(body)
        }
    }
}
