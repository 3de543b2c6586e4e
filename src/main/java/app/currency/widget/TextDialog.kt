/*
 * A plain dialog that carries an optional text value.
 */
package app.currency.widget

import android.app.Dialog
import android.content.Context

class TextDialog(context: Context) : Dialog(context) {
    var text: String? = null
}
