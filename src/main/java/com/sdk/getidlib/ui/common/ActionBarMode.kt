/*
 * Four action bar states: hidden, back arrow, plus, done.
 */
package com.sdk.getidlib.ui.common

enum class ActionBarMode {
    HIDE, BACK, PLUS, DONE
}
