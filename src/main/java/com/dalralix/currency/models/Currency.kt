/*
 * Maps the JSON answer {quoteResponse:{result:[...],error}} that the quote server sends.
 */
package com.dalralix.currency.models

/**
 * The quote server's answer. Gson fills it; error stays null unless the request was refused.
 */
class Currency(var quoteResponse: QuoteResponse)

class QuoteResponse(var result: List<Result>, var error: Any?)
