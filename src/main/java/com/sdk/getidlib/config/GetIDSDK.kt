/*
 * Starts the identity-verification screen and relays its events back to the caller.
 * startVerificationFlow builds a new DI into the companion's shared di field, packs the URL, flow
 * name, credentials and any optional metadata, locale and profile data into an Intent for
 * GetIdActivity, starts it, and then registers a broadcast receiver that forwards flow events to
 * the caller's listener. onDestroy cleans and clears that shared DI, and it throws if di is null,
 * so it needs a started flow that has not yet been destroyed.
 */
package com.sdk.getidlib.config

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatDelegate
import com.sdk.getidlib.app.common.receivers.BroadcastReceiverListener
import com.sdk.getidlib.app.common.receivers.BroadcastReceiverManager
import com.sdk.getidlib.app.di.DI
import com.sdk.getidlib.model.app.auth.AuthInterface
import com.sdk.getidlib.model.app.auth.Key
import com.sdk.getidlib.model.app.auth.Label
import com.sdk.getidlib.model.app.auth.ProfileData
import com.sdk.getidlib.model.app.auth.Token
import com.sdk.getidlib.model.app.metadata.Metadata
import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.ui.activity.GetIdActivity

class GetIDSDK {
    companion object {
        /**
         * Shared by every GetIDSDK instance: each start replaces it, and onDestroy sets it back to
         * null.
         */
        var di: DI? = null

        fun onDestroy() {
            di!!.clean()
            di = null
        }
    }

    fun startVerificationFlow(
            context: Context,
            apiUrl: String,
            auth: AuthInterface,
            flowName: String,
            metadata: Metadata? = null,
            locale: String? = null,
            profileData: Map<String, String>? = null,
            eventListener: BroadcastReceiverListener? = null
    ) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        di = DI(context)
        // Only Key and Token are handled; any other AuthInterface starts no activity, but the
        // listeners below are still registered.
        if (auth is Key)
            startActivityWithToken(context, null, auth, apiUrl, flowName, metadata, locale, profileData)
        else if (auth is Token) {
            startActivityWithToken(context, auth.jwt, null, apiUrl, flowName, metadata, locale, profileData)
        }
        initListeners(context, eventListener)
    }

    private fun startActivityWithToken(
            context: Context,
            token: String? = null,
            apiKey: Key? = null,
            url: String,
            flowName: String,
            metadata: Metadata?,
            locale: String?,
            profileData: Map<String, String>?
    ) {
        val intent = Intent(context, GetIdActivity::class.java)
        // NEW_TASK lets the activity be started from a non-Activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        intent.putExtra(GetIdActivity.URL_KEY, url)
        intent.putExtra(GetIdActivity.FLOW_NAME, flowName)
        profileData?.let {
            intent.putExtra(GetIdActivity.PROFILE_DATA, ProfileData(profileData))
        }
        // Of the metadata, only labels and externalId are passed on, and each extra is added only
        // when non-null, so the activity sees a missing key rather than a null value.
        metadata?.labels?.let {
            intent.putExtra(GetIdActivity.METADATA, Label(it))
        }
        metadata?.externalId?.let {
            intent.putExtra(GetIdActivity.EXTERNAL_ID, it)
        }
        // As called from startVerificationFlow, exactly one of token and apiKey is non-null, so
        // the activity receives either TOKEN or API_KEY, the latter with CUSTOMER_ID when one is
        // set.
        token?.let { intent.putExtra(GetIdActivity.TOKEN, it) }
        apiKey?.let { intent.putExtra(GetIdActivity.API_KEY, it.sdkKey) }
        apiKey?.customerId?.let { intent.putExtra(GetIdActivity.CUSTOMER_ID, it) }
        locale?.let { intent.putExtra(GetIdActivity.LOCALE, it) }
        context.startActivity(intent)
    }

    /**
     * Init local broadcasts receiver; when local broadcasts are received, the receiver calls GetId listener if it is given
     **/
    private fun initListeners(context: Context, eventListener: BroadcastReceiverListener?) {
        // The wrapper lets eventListener be null: every callback forwards through a safe call, so
        // with no listener the events are received and dropped.
        val localEventReceiver = object : BroadcastReceiverListener {
            override fun verificationFlowStart() {
                eventListener?.verificationFlowStart()
            }

            override fun verificationFlowCancel() {
                eventListener?.verificationFlowCancel()
            }

            override fun verificationFlowFail(error: GetIDError) {
                eventListener?.verificationFlowFail(error)
            }

            override fun verificationFlowComplete(application: GetIDApplication) {
                eventListener?.verificationFlowComplete(application)
            }
        }
        BroadcastReceiverManager(context, localEventReceiver)
    }
}
