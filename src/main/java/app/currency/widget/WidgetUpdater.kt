/*
 * Redraws one home-screen currency widget from its saved settings and a live quote. It reads the
 * widget's colors and the two currency symbols from PrefsStore, falling back to fixed symbols when
 * none are saved. It looks up both symbols in the bundled Flutter asset list of countries, then
 * requests quotes for them over HTTP. The response callback computes the rate and the change
 * against the previous close, builds RemoteViews with colors, text and flag bitmaps, and hands
 * them to AppWidgetManager. Nothing is drawn if the request fails, the response reports an error,
 * or any step in the callback throws.
 */
package app.currency.widget

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Log
import android.widget.RemoteViews
import app.prefs.PrefsStore
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.failure
import com.github.kittinunf.result.success
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalralix.currency.MainActivity
import com.dalralix.currency.R
import com.dalralix.currency.models.Country
import com.dalralix.currency.models.Currency
import com.dalralix.currency.models.Result
import com.dalralix.currency.widgets.CurrencyWidgetConfigureActivity
import io.flutter.FlutterInjector
import java.io.InputStream
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("UseCompatLoadingForDrawables", "SimpleDateFormat")
fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {

    // The store must be opened before the reads below. Each key ends with appWidgetId, so every
    // placed widget keeps its own colors and currency pair.
    PrefsStore.init(context, CurrencyWidgetConfigureActivity.className + ".widgetColors")
    var backgroundColor =
        PrefsStore.getInt(CurrencyWidgetConfigureActivity.className + ".background$appWidgetId")

    var opacity =
        PrefsStore.getInt(CurrencyWidgetConfigureActivity.className + ".opacity$appWidgetId")

    var textColor =
        PrefsStore.getInt(CurrencyWidgetConfigureActivity.className + ".textColor$appWidgetId")

    var firstCountryUri =
        PrefsStore.getString(CurrencyWidgetConfigureActivity.className + ".firstCountry$appWidgetId")
    // A stored value of "false" counts as no choice, and the fixed default symbol is used instead.
    // The same rule applies to the second symbol below.
    if (firstCountryUri == "false") firstCountryUri = "USD%3DX"

    var secondCountryUri =
        PrefsStore.getString(CurrencyWidgetConfigureActivity.className + ".secondCountry$appWidgetId")
    if (secondCountryUri == "false") secondCountryUri = "EUR%3DX"

    // Flutter packages its assets under its own path, so the lookup key maps the Flutter asset
    // name to the path that AssetManager can open.
    val loader = FlutterInjector.instance().flutterLoader()
    val key = loader.getLookupKeyForAsset(
        "assets/all_data.json"
    )
    val inputStream: InputStream = context.assets.open(key)
    val json = inputStream.bufferedReader().use { it.readText() }
    val allCountries: ArrayList<Country> =
        Gson().fromJson(json, object : TypeToken<ArrayList<Country>>() {}.type)

    // findLast returns the last entry whose uri matches, or null if none does. A null entry leaves
    // the code text empty and puts "null" into the flag asset path.
    val firstCountry = allCountries.findLast { it.uri == firstCountryUri }
    val secondCountry = allCountries.findLast { it.uri == secondCountryUri }

    "${System.getProperty("quote.host", "https://partner-query.finance.yahoo.com")}/v7/finance/quote?fields=currency,regularMarketPrice,ask,bid,regularMarketOpen,regularMarketPreviousClose,regularMarketChange,regularMarketChangePercent,regularMarketDayLow,regularMarketDayHigh,fiftyTwoWeekLow,fiftyTwoWeekHigh,regularMarketTime&symbols=$firstCountryUri,$secondCountryUri".httpGet()
        .responseString { _, response, result ->
            result.success { string: String ->
                try {
                    // This runs in Fuel's response callback, which fires after updateWidget has
                    // already returned, so the widget keeps its previous content until the call
                    // below.
                    val gson = Gson()
                    val currency: Currency = gson.fromJson(
                        result.get(),
                        object : TypeToken<Currency>() {}.type
                    )
                    // Only a response with no error object is drawn. Otherwise the widget is left
                    // as it was.
                    if (currency.quoteResponse.error == null) {
                        val firstResult: Result = currency.quoteResponse.result[0]
                        // Falls back to the first quote when only one was returned
                        val secondResult: Result = try {
                            currency.quoteResponse.result[1]
                        } catch (e: Exception) {
                            currency.quoteResponse.result[0]
                        }
                        val rate: Double
                        val previousCloseRate: Double
                        // When both quotes are of type CURRENCY, the second price is divided by
                        // the first. For example, 0.90 / 1.00 gives 0.90. Any other type mix
                        // divides the first by the second. The previous-close rate uses the same
                        // order, so the change compares like with like.
                        if (firstResult.quoteType == "CURRENCY" && secondResult.quoteType == "CURRENCY") {
                            rate =
                                secondResult.regularMarketPrice.toDouble() / firstResult.regularMarketPrice.toDouble()
                            previousCloseRate =
                                secondResult.regularMarketPreviousClose
                                    .toDouble() / firstResult.regularMarketPreviousClose
                                    .toDouble()
                        } else {
                            rate =
                                firstResult.regularMarketPrice.toDouble() / secondResult.regularMarketPrice.toDouble()
                            previousCloseRate =
                                firstResult.regularMarketPreviousClose
                                    .toDouble() / secondResult.regularMarketPreviousClose
                                    .toDouble()

                        }

                        // Change is taken against the previous close: now 1.10, previous close 1.00
                        // gives 0.10 / 1.00 * 100 = 10.00.
                        var percent =
                            (rate - previousCloseRate) / previousCloseRate * 100
                        // This is decided from the raw difference, so a tiny drop still counts as
                        // falling before the zero check below overrides the display.
                        val isFalling: Boolean = (rate - previousCloseRate) < 0
                        // Construct the RemoteViews object


                        val views = RemoteViews(
                            context.packageName,
                            R.layout.currency_widget
                        )
                        // A stored 0 is treated as unset and replaced with black. The text colors
                        // below treat 0 the same way and use white.
                        views.setInt(
                            R.id.widget_background_image,
                            "setColorFilter",
                            if (backgroundColor == 0) Color.BLACK else backgroundColor
                        )
                        // Opacity is kept as 0–100 and scaled to the 0–255 alpha range. For
                        // example, 50 × 2.55 = 127.5, which truncates to 127. Unlike the colors, 0
                        // is used as-is, which gives full transparency.
                        views.setInt(
                            R.id.widget_background_image,
                            "setAlpha",
                            (opacity * (255f / 100)).toInt()
                        )
                        views.setTextColor(
                            R.id.tv_first_currency_widget,
                            if (textColor == 0) Color.WHITE else textColor
                        )
                        views.setTextViewText(
                            R.id.tv_first_currency_widget,
                            firstCountry?.code ?: ""
                        )
                        views.setTextColor(
                            R.id.tv_second_currency_widget,
                            if (textColor == 0) Color.WHITE else textColor
                        )
                        views.setTextViewText(
                            R.id.tv_second_currency_widget,
                            secondCountry?.code ?: ""
                        )

                        views.setTextColor(
                            R.id.tv_slash_widget,
                            if (textColor == 0) Color.WHITE else textColor
                        )

                        views.setTextColor(
                            R.id.tv_sp_widget,
                            if (textColor == 0) Color.WHITE else textColor
                        )

                        // The rate is shown with exactly three decimals. For example, 0.91234
                        // becomes 0.912.
                        views.setTextViewText(
                            R.id.tv_sp_widget,
                            DecimalFormat("0.000").format(rate).toString()
                        )

                        // Follow the device's 12/24-hour preference
                        val formatter = SimpleDateFormat(
                            if (Regex("AM|PM").find(
                                    DateFormat.getTimeInstance(DateFormat.SHORT).format(Date())
                                ) != null
                            ) "h:mm a" else "HH:mm"
                        )

                        // The time shown is when this callback ran, not the quote's market time.
                        views.setTextViewText(
                            R.id.tv_last_update_widget,
                            formatter.format(Date()),

                            )


                        views.setTextColor(
                            R.id.tv_last_update_widget,
                            if (textColor == 0) Color.WHITE else textColor
                        )


                            // A falling change is drawn in orange-red. Its sign is written by hand
                            // around the negated value, so −1.234 shows as "-1.23%". A rising or
                            // flat change is drawn in green with a "+".
                            if (isFalling) {
                                views.setTextColor(R.id.tv_change_percents_widget,
                                    Color.parseColor("#F4511E"))

                                views.setTextViewText(
                                    R.id.tv_change_percents_widget,
                                    "-" + DecimalFormat("0.00").format(-percent)
                                        .toString() + "%"
                                )
                            } else {
                                views.setTextColor(R.id.tv_change_percents_widget, Color.parseColor("#74F679"))

                                views.setTextViewText(
                                    R.id.tv_change_percents_widget,
                                    "+" + DecimalFormat("0.00").format(percent)
                                        .toString() + "%"
                                )

                            }



                        // A zero in the locale's own format matches; it then overrides the colored
                        // text set above with the plain text color.
                        if (DecimalFormat("0.00").format(percent)
                                .toString() == DecimalFormat("0.00").format(0)
                        ) {


                            // A change that rounds to zero at two places, such as 0.004, is reset
                            // to the neutral text color with no sign. This works because setting a
                            // view twice keeps the later value.
                            views.setTextColor(
                                R.id.tv_change_percents_widget,
                                if (textColor == 0) Color.WHITE else textColor
                            )

                            views.setTextViewText(
                                R.id.tv_change_percents_widget,
                                DecimalFormat("0.00").format(0) + "%"
                            )

                        }



                        // Each flag file name comes from the matched country's icon field. The
                        // stream is closed by use once decoded.
                        val firstFlagStream: InputStream =
                            context.assets.open(FlutterInjector.instance()
                                .flutterLoader()
                                .getLookupKeyForAsset("assets/flags/${firstCountry?.icon}"))

                        views.setImageViewBitmap(
                            R.id.iv_first_currency_widget,
                            firstFlagStream.use { BitmapFactory.decodeStream(it) }
                        )

                        val secondFlagStream: InputStream =
                            context.assets.open(FlutterInjector.instance()
                                .flutterLoader()
                                .getLookupKeyForAsset("assets/flags/${secondCountry?.icon}"))

                        views.setImageViewBitmap(
                            R.id.iv_second_currency_widget,
                            secondFlagStream.use { BitmapFactory.decodeStream(it) }
                        )

                        // Tapping anywhere on the widget layout opens MainActivity.
                        val intent = Intent(context, MainActivity::class.java)
                        views.setOnClickPendingIntent(
                            R.id.widget_layout,
                            PendingIntent.getActivity(context, 0, intent, 0)
                        )

                        // Instruct the widget manager to update the widget

                        appWidgetManager.updateAppWidget(appWidgetId, views)
                    }
                } catch (e: Exception) {
                    // Any failure while parsing or building the views is only printed, so the
                    // widget keeps its previous content.
                    print(e.message)
                }
            }
            // A network or HTTP failure is only logged. No views are built, and the widget keeps
            // what it last showed.
            result.failure { error: FuelError ->
                Log.e("myLogs", "${error.cause}")
            }
        }


}
