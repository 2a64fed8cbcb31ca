/*
 * Single-method callback for back presses, taking and returning nothing.
 */
package com.sdk.getidlib.ui.listener

interface OnBackPressedListener {
    fun onBackPressed()
}
