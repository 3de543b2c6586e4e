/*
 * Checks how CurrencyWidget is drawn through updateWidget and the update broadcast. It covers the
 * names, the rate, the change against the previous close with its colour, and the time of update.
 * It also covers the USD/EUR fallback for an unset pair, and that a quote error or an unreachable
 * server leaves the last drawing in place. Quotes come from the local server run by the quotes
 * rule.
 */
package com.dalralix.currency.widgets

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import app.currency.widget.updateWidget
import app.prefs.PrefsStore
import com.dalralix.currency.QuoteStandIn
import com.dalralix.currency.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CurrencyWidgetTest {
    @get:Rule
    val quotes = QuoteStandIn()
    private val context = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(context)
    private val prefix = CurrencyWidgetConfigureActivity.className

    /** Placing a widget draws it once; the stored pair counts from the next redraw. */
    private fun place(first: String, second: String): Int {
        val id = shadowOf(manager).createWidget(CurrencyWidget::class.java, R.layout.currency_widget)
        // init must come before the writes; it opens the store the widget reads.
        PrefsStore.init(context, "$prefix.widgetColors")
        PrefsStore.setString("$prefix.firstCountry$id", first)
        PrefsStore.setString("$prefix.secondCountry$id", second)
        return id
    }

    private fun redraw(id: Int) {
        // Calls the redraw directly, skipping the broadcast, then waits for its quote request.
        updateWidget(context, manager, id)
        quotes.awaitRequests()
    }

    private fun view(id: Int, viewId: Int): TextView = shadowOf(manager).getViewFor(id).findViewById(viewId)

    private fun text(id: Int, viewId: Int) = view(id, viewId).text.toString()

    @Test
    fun updateBroadcastDrawsTheStoredPair() {
        val id = place("EUR%3DX", "JPY%3DX")
        context.sendBroadcast(Intent(context, CurrencyWidget::class.java).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
        // The broadcast is delivered on the main looper, hence the idle before waiting for
        // requests.
        shadowOf(Looper.getMainLooper()).idle()
        quotes.awaitRequests()

        assertEquals("EUR", text(id, R.id.tv_first_currency_widget))
        assertEquals("JPY", text(id, R.id.tv_second_currency_widget))
        // 155.2 / 0.92 now, against 154.8 / 0.93 at the previous close
        assertEquals("168.696", text(id, R.id.tv_sp_widget))
        // (155.2 / 0.92) / (154.8 / 0.93) − 1 = 168.696 / 166.452 − 1 ≈ +1.348 %, shown to two
        // places with a sign.
        assertEquals("+1.35%", text(id, R.id.tv_change_percents_widget))
        // Green for a rise; the fall case below is drawn in orange-red.
        assertEquals(Color.parseColor("#74F679"), view(id, R.id.tv_change_percents_widget).currentTextColor)
        // Either clock form is accepted.
        assertTrue(text(id, R.id.tv_last_update_widget).matches(Regex("\\d{1,2}:\\d{2}( [AP]M)?")))
    }

    @Test
    fun otherQuoteTypesDivideFirstOverSecond() {
        val id = place("GC%3DF", "USD%3DX")
        redraw(id)

        assertEquals("2350.500", text(id, R.id.tv_sp_widget))
    }

    @Test
    fun falsePairFallsBackToDollarAndEuroFallingInRed() {
        val id = place("false", "false")
        redraw(id)

        assertEquals("USD", text(id, R.id.tv_first_currency_widget))
        assertEquals("EUR", text(id, R.id.tv_second_currency_widget))
        // 0.92 against a previous 0.93
        assertEquals("-1.08%", text(id, R.id.tv_change_percents_widget))
        assertEquals(Color.parseColor("#F4511E"), view(id, R.id.tv_change_percents_widget).currentTextColor)
    }

    @Test
    fun quoteErrorOrMissingServerLeavesTheViews() {
        val id = place("EUR%3DX", "JPY%3DX")
        redraw(id)

        // No symbols in the request: the stand-in answers an argument error
        PrefsStore.setString("$prefix.firstCountry$id", "")
        PrefsStore.setString("$prefix.secondCountry$id", "")
        redraw(id)
        assertEquals("168.696", text(id, R.id.tv_sp_widget))

        PrefsStore.setString("$prefix.firstCountry$id", "USD%3DX")
        PrefsStore.setString("$prefix.secondCountry$id", "EUR%3DX")
        // With the server stopped, the request fails outright instead of returning an error field.
        quotes.server.stop(0)
        redraw(id)
        assertEquals("168.696", text(id, R.id.tv_sp_widget))
        // The names are not redrawn either: USD is now stored, yet EUR remains.
        assertEquals("EUR", text(id, R.id.tv_first_currency_widget))
    }
}
