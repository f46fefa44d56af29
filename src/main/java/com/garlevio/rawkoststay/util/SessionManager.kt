package com.garlevio.rawkoststay.util

import android.content.Context
import android.content.SharedPreferences

/** Gives the app's SharedPreferences file of the given name, the store that screens hand state through. */
class SessionManager(private val context: Context, private val name: String) {
    fun sharedPreferences(): SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
}
