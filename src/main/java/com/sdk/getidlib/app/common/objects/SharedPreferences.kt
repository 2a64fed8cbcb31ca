/*
 * Lists the preference file name and the string keys for stored token, expiry and refresh times,
 * image points and path, error and user-profile entries, all as compile-time constants. Its name
 * matches android.content.SharedPreferences, so a file that needs both must alias one import.
 */
package com.sdk.getidlib.app.common.objects

internal object SharedPreferences {
    const val PREF_NAME = "com.sdk.getidlib.app.common.objects.sharedpref"
    const val PREF_USER = "user_"

    //user
    const val TOKEN_TYPE = "token_type"
    const val EXPIRES_IN = "expires_in"
    const val ACCESS_TOKEN = "access_token"
    const val REFRESH_TOKEN = "refresh_token"
    const val SCOPE = "scope"
    const val AUTHENTICATE = "authenticate"
    const val UPDATE_TIME = "update_time"
    const val REFRESH_TIME = "refresh_time"

    const val POINTS = "points"
    const val PATH = "path"
    const val IMAGE = "image"

    //error
    const val ERROR = "error"
    const val ERROR_DESCRIPTION = "error_description"

    //user
    const val ID = "id"
    const val EMAIL = "email"
    const val USERNAME = "username"
    const val FULL_NAME = "full_name"
    const val LANGUAGE = "language"
    const val NAME = "name"
}
