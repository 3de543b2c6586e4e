package com.dalralix.currency.models

/**
 * One quote; quoteType is "CURRENCY" for an exchange rate.
 */
class Result(var quoteType: String, var regularMarketPrice: Double, var regularMarketPreviousClose: Double)
