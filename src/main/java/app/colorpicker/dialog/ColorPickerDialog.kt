/*
 * Keeps one sheet for its whole life; configure must come before show, because the sheet reads its
 * colours and listener when its view is made.
 */
package app.colorpicker.dialog

import androidx.fragment.app.FragmentManager
import app.colorpicker.ColorPickerSheet

/**
 * Builds a ColorPickerSheet: configure gives it the swatches and the listener, show puts it on screen.
 */
class ColorPickerDialog {
    private val sheet = ColorPickerSheet()

    fun configure(colors: IntArray, listener: (Int) -> Unit): ColorPickerDialog {
        sheet.colors = colors
        sheet.listener = listener
        return this
    }

    fun show(fragmentManager: FragmentManager) {
        sheet.show(fragmentManager, ColorPickerSheet::class.java.name)
    }
}
