/*
 * Shows colour swatches in a five-column dialog grid and passes the chosen one to listener.
 */
package app.colorpicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Lists the swatches in rows of five. ColorAdapter reports the pick and dismisses this sheet.
 */
class ColorPickerSheet : DialogFragment() {
    var colors = IntArray(0)
    var listener: ((Int) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return RecyclerView(inflater.context).apply {
            layoutManager = GridLayoutManager(context, 5)
            // colors and listener are read only when the view is made, so set them before showing;
            // later changes never reach the adapter.
            adapter = ColorAdapter(this@ColorPickerSheet, colors, null, false, listener)
        }
    }
}
