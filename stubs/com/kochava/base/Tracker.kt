/*
 * Stand-in for Kochava's tracker (com.kochava.base), an attribution service that no registry here
 * serves: it keeps the configuration and logs each event it is sent; it sends nothing anywhere.
 */
package com.kochava.base

import android.content.Context
import android.util.Log

object Tracker {
    private const val TAG = "Tracker"
    private var configuration: Configuration? = null

    fun configure(configuration: Configuration) {
        this.configuration = configuration
    }

    fun sendEvent(event: Event) {
        Log.i(TAG, "not sent, app ${configuration?.guid}: $event")
    }

    class Configuration(val context: Context) {
        var guid: String? = null
        var level = 0

        fun setAppGuid(appGuid: String) = apply { guid = appGuid }

        fun setLogLevel(logLevel: Int) = apply { level = logLevel }
    }

    class Event(private val eventType: Int) {
        private val fields = linkedMapOf<String, Any>()

        fun setPrice(price: Double) = apply { fields["price"] = price }

        fun setName(name: String) = apply { fields["name"] = name }

        fun setCurrency(currency: String) = apply { fields["currency"] = currency }

        fun setGooglePlayReceipt(receipt: String, signature: String) = apply {
            fields["receipt"] = receipt
            fields["signature"] = signature
        }

        override fun toString() = "Event $eventType $fields"
    }
}
