/*
 * Holds the in-memory choices of the document capture step, such as the selected country and
 * document, gallery use, guideline visibility, MRZ text and the IDs of captured sides. clean()
 * restores the defaults for a new run, but allowDocumentPhotosFromGallery and mrzRecord keep their
 * values.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.countries.DataCountry
import com.sdk.getidlib.model.entity.countries.Document

class AppDocumentTypeState {
    fun clean() {
        country = defaultCountry()
        document = defaultDocument()
        fromGallery = false
        dataCountry = null
        isShowGuideline = true
        backId = null
        frontId = null
        isPrefillRequire = false
    }

    /**
     * Each call builds a new instance, so a reset never shares an object with the previous run.
     */
    private fun defaultDocument(): Document {
        return Document()
    }

    private fun defaultCountry(): Country {
        return Country()
    }

    var country : Country = defaultCountry()

    var document: Document = defaultDocument()

    var allowDocumentPhotosFromGallery : Boolean = false

    var fromGallery : Boolean = false

    var dataCountry : DataCountry?  = null
    var isShowGuideline : Boolean = true
    var mrzRecord = String.empty

    var backId : String? = null
    var frontId : String? = null
    var isPrefillRequire : Boolean = false
}
