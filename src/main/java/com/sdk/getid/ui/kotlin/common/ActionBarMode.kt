package com.sdk.getid.ui.kotlin.common

/**
 * Action bar states: hidden, or showing a back, plus or done control.
 */
enum class ActionBarMode {
    HIDE, BACK, PLUS, DONE
}
