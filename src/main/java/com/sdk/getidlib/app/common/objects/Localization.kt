package com.sdk.getidlib.app.common.objects

/**
 * The translations of the running flow, empty until the server's arrive.
 */
object Localization {
    var dictionary = TranslateDictionary()
        private set

    fun setDictionary(dictionary: TranslateDictionary) {
        this.dictionary = dictionary
    }
}
