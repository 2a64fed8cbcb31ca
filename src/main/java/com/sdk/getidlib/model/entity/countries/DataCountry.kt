/*
 * Plain holder for a nullable list of countries; it has no JSON key annotations of its own.
 */
package com.sdk.getidlib.model.entity.countries

class DataCountry {
    var countries: List<Country>? = null
}
