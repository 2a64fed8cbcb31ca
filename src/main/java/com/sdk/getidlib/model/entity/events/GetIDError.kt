package com.sdk.getidlib.model.entity.events

/**
 * Why a verification flow failed, as the host's listener hears it. Events carry it by name.
 */
enum class GetIDError {
    DENY_PERMISSION,
    FAILED_TO_SEND_APPLICATION,
    INVALID_LIVENESS_TOKEN,
    UNSUPPORTED_LIVENESS_VERSION
}
