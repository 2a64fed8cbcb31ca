package com.sdk.getidlib.ui.view.customViews

/**
 * What a RecordButton tells about its recording: started, each tick, cancelled by a second tap,
 * or finished because the maximum time has passed.
 */
interface OnRecordListener {
    fun onRecordStart()
    fun onRecord()
    fun onRecordCancel()
    fun onRecordFinish()
}
