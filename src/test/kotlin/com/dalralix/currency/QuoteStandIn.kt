/*
 * A JUnit rule: before starts the server and swaps Fuel's executor, and after stops both; tests
 * call awaitRequests after anything that fetches quotes.
 */
package com.dalralix.currency

import com.github.kittinunf.fuel.core.FuelManager
import com.sun.net.httpserver.HttpServer
import org.junit.rules.ExternalResource
import quoteserver.QuoteServer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Runs the quote stand-in on 127.0.0.1 for one test and points updateWidget's requests at it. Fuel
 * runs them one after another on a single worker, so awaitRequests can wait for all sent so far.
 */
class QuoteStandIn : ExternalResource() {
    lateinit var server: HttpServer
    private val worker: ExecutorService = Executors.newSingleThreadExecutor()

    override fun before() {
        // Port 0 lets the system pick a free port, read back on the next line.
        server = QuoteServer.start(0)
        System.setProperty("quote.host", "http://127.0.0.1:${server.address.port}")
        FuelManager.instance.executorService = worker
    }

    override fun after() {
        server.stop(0)
        worker.shutdown()
    }

    /** Waits, 10 s at most, until every request sent so far has run its callback. */
    fun awaitRequests() {
        // The empty task runs only after those queued earlier; a timeout throws and fails the
        // test.
        worker.submit {}.get(10, TimeUnit.SECONDS)
    }
}
