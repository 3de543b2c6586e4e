/*
 * Shows a list of countries in a RecyclerView inside a TextDialog. Tapping a row writes that
 * country's code into the dialog's text and closes the dialog. The adapter reads the list by
 * position and passes its context and dialog into each view holder, so every row closes the same
 * dialog. Flags are loaded from Flutter-bundled assets on every bind.
 */
package app.countries

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.currency.widget.TextDialog
import com.dalralix.currency.R
import com.dalralix.currency.models.Country
import io.flutter.FlutterInjector
import java.util.ArrayList

class CountryAdapter(
    var context: Context,
    var countries: ArrayList<Country>,
    var dialog: TextDialog
) : RecyclerView.Adapter<CountryAdapter.CountryViewHolder>() {

    /**
     * Each holder sets itself as its row's click listener in init, so the whole row is tappable.
     */
    class CountryViewHolder(
        itemView: View,
        val context: Context, val dialog: TextDialog
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val countryNameView: TextView

        val countryCodeView: TextView

        private val flagView: ImageView

        fun getFlagView(): ImageView {
            return flagView
        }

        override fun onClick(view: View) {
            // Reads the code from the bound view, so it is whatever onBindViewHolder last set for
            // this row.
            dialog.text = countryCodeView.text.toString()
            dialog.dismiss()
        }

        init {
            countryNameView = itemView.findViewById(R.id.tv_one_item_country_name)
            countryCodeView = itemView.findViewById(R.id.tv_one_item_country_code)
            flagView = itemView.findViewById(R.id.iv_country)
            itemView.setOnClickListener(this)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        val country = countries[position]
        // Maps the flag file name to the asset path Flutter packages into the app, so the file
        // must exist under assets/flags. AssetManager.open throws IOException if it does not.
        val assetPath = FlutterInjector.instance().flutterLoader()
            .getLookupKeyForAsset("assets/flags/${country.icon}")
        val assetStream = context.assets.open(assetPath)
        // use closes the stream even when decoding fails. A null result from createFromStream
        // leaves the flag empty.
        val drawable = assetStream.use { Drawable.createFromStream(it, null) }
        holder.getFlagView().setImageDrawable(drawable)
        holder.countryCodeView.text = country.code
        holder.countryNameView.text = "(" + country.country + ")"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.country_one_item, parent, false)
        return CountryViewHolder(view, context, dialog)
    }

    override fun getItemCount(): Int {
        return countries.size
    }
}
