/*
 * Carries a JWT string as an AuthInterface credential, defaulting to String.empty.
 */
package com.sdk.getidlib.model.app.auth

import com.sdk.getidlib.helpers.empty

class Token(val jwt: String = String.empty) : AuthInterface
