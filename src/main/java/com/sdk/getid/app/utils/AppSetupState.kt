package com.sdk.getid.app.utils

/**
 * The demo's setup values.
 */
object AppSetupState {
    var GET_ID_API_KEY = ""
}
