/*
 * Backs a Kotlin property with one key in a single private SharedPreferences file. On a read, the
 * typed getter is chosen by the runtime type of default. On a write, the typed putter is chosen by
 * the type of value. Any type other than the five listed throws IllegalArgumentException the first
 * time the property is used.
 */
package com.peldelin.jiasuqi.gameboost.util

import android.content.Context
import android.content.SharedPreferences
import com.peldelin.jiasuqi.gameboost.App
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the app's SharedPreferences under name; default is read while nothing is
 * stored. Supports String, Boolean, Int, Long and Float.
 */
class Preference2<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    companion object {
        private const val FILE_NAME = "ak_preference"

        /**
         * Opened lazily on first use, so App.CONTEXT must be set before any delegated property is
         * read or written.
         */
        private val prefs: SharedPreferences by lazy {
            App.CONTEXT.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        }
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = getPreference(name, default)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = putPreference(name, value)

    @Suppress("UNCHECKED_CAST")
    private fun getPreference(name: String, default: T): T = with(prefs) {
        // The getter is picked from default, not from what is stored, so a key written earlier as
        // another type makes that getter throw ClassCastException.
        val res: Any = when (default) {
            is Long -> getLong(name, default)
            is String -> getString(name, default) ?: default
            is Int -> getInt(name, default)
            is Boolean -> getBoolean(name, default)
            is Float -> getFloat(name, default)
            else -> throw IllegalArgumentException("This type can not be saved into Preferences")
        }
        res as T
    }

    /**
     * apply updates memory at once and writes to disk in the background, so a read right after a
     * write already sees the new value.
     */
    private fun putPreference(name: String, value: T) = with(prefs.edit()) {
        when (value) {
            is Long -> putLong(name, value)
            is String -> putString(name, value)
            is Int -> putInt(name, value)
            is Boolean -> putBoolean(name, value)
            is Float -> putFloat(name, value)
            else -> throw IllegalArgumentException("This type can not be saved into Preferences")
        }.apply()
    }
}
