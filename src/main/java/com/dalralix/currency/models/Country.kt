/*
 * Mutable holder of six string fields describing a country and its currency.
 */
package com.dalralix.currency.models

class Country(var country: String, var code: String, var symbol: String, var currency: String, var icon: String, var uri: String)
