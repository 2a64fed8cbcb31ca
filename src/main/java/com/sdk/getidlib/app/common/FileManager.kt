/*
 * Builds the path of an avatar JPEG in a profile folder inside the app's internal files directory;
 * nothing here creates or writes the file.
 */
package com.sdk.getidlib.app.common

import android.content.Context
import java.io.File

class FileManager(private val context: Context) {

    companion object {
        private const val profileDir = "profile"
        private const val profileImage = "avatar"
        private const val imageFormat = ".jpg"
    }

    private fun getProfileDir(): File {
        return File(context.filesDir, profileDir)
    }

    val profileImageFile: File
        get() = File(getProfileDir(), "$profileImage$imageFormat")

}
