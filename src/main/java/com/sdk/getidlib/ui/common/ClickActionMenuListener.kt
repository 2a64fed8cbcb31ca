/*
 * Callback for a press on the action menu item, no arguments.
 */
package com.sdk.getidlib.ui.common

interface ClickActionMenuListener {
    fun onActionMenuPressed()
}
