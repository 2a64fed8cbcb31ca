package com.sdk.getidlib.utils

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import java.io.File
import java.io.IOException

/**
 * Copies what a content URI points to into a file of the app's cache, keeping its extension
 * (jpg, png, pdf...), which tells later readers what the file holds.
 */
object FilePath {

    @Throws(IOException::class)
    fun from(context: Context, uri: Uri): File {
        val extension = context.contentResolver.getType(uri)
            ?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
            ?: uri.lastPathSegment.orEmpty().substringAfterLast('.', "bin")
        val file = File(context.cacheDir, "picked_${System.currentTimeMillis()}.$extension")
        val input = context.contentResolver.openInputStream(uri) ?: throw IOException("Cannot open $uri")
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file
    }
}
