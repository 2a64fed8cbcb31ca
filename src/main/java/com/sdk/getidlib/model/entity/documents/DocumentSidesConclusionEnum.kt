/*
 * Lists the conclusions a document-sides check can report, each constant holding its exact wire
 * string.
 */
package com.sdk.getidlib.model.entity.documents

/**
 * Compare incoming text with value, not with the constant name, since the wire strings are
 * lowercase with hyphens.
 */
internal enum class DocumentSidesConclusionEnum(val value: String, ) {
    OK("ok"),
    ALL_SIDES_PROVIDED("all-sides-provided"),
    BACK_SIDE_MISSING("back-side-missing"),
    FRONT_SIDE_MISSING("front-side-missing"),
    DIFFERENT_DOCUMENTS("different-documents"),
    UNKNOWN_SIDES("unknown-sides"),
    PHOTO_ISSUES("photo-issues"),
    UNACCEPTABLE_DOCUMENT_TYPE("unacceptable-document-type");
}
