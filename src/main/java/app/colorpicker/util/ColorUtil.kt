/*
 * Colour helpers: a lightness test, and lookups of colours from resources and from the context's
 * theme.
 */
package app.colorpicker.util

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object ColorUtil {
    /**
     * Perceived brightness over one half, e.g. white and yellow are light, black and blue are not.
     */
    fun isLight(@ColorInt color: Int): Boolean {
        // The weights sum to 1, so brightness runs 0..255 and alpha is ignored; pure red gives
        // 0.299 × 255 ≈ 76, ratio 0.299, not light.
        val brightness = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)
        return brightness / 255 > 0.5
    }

    @ColorInt
    fun getColor(context: Context, @ColorRes colorRes: Int): Int {
        return ContextCompat.getColor(context, colorRes)
    }

    /**
     * The colour that the context's theme gives the attribute.
     */
    @ColorInt
    fun resolveColor(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return value.data
    }
}
