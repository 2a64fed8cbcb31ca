/*
 * Persists session values in a private SharedPreferences file, and keeps each value in a backing
 * field read once when the object is built. Each setter updates the field and then writes with
 * commit(), so the caller waits until the write to disk finishes. clear() resets the two tokens
 * and the expiry time through those setters, so they are persisted too; countries is left as it
 * is.
 */
package com.sdk.getidlib.model.data.cache.local

import android.content.Context
import android.content.SharedPreferences

class AppPreferences(context: Context) {
    companion object {
        private const val PREFERENCES_NAME = "preferences_name"

        private const val COUNTRIES = "countries"
        private const val TOKEN_VALIDATION_TIME = "token_validation_time"
    }

    private val preferences: SharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun clear() {
        jwt = null
        livenessJwt = null
        tokenDeadTime = -1L
    }

    var jwt: String? = preferences.getString("jwt", null)
        set(value) {
            field = value
            preferences.edit().putString("jwt", value).commit()
        }

    var livenessJwt: String? = preferences.getString("liveness_jwt", "jwt")
        set(value) {
            field = value
            preferences.edit().putString("liveness_jwt", value).commit()
        }

    /**
     * -1 marks that no expiry time is stored; clear() writes it back.
     */
    var tokenDeadTime: Long = preferences.getLong(TOKEN_VALIDATION_TIME, -1L)
        set(value) {
            field = value
            preferences.edit().putLong(TOKEN_VALIDATION_TIME, value).commit()
        }

    var countries: MutableSet<String>? = preferences.getStringSet(COUNTRIES, setOf())
        set(value) {
            // In memory the set keeps sorted order, since the sorted list becomes an
            // insertion-ordered set; the set written to preferences carries no order.
            field = value?.sorted()?.toMutableSet()
            preferences.edit().putStringSet(COUNTRIES, value).commit()
        }
}
