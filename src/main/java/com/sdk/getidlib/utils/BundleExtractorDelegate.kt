package com.sdk.getidlib.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A property read from its owner (a fragment's arguments, say) on first use, then kept.
 */
class BundleExtractorDelegate<R, T>(private val initializer: (R) -> T) : ReadOnlyProperty<R, T> {

    private var value: Any? = Unset

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: R, property: KProperty<*>): T {
        if (value === Unset) value = initializer(thisRef)
        return value as T
    }

    private object Unset
}
