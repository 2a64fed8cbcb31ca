/*
 * Contract between the guideline views and presenters; the view needs nothing beyond the base
 * view.
 */
package com.sdk.getidlib.presentation.features.guidelines

import com.sdk.getidlib.presentation.global.BaseContract

interface BaseGuidelineContract {

    interface View : BaseContract.View {

    }

    interface Presenter : BaseContract.Presenter<BaseGuidelineContract.View> {
        fun clickAgree()
        /**
         * Takes SVG markup and returns a copy with its colours replaced.
         */
        fun updateDesignColor(svg: String): String
    }

}
