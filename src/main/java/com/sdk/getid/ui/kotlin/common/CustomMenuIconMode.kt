package com.sdk.getid.ui.kotlin.common

/**
 * Icons for the custom menu item; only the PLUS and DONE states of ActionBarMode.
 */
enum class CustomMenuIconMode {
    PLUS, DONE
}
