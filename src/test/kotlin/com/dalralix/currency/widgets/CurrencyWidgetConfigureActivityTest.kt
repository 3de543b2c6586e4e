/*
 * Drives CurrencyWidgetConfigureActivity under Robolectric: the opacity bar and the add button,
 * the currency picker with its search, cancelling the picker, a launch without a widget id, and
 * the colour sheets. Stored values are read back from PrefsStore under keys made of the activity's
 * className, a setting name and the widget id.
 */
package com.dalralix.currency.widgets

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.colorpicker.ColorPickerSheet
import app.currency.widget.TextDialog
import app.prefs.PrefsStore
import com.dalralix.currency.QuoteStandIn
import com.dalralix.currency.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CurrencyWidgetConfigureActivityTest {
    @get:Rule
    val quotes = QuoteStandIn()
    private val prefix = CurrencyWidgetConfigureActivity.className

    /**
     * Id 7 names no placed widget; it suits tests that check only the activity and the stored
     * values, whose keys end in 7.
     */
    private fun open(extras: Intent = Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)) =
        Robolectric.buildActivity(CurrencyWidgetConfigureActivity::class.java, extras).setup().get()

    /**
     * Runs work posted to the main thread, such as the fragment transactions that show and dismiss
     * sheets.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openPicker(activity: CurrencyWidgetConfigureActivity, slot: Int): TextDialog {
        activity.findViewById<View>(slot).performClick()
        idle()
        // The latest dialog shown; the cast fails if the slot opened anything but a TextDialog.
        return ShadowDialog.getLatestDialog() as TextDialog
    }

    @Test
    fun addStoresTheOpacityRedrawsAndReturnsTheId() {
        val manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())
        val id = shadowOf(manager).createWidget(CurrencyWidget::class.java, R.layout.currency_widget)
        val activity = open(Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        // Setting progress in code still calls the change listener, so the percentage and preview
        // update as they would for a drag.
        activity.findViewById<SeekBar>(R.id.seekBar).progress = 30
        assertEquals("30%", activity.findViewById<TextView>(R.id.percentage).text.toString())
        assertEquals(0.3f, activity.findViewById<CardView>(R.id.widget).alpha, 0.001f)

        activity.findViewById<View>(R.id.add_button).performClick()
        // Adding redraws the widget, which fetches quotes; wait for those requests before reading
        // the views.
        quotes.awaitRequests()

        assertEquals(30, PrefsStore.getInt("$prefix.opacity$id"))
        // 30 % of the 255 alpha
        val background = shadowOf(manager).getViewFor(id).findViewById<ImageView>(R.id.widget_background_image)
        // 30 % of 255 is 76.5 and 76 is drawn, so the half is dropped rather than rounded up.
        assertEquals(76, background.imageAlpha)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result carries the widget id, as the system expects from a widget configuration
        // activity.
        assertEquals(id, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun searchedRowFillsTheSecondSlot() {
        val activity = open()
        val dialog = openPicker(activity, R.id.cl2click)
        dialog.findViewById<EditText>(R.id.et_search).setText("jap")
        idle()
        val rows = dialog.findViewById<RecyclerView>(R.id.rv_countries)
        assertEquals(1, rows.adapter!!.itemCount)

        rows.getChildAt(0).performClick()
        idle()

        assertFalse(dialog.isShowing)
        assertEquals("JPY", activity.findViewById<TextView>(R.id.cl2_code).text.toString())
        assertEquals("JPY", activity.findViewById<TextView>(R.id.cl4_code).text.toString())
        assertNotNull(activity.findViewById<ImageView>(R.id.cl2_flag).drawable)
        // The pick is stored as the quote symbol, with = percent-encoded as %3D.
        assertEquals("JPY%3DX", PrefsStore.getString("$prefix.secondCountry7"))
    }

    @Test
    fun dismissingThePickerBeforeAPickChangesNothing() {
        val activity = open()
        openPicker(activity, R.id.cl1click).cancel()
        idle()

        assertEquals("USD", activity.findViewById<TextView>(R.id.cl1_code).text.toString())
        assertNull(activity.findViewById<ImageView>(R.id.cl1_flag).drawable)
        // "false" is the unset value, which the widget draws as USD against EUR.
        assertEquals("false", PrefsStore.getString("$prefix.firstCountry7"))
    }

    @Test
    fun withoutAWidgetIdItFinishesCanceled() {
        val activity = open(Intent())

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun pickedColoursRecolourThePreviewAndAreStored() {
        val activity = open()
        // Swatches are expected in this array's order, so a swatch index equals an entry index.
        val colors = activity.resources.getIntArray(R.array.colors)

        pickSwatch(activity, R.id.back_colored, 2)
        assertEquals(colors[2], (activity.findViewById<View>(R.id.back_color).background as ColorDrawable).color)
        assertEquals(colors[2], activity.findViewById<CardView>(R.id.widget).cardBackgroundColor.defaultColor)
        assertEquals(colors[2], PrefsStore.getInt("$prefix.background7"))

        pickSwatch(activity, R.id.text_colored, 4)
        assertEquals(colors[4], activity.findViewById<TextView>(R.id.cl3_code).currentTextColor)
        assertEquals(colors[4], activity.findViewById<TextView>(R.id.cl4_value).currentTextColor)
        assertEquals(colors[4], PrefsStore.getInt("$prefix.textColor7"))
    }

    /**
     * Clicks a colour card, picks one swatch from the sheet it opens, and checks that picking
     * removed the sheet.
     */
    private fun pickSwatch(activity: CurrencyWidgetConfigureActivity, card: Int, swatch: Int) {
        activity.findViewById<View>(card).performClick()
        idle()
        val tag = ColorPickerSheet::class.java.name
        // Found under the tag ColorPickerDialog.show gives the sheet. A child index matches the
        // swatch index only while the grid shows from its first swatch.
        val sheet = activity.supportFragmentManager.findFragmentByTag(tag) as ColorPickerSheet
        (sheet.view as RecyclerView).getChildAt(swatch).performClick()
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag(tag))
    }
}
