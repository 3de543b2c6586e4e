/*
 * Filters the country picker as the user types: after each edit it builds a new CountryAdapter on
 * the activity's dialog list, from a case-insensitive name or code match, or from the full list
 * when the search box is empty.
 */
package com.dalralix.currency.widgets

import android.text.Editable
import android.text.TextWatcher
import app.countries.CountryAdapter
import app.currency.widget.TextDialog
import com.dalralix.currency.models.Country

class CountryFilterWatcher(
    private val filteredCountries: ArrayList<Country>,
    private val activity: CurrencyWidgetConfigureActivity,
    private val dialog: TextDialog
): TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        if (s.isNotEmpty()) {
            // Emptied first because the same list is reused across edits; otherwise earlier
            // matches would pile up.
            filteredCountries.clear()
            for (country in activity.countries) {
                // Substring match in both fields, e.g. "us" keeps any country whose name or code
                // contains it in any case.
                if (country.country.lowercase()
                        .contains(s.toString().lowercase()) || country.code.lowercase()
                        .contains(s.toString().lowercase())
                ) {
                    filteredCountries.add(country)
                }
            }
            activity.adapter = CountryAdapter(activity, filteredCountries, dialog)
            activity.recyclerView.adapter = activity.adapter
            activity.recyclerView.layoutManager = activity.layoutManager
        } else {
            val fullList = activity.countries
            activity.adapter = CountryAdapter(activity, fullList, dialog)
            activity.recyclerView.adapter = activity.adapter
            activity.recyclerView.layoutManager = activity.layoutManager
        }
    }
}
