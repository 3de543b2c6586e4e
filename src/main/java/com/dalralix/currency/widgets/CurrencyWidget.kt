/*
 * Home screen widget provider that handles update and options-changed broadcasts. For either one,
 * it finds every placed instance of itself and redraws each through updateWidget, then hands the
 * intent to the base provider.
 */
package com.dalralix.currency.widgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import app.currency.widget.updateWidget

class CurrencyWidget : AppWidgetProvider() {
    override fun onReceive(context: Context, intent: Intent) {
        val thisWidget = ComponentName(context.packageName, CurrencyWidget::class.java.name)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // The ids are queried here rather than read from the intent's extras, so broadcasts
        // without an id list still refresh every widget.
        val appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget)

        if (intent.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE) {
            for (widgetId in appWidgetIds) updateWidget(context, appWidgetManager, widgetId)
        } else if (intent.action == AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED) {
            for (widgetId in appWidgetIds) updateWidget(context, appWidgetManager, widgetId)
        }

        super.onReceive(context, intent)
    }
}
