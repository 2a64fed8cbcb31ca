/*
 * Gathers compile-time constants used across the module: multipart field names and media types,
 * HTTP header names with their platform and schema values, image sizes and timing numbers,
 * scheduler names and a liveness endpoint path. Each is a const val in an internal object, so its
 * value is inlined where it is used, and changing one means recompiling the callers in this
 * module.
 */
package com.sdk.getidlib.app.common.objects

internal object Const {

    // params
    const val LIVENESS = "liveness"
    const val LIVENESS_FULL_FACE = "liveness-full-face"
    const val LIVENESS_VIDEO = "liveness-video"
    const val SINGLE_PAGE = "single-page"
    const val VIDEO = "selfie-video"
    const val DOCUMENT_IMAGE_FRONT = "document_image_front"
    const val DOCUMENT_IMAGE_BACK = "document_image_back"
    const val TEXT_PLAIN = "text/plain"
    const val IMAGE_JPEG = "image/jpeg"
    const val AUTHORIZATION_HEADER = "Authorization"
    const val SCHEMA_VERSION_HEADER = "x-schema-version"
    const val SDK_PLATFORM_HEADER = "x-sdk-platform"
    const val SDK_VERSION_HEADER = "x-sdk-version"
    const val MULTIPART_DATA = "multipart/form-data"
    const val VIDEO_MP4 = "video/mp4"
    const val BLOB = "blob"
    const val FILE = "file"

    // numbers
    const val AVATAR_IMAGE_SIZE = 512
    const val DEFAULT_IMAGE_SIZE = 1920
    const val NOT_VALID_VALUE = -1L
    const val HALF_OF_MINUTE = 30L
    const val TWO_THOUSAND = 2000
    const val QUALITY_IMAGE_ENCODE = 100
    /**
     * Folded at compile time to the Long 300.
     */
    const val TIME_TO_UPDATE = 5 * 60L

    // values
    const val ANDROID_PLATFORM = "android"
    const val SDK_API_SCHEMA = "2.0.0"

    // scheduler
    const val IO_THREAD = "IO_THREAD"
    const val UI_THREAD = "UI_THREAD"

    // endpoints
    const val LIVENESS_URL = "/0.4/liveness/"
}
