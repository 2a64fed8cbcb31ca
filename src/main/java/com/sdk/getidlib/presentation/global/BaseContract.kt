package com.sdk.getidlib.presentation.global

import androidx.annotation.StringRes
import com.sdk.getidlib.ui.common.ActionBarMode

/**
 * What every screen and its presenter share. A fragment's view hands most of these on to the
 * activity that hosts it.
 */
interface BaseContract {

    interface View {
        fun changeToolbarMode(mode: ActionBarMode)
        fun changeTitleToolbar(title: String)
        fun changeTitleToolbar(@StringRes titleRes: Int)
        /**
         * Only screens with an agree button show the title; the rest ignore it.
         */
        fun setAgreeButtonTitle(title: String) {}
        fun showLoading()
        fun hideLoading()
        fun showError(errorMessage: String?)
        /**
         * A full-screen error whose OK closes the flow; may be called off the main thread.
         */
        fun showErrorScreen(description: String)
        fun showToast(message: String?)
        fun showKeyboard(v: android.view.View)
        fun hideKeyboard()
        fun goBack()
    }

    interface Presenter<V : View> {
        var view: V
        fun onStart()
        fun onStop()
        fun onClickAgree()
        fun onBackPressed()
        fun onClickTermsOfUse()
        fun onClickPrivacyPolicy()
    }
}

/**
 * The views hand themselves to their presenters with setView, beside the presenters' view property.
 */
fun <V : BaseContract.View> BaseContract.Presenter<V>.setView(view: V) {
    this.view = view
}
