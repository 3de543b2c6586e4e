/*
 * Callback for the background color picker: paints the swatch, its frame and the preview card with
 * the chosen color, then persists it.
 */
package com.dalralix.currency.widgets

import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import app.prefs.PrefsStore
import com.dalralix.currency.R

class BackgroundColorListener(private val activity: CurrencyWidgetConfigureActivity): (Int) -> Unit {
    override fun invoke(color: Int) {
        activity.findViewById<CardView>(R.id.back_colored).setBackgroundColor(color)
        activity.findViewById<FrameLayout>(R.id.back_color).setBackgroundColor(color)
        activity.findViewById<CardView>(R.id.widget).setCardBackgroundColor(color)
        // Key is per widget, e.g. widget id 7 gives "<className>.background7".
        PrefsStore.setInt("${CurrencyWidgetConfigureActivity.className}.background${activity.appWidgetId}", color)
    }

}
