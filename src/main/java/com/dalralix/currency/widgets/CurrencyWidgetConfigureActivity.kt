/*
 * Configuration screen for a newly placed currency widget: it loads countries from a bundled JSON
 * asset, lets the user pick two through one searchable dialog, choose background and text colors
 * and set opacity, saving choices in PrefsStore under keys ending in the widget id. Colors save
 * when picked, countries when the dialog closes, and opacity only on add, which refreshes the
 * widget and returns RESULT_OK.
 */
package com.dalralix.currency.widgets

import android.annotation.SuppressLint
import android.appwidget.AppWidgetManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.colorpicker.dialog.ColorPickerDialog
import app.countries.CountryAdapter
import app.prefs.PrefsStore
import app.currency.widget.TextDialog
import app.currency.widget.updateWidget
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalralix.currency.R
import com.dalralix.currency.models.Country
import io.flutter.FlutterInjector
import java.io.BufferedReader

class CurrencyWidgetConfigureActivity : AppCompatActivity() {

    /**
     * Set from the launching intent at the end of onCreate; every pref key written by this screen
     * and its listeners ends with this number.
     */
    internal var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID
    /**
     * Parsed in onCreate; the filter watcher and the dismiss handler both search it.
     */
    internal lateinit var countries: ArrayList<Country>
    lateinit var adapter: RecyclerView.Adapter<*>
    lateinit var layoutManager: RecyclerView.LayoutManager
    lateinit var recyclerView: RecyclerView
    /**
     * Which slot the picker fills: true for the first country, false for the second, null until a
     * slot row is tapped, when dismissing changes nothing.
     */
    private var selectingFirst: Boolean? = null
    private var firstCountryCode: String? = null
    private var secondCountryCode: String? = null
    /**
     * Percent set by the seek bar; stays 50 if the bar is never moved.
     */
    private var opacity = 50

    companion object {
        /**
         * Only place opacity is saved, so leaving by back discards it while colors and countries
         * already picked stay stored.
         */
        fun onAddButtonClick(activity: CurrencyWidgetConfigureActivity, view: View) {
            val appWidgetManager = AppWidgetManager.getInstance(activity)
            PrefsStore.setInt("$className.opacity${activity.appWidgetId}", activity.opacity)
            // Runs after the opacity write, so the stored value is already in PrefsStore when
            // updateWidget runs.
            updateWidget(activity, appWidgetManager, activity.appWidgetId)
            val resultValue = Intent()
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.appWidgetId)
            activity.setResult(RESULT_OK, resultValue)
            activity.finish()
        }

        /**
         * Runs on every dismissal of the picker, including cancel by back or outside touch, and
         * fills whichever slot selectingFirst points at from the dialog's text.
         */
        fun onPickerDismissed(activity: CurrencyWidgetConfigureActivity, textDialog: TextDialog, dialogInterface: DialogInterface) {
            val selectingFirst = activity.selectingFirst
            if (selectingFirst != null) {
                val loader = FlutterInjector.instance().flutterLoader()
                if (selectingFirst) {
                    // A null text leaves the slot's views and pref as they were.
                    activity.firstCountryCode = textDialog.text
                    if (activity.firstCountryCode != null) {
                        val firstCountry =
                            activity.countries.firstOrNull { c -> c.code == activity.firstCountryCode }
                        val firstFlag =
                            activity.assets.open(loader.getLookupKeyForAsset("assets/flags/${firstCountry?.icon}"))
                        val firstFlagDrawable = firstFlag.use { Drawable.createFromStream(it, null) }
                        // The first country appears twice, in the cl1 and cl3 rows; the second
                        // branch mirrors this for cl2 and cl4.
                        activity.findViewById<ImageView>(R.id.cl1_flag).setImageDrawable(firstFlagDrawable)
                        activity.findViewById<TextView>(R.id.cl1_code).text = firstCountry?.code
                        activity.findViewById<ImageView>(R.id.cl3_flag).setImageDrawable(firstFlagDrawable)
                        activity.findViewById<TextView>(R.id.cl3_code).text = firstCountry?.code
                        // The country's uri is stored, not its code; with no country matching the
                        // code, the string "false" is stored.
                        PrefsStore.setString("$className.firstCountry${activity.appWidgetId}",
                            firstCountry?.uri ?: "false")
                    }
                } else {
                    activity.secondCountryCode = textDialog.text
                    if (activity.secondCountryCode != null) {
                        val secondCountry =
                            activity.countries.firstOrNull { c -> c.code == activity.secondCountryCode }
                        val secondFlag =
                            activity.assets.open(loader.getLookupKeyForAsset("assets/flags/${secondCountry?.icon}"))
                        val secondFlagDrawable = secondFlag.use { Drawable.createFromStream(it, null) }
                        activity.findViewById<ImageView>(R.id.cl2_flag).setImageDrawable(secondFlagDrawable)
                        activity.findViewById<TextView>(R.id.cl2_code).text = secondCountry?.code
                        activity.findViewById<ImageView>(R.id.cl4_flag).setImageDrawable(secondFlagDrawable)
                        activity.findViewById<TextView>(R.id.cl4_code).text = secondCountry?.code
                        PrefsStore.setString("$className.secondCountry${activity.appWidgetId}",
                            secondCountry?.uri ?: "false")
                    }
                }
            }
        }

        /**
         * Marks the first slot before opening the shared picker so the dismiss handler knows where
         * the result goes.
         */
        fun onFirstCountryClick(activity: CurrencyWidgetConfigureActivity, textDialog: TextDialog, view: View) {
            activity.selectingFirst = true
            textDialog.show()
        }

        fun onSecondCountryClick(activity: CurrencyWidgetConfigureActivity, textDialog: TextDialog, view: View) {
            activity.selectingFirst = false
            textDialog.show()
        }

        /**
         * The picker reports choices to BackgroundColorListener, which updates the preview and
         * stores the color at once.
         */
        fun onBackgroundColorClick(colorArray: IntArray, activity: CurrencyWidgetConfigureActivity, v: View) {
            ColorPickerDialog()
                .configure(colorArray, listener = BackgroundColorListener(activity))
                .show(activity.supportFragmentManager)
        }

        fun onTextColorClick(colorArray: IntArray, activity: CurrencyWidgetConfigureActivity, v: View) {
            ColorPickerDialog()
                .configure(colorArray, listener = TextColorListener(activity))
                .show(activity.supportFragmentManager)
        }

        /**
         * Fully qualified class name, used as the prefix of every pref key and of the PrefsStore
         * name.
         */
        val className: String =
                CurrencyWidgetConfigureActivity::class.java.canonicalName!!
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before anything else so leaving the screen early, including the finish below for a
        // missing id, reports cancellation to the widget host.
        setResult(RESULT_CANCELED)
        PrefsStore.init(this, "$className.widgetColors")
        setContentView(R.layout.currency_widget_configure)
        findViewById<View>(R.id.add_button).setOnClickListener {
            onAddButtonClick(this, it)
        }
        val loader = FlutterInjector.instance().flutterLoader()
        val key = loader.getLookupKeyForAsset("assets/all_data.json")
        val json = applicationContext.assets.open(key).bufferedReader().use(BufferedReader::readText)
        val listType = object: TypeToken<ArrayList<Country>>() {}.type
        countries = Gson().fromJson(json, listType)
        val dialog = TextDialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.pop_up)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setGravity(Gravity.CENTER_VERTICAL)
        // Height is display height minus 340 px, e.g. a 2400 px tall display gives a 2060 px
        // dialog.
        dialog.window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,windowManager.defaultDisplay.height-340)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val search: EditText = dialog.findViewById(R.id.et_search)
        recyclerView = dialog.findViewById(R.id.rv_countries)
        layoutManager = LinearLayoutManager(this)
        adapter = CountryAdapter(this, countries, dialog)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager
        findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(R.id.percentage).text = "$progress%"
                // Progress maps to preview alpha, e.g. 50 gives 0.5; the value itself is saved
                // only on add.
                findViewById<CardView>(R.id.widget).alpha = (progress.toFloat()) / 100
                opacity = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
        val filteredCountries = ArrayList<Country>()
        search.addTextChangedListener(CountryFilterWatcher(filteredCountries, this, dialog))
        findViewById<LinearLayout>(R.id.cl1click).setOnClickListener {
            onFirstCountryClick(this, dialog, it)
        }
        findViewById<LinearLayout>(R.id.cl2click).setOnClickListener {
            onSecondCountryClick(this, dialog, it)
        }
        // The chosen slot is filled when the dialog closes, using the flag set by the click
        // handlers above.
        dialog.setOnDismissListener {
            onPickerDismissed(this, dialog,it)
        }
        val colorArray = resources.getIntArray(R.array.colors)
        findViewById<CardView>(R.id.back_colored).setOnClickListener {
            onBackgroundColorClick(colorArray, this, it)
        }
        findViewById<CardView>(R.id.text_colored).setOnClickListener {
            onTextColorClick(colorArray, this, it)
        }
        // Find the widget id from the intent.
        intent.extras?.let {
            appWidgetId = it.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }
        // Without a valid id there is nowhere to store settings, so the screen closes with the
        // RESULT_CANCELED set above.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
        }
    }
}
