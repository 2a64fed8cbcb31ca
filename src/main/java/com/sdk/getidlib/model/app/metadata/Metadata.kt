/*
 * Holds an optional external id and optional string labels.
 */
package com.sdk.getidlib.model.app.metadata

class Metadata(
    val externalId: String? = null,
    val labels: Map<String, String>? = null,
)
