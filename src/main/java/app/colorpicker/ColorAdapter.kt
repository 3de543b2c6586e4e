/*
 * Shows color swatches in a RecyclerView, optionally preceded by a "no color" entry, and reports
 * the tapped choice through a callback. ColorAdapter sizes the list and maps each adapter position
 * either to that entry or to an index in colors. ColorViewHolder draws the swatch and its check
 * mark. On a tap it passes the color, or -1 for the "no color" entry, to onColorSelected and then
 * dismisses the sheet when one was given.
 */
package app.colorpicker

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.colorpicker.util.ColorUtil

/**
 * selectedColor is compared against each swatch to decide which one shows the check, and -1
 * selects the "no color" entry; fragment may be null, in which case a tap only fires the callback.
 */
class ColorAdapter(
    private val fragment: ColorPickerSheet?,
    private var colors: IntArray,
    private val selectedColor: Int?,
    private val showNoColor: Boolean,
    private val onColorSelected: ((Int) -> Unit)?
) : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        return ColorViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_color, parent, false)
        )
    }

    /**
     * The extra slot is the "no color" entry, so five colors with showNoColor give six items.
     */
    override fun getItemCount(): Int {
        return if (showNoColor) {
            colors.size + 1
        } else {
            colors.size
        }
    }

    /**
     * Declared inner so it can read the adapter's colors, selectedColor, showNoColor and callback
     * directly.
     */
    inner class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        /**
         * Each drawable is loaded from resources on first use and then reused by this holder.
         */
        private val circle by lazy {
            ContextCompat.getDrawable(
                itemView.context,
                R.drawable.circle
            )
        }
        private val check by lazy {
            ContextCompat.getDrawable(
                itemView.context,
                R.drawable.check
            )
        }
        private val noColor by lazy {
            ContextCompat.getDrawable(
                itemView.context,
                R.drawable.no_color
            )
        }

        init {
            itemView.setOnClickListener(this)
        }


        /**
         * The check overlay is visible only on the swatch equal to selectedColor.
         */
        fun bindColor(@ColorInt color: Int) {
            itemView.findViewById<ImageView>(R.id.colorSelected).visibility =
                if (selectedColor == color) {
                    VISIBLE
                } else {
                    GONE
                }
            itemView.findViewById<ImageView?>(R.id.colorSelected).setImageResource(R.drawable.check)
            // ColorUtil.isLight decides the check tint: white when it returns true, black
            // otherwise.
            if (ColorUtil.isLight(color)) {
                itemView.findViewById<ImageView?>(R.id.colorSelected).imageTintList =
                    ColorStateList.valueOf(
                        ColorUtil.getColor(
                            itemView.context,
                            android.R.color.white
                        )
                    )
            } else {
                itemView.findViewById<ImageView?>(R.id.colorSelected).imageTintList =
                    ColorStateList.valueOf(
                        ColorUtil.getColor(
                            itemView.context,
                            android.R.color.black
                        )
                    )
            }

            // The swatch itself is the circle view tinted with the color.
            itemView.findViewById<ImageView?>(R.id.colorSelectedCircle).imageTintList =
                ColorStateList.valueOf(color)
        }


        /**
         * Unlike bindColor, this keeps the overlay visible in both branches and only swaps its
         * drawable between check and noColor.
         */
        fun bindNoColor() {
            // -1 marks the "no color" entry as the selected one
            if (selectedColor == -1) {
                itemView.findViewById<ImageView>(R.id.colorSelected).visibility = VISIBLE
                itemView.findViewById<ImageView?>(R.id.colorSelected).setImageDrawable(check)
            } else {
                itemView.findViewById<ImageView>(R.id.colorSelected).visibility = VISIBLE
                itemView.findViewById<ImageView?>(R.id.colorSelected).setImageDrawable(noColor)
            }
            itemView.findViewById<ImageView?>(R.id.colorSelectedCircle).background =
                circle
            // The "no color" circle takes the theme's colorAccent, not a palette color.
            itemView.findViewById<ImageView?>(R.id.colorSelectedCircle).imageTintList =
                ColorStateList.valueOf(
                    ColorUtil.resolveColor(
                        itemView.context,
                        R.attr.colorAccent
                    )
                )
        }


        // With showNoColor, position 0 is the "no color" entry and colors are shifted by one
        fun bind() {
            if (showNoColor) {
                if (adapterPosition == 0) {
                    bindNoColor()
                } else {
                    // Position 3 with showNoColor binds colors[2].
                    bindColor(colors[adapterPosition - 1])
                }
            } else {
                bindColor(colors[adapterPosition])
            }
        }

        /**
         * Uses the same position mapping as bind, so a tap on position 0 with showNoColor reports
         * -1.
         */
        override fun onClick(view: View?) {
            if (showNoColor) {
                if (adapterPosition == 0) {
                    onColorSelected?.invoke(-1)
                } else {
                    onColorSelected?.invoke(colors[adapterPosition - 1])
                }
            } else {
                onColorSelected?.invoke(colors[adapterPosition])
            }

            // Dismissal runs after the callback, whether or not a callback was supplied.
            fragment?.dismiss()
        }


    }
}
