/*
 * Nested data classes model a liveness message: a top-level record with a required messageType and
 * optional task, warning, failure and artifact parts, each part being its own class.
 */
package com.sdk.getidlib.model.entity.liveness

class LivenessResponse {
    /**
     * Only messageType is non-null; warningType and errorType also sit flat here beside the nested
     * warning and failure objects.
     */
    data class LivenessDataResponse(
            val messageType: String,
            val task: String?,
            val warningType: String?,
            val errorType: String?,
            val failure: LivenessFailure?,
            val warning: LivenessWarning?,
            val artifactInfo: ArtifactInfo?
    )

    data class LivenessFailure(
            val errorType: String,
            val faceDetectionError: String
    )

    data class LivenessWarning(
            val sessionError: String?,
            val warningType: String,
            val otherAction: LivenessOtherActionWarning?
    )

    data class LivenessOtherActionWarning(
            val detected: String,
            val task: String
    )

    data class ArtifactInfo(
            val kind: String,
            val signature: String,
            val fileId: String
    )
}
