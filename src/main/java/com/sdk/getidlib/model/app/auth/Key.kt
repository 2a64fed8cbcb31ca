/*
 * Pairs an SDK key with an optional customer id as an AuthInterface credential.
 */
package com.sdk.getidlib.model.app.auth

import com.sdk.getidlib.helpers.empty

class Key(
    val sdkKey: String = String.empty,
    val customerId: String? = null
) : AuthInterface
