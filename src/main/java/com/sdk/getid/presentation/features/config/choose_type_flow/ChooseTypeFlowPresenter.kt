package com.sdk.getid.presentation.features.config.choose_type_flow

import android.content.Context
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.app.auth.Key

class ChooseTypeFlowPresenter(private val context: Context) : ChooseTypeFlowContract.Presenter {

    private lateinit var view: ChooseTypeFlowContract.View

    override fun setView(view: ChooseTypeFlowContract.View) {
        this.view = view
    }

    override fun onStart() {
        view.setAgreeButtonTitle("Accept")
    }

    /**
     * Starts the SDK's flow as a host app does, with the key that gets the flow its token.
     */
    override fun startSdk(apiKey: String, baseUrl: String, flowName: String) {
        GetIDSDK().startVerificationFlow(context, baseUrl, Key(apiKey), flowName)
    }
}
