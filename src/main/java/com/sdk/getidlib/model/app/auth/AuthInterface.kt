package com.sdk.getidlib.model.app.auth

/**
 * How a host authenticates a flow: a Key (the server issues a token) or a Token it already has.
 */
interface AuthInterface
