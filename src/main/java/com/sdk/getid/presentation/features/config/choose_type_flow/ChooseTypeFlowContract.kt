package com.sdk.getid.presentation.features.config.choose_type_flow

/**
 * The demo's only screen: the person types the API key, server URL and flow name, and the SDK's
 * flow starts with them.
 */
interface ChooseTypeFlowContract {

    interface View {
        fun setAgreeButtonTitle(title: String)
    }

    interface Presenter {
        fun setView(view: View)
        fun onStart()
        fun startSdk(apiKey: String, baseUrl: String, flowName: String)
    }
}
