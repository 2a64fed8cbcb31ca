package com.sdk.getidlib.config

/**
 * Verifications a configuration asks for; parcels carry them by name.
 */
enum class VerificationTypesEnum {
    FACE_MATCHING,
    DATA_EXTRACTION
}
