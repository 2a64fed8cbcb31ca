/*
 * Holds two event key strings as compile-time constants in lowercase hyphenated form.
 */
package com.sdk.getidlib.model.app.event

object EventCommonType {

    const val EA_ID_ALREADY_EXISTS = "ea-id-already-exists"
    const val ON_STOP = "on-stop"
}
