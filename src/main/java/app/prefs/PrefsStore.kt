/*
 * Wraps one SharedPreferences file in static helpers for string and int values. init must run
 * before any getter or setter, since both lateinit fields are unset until then and access throws
 * UninitializedPropertyAccessException. A later init moves every call to the new file.
 */
package app.prefs

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

class PrefsStore {
    companion object {
        private lateinit var sharedPreferences: SharedPreferences
        private lateinit var editor: SharedPreferences.Editor

         /**
          * The default is the string "false", not null, so a missing key returns "false".
          */
         fun getString(key: String, defaultValue: String = "false"): String? {
            return sharedPreferences.getString(key,defaultValue)
        }
        fun getInt(key: String, defaultValue: Int = 0): Int {
            return sharedPreferences.getInt(key,defaultValue)
        }

        @SuppressLint("CommitPrefEdits")
        fun init(context: Context,name:String) {
            sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
            // Every setter reuses this one editor. apply updates memory at once and writes to disk
            // in the background.
            editor = sharedPreferences.edit()
        }
        fun setString(key:String,value:String){
            editor.putString(key,value)
            editor.apply()
        }
        fun setInt(key:String,value:Int){
            editor.putInt(key,value)
            editor.apply()
        }
    }
}
