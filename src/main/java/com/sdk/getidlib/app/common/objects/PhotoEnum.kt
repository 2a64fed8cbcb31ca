package com.sdk.getidlib.app.common.objects

/**
 * What a picture or recording is; the lower-case name names its multipart part or face kind.
 */
enum class PhotoEnum {
    FRONT, BACK, SELFIE, VIDEO
}
