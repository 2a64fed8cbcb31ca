/*
 * Small helpers: toast extensions that do nothing without a context or visible text, a lookup of
 * the first non-loopback IPv4 address, and the current time as a formatted string with a numeric
 * zone offset.
 */
package com.sdk.getidlib.app.utils

import android.content.Context
import android.widget.Toast
import java.net.NetworkInterface
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Locale

fun Context?.showToast(message: String?) = showToast(message, Toast.LENGTH_SHORT)

fun Context?.showLongToast(message: String?) = showToast(message, Toast.LENGTH_LONG)

private fun Context?.showToast(message: String?, length: Int) {
    if(this != null && !message.isNullOrBlank()) {
        Toast.makeText(this, message, length).show()
    }
}

fun getIPAddress(): String? {
    try {
        for (ni in Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (address in Collections.list(ni.inetAddresses)) {
                if(!address.isLoopbackAddress) {
                    val host = address.hostAddress
                    // A host containing a colon is treated as IPv6 and skipped. The first other
                    // address across all interfaces is returned.
                    val isIPv4: Boolean = host.indexOf(':') < 0
                    if (isIPv4) return host
                }
            }
        }
    } catch (ex: Exception) {
        // ignore
    }

    // Reached when no interface has a match or when listing interfaces throws.
    return null
}

fun getCurrentDateTime(): String {
    // Locale.US keeps the digits ASCII. The Z pattern prints offsets like +0200, without a colon.
    val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
    val cal = Calendar.getInstance()
    return dateFormat.format(cal.time)
}
