/*
 * Lists the document types with their composition, single or front-back, and the documentName
 * string for each.
 */
package com.sdk.getidlib.model.app.document

enum class DocumentEnum(val composition:String, val documentName: String) {
    PASSPORT(composition="single",documentName="passport"),
    DRIVING_LICENCE("front-back","driving-licence"),
    ID_CARD("front-back","id-card"),
    RESIDENCE_PERMIT("front-back","residence-permit"),
    VOTER_CARD("front-back","voter-card")
}
