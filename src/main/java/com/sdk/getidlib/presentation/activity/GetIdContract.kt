/*
 * Declares the presenter and view pair for the hosting activity. The view exposes toolbar modes,
 * base colors and clearing of the fragment manager. The presenter receives the session setup
 * (credentials, URL, flow name and locales), metadata, profile data and an external id, and
 * answers back presses, menu clicks and activity results.
 */
package com.sdk.getidlib.presentation.activity

import android.content.Context
import android.content.Intent
import com.sdk.getidlib.model.app.auth.Label
import com.sdk.getidlib.model.app.auth.ProfileData
import com.sdk.getidlib.presentation.global.BaseContract
import com.sdk.getidlib.ui.common.ActionBarMode
import java.util.Locale

interface GetIdContract {

    interface Presenter : BaseContract.Presenter<View> {
        fun changeToolbarMode(toolbarMode: ActionBarMode)
        fun backPressed(countOfFragments: Int)

        fun init(context: Context)
        /**
         * url is the only non-nullable argument; every other session value may be null.
         */
        fun setData(
            token: String?,
            apiKey: String?,
            customerId: String?,
            url: String,
            flowName: String?,
            locales: String?
        )

        /**
         * All three metadata values are nullable.
         */
        fun addMetadata(appVersion: String?, currentLocale: Locale?, identifierAndroid: String?)
        fun setFirstActionBarMode()
        fun setProfileData(profileData: ProfileData)
        fun setMetadataLabel(metadata: Label)
        fun setExternalId(externalId: String?)
        fun onClickActionMenu()
        fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
    }

    interface View : BaseContract.View {
        fun plusToolbarMode()
        fun hideToolbarMode()
        fun backToolbarMode()
        fun doneToolbarMode()
        fun onClickActionMenu()
        fun init()
        /**
         * Colors are passed as strings, not as parsed color ints.
         */
        fun setBaseColors(primaryBackgroundColor: String, primaryTextColor: String, accentColor: String)
        fun clearFragmentManager()
    }
}
