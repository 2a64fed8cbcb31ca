/*
 * Icons a custom menu item can show: plus or done.
 */
package com.sdk.getidlib.ui.common

enum class CustomMenuIconMode {
    PLUS, DONE
}
