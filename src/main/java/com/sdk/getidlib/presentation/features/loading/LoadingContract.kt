/*
 * Screen contract for loading: the view toggles between progress and error states, and the
 * presenter handles the cancel, later and retry buttons.
 */
package com.sdk.getidlib.presentation.features.loading

import com.sdk.getidlib.presentation.global.BaseContract

interface LoadingContract {

    interface View : BaseContract.View {
        fun showProgressView()

        fun showErrorView()

    }

    interface Presenter : BaseContract.Presenter<View> {
        fun onClickCancel()

        fun onClickLater()

        fun onClickTryAgain()
    }
}
