/*
 * Declares the view and presenter for the closing screen. The view shows a title and details text,
 * and the presenter finishes the SDK.
 */
package com.sdk.getidlib.presentation.features.thank_you

import com.sdk.getidlib.presentation.global.BaseContract

internal interface ThankYouContract {

    interface View : BaseContract.View {
        fun showTitle(title: String)

        fun showDetailsText(detailsText: String)
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun finishSdk()
    }
}
