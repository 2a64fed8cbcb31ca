package com.sdk.getidlib.presentation.features.photo_document

/**
 * How a document is photographed: one side, or two (front and back, or top and bottom).
 */
enum class DocumentState {
    SINGLE, FRONT_BACK, TOP_BOTTOM
}
