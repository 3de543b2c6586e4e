/*
 * Callback for the text color picker: paints the text swatch and its frame, recolors the code and
 * value labels of the cl3 and cl4 rows, and stores the color per widget id.
 */
package com.dalralix.currency.widgets

import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.prefs.PrefsStore
import com.dalralix.currency.R

class TextColorListener(private val activity: CurrencyWidgetConfigureActivity): (Int)-> Unit {
    override fun invoke(color: Int) {
        activity.findViewById<CardView>(R.id.text_colored).setBackgroundColor(color)
        activity.findViewById<FrameLayout>(R.id.text_color).setBackgroundColor(color)
        activity.findViewById<TextView>(R.id.cl3_code).setTextColor(color)
        activity.findViewById<TextView>(R.id.cl3_value).setTextColor(color)
        activity.findViewById<TextView>(R.id.cl4_code).setTextColor(color)
        activity.findViewById<TextView>(R.id.cl4_value).setTextColor(color)
        // Stored under "<className>.textColor<id>", parallel to the background key.
        PrefsStore.setInt("${CurrencyWidgetConfigureActivity.className}.textColor${activity.appWidgetId}", color)
    }
}
