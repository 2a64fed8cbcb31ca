package com.sdk.getidlib.ui.common.recycler

/**
 * What the rows of a list ask of the screen that holds them.
 */
interface RecyclerActionListener {
    fun onHideKeyboard()
    fun getFile(position: Int)
    fun onUpdateData()
}
