/*
 * Lets Room keep a GameVersion in one text column by writing it as JSON with Gson and parsing it
 * back when the row is read.
 */
package com.peldelin.jiasuqi.gameboost.db.converters

import androidx.room.TypeConverter
import com.peldelin.jiasuqi.gameboost.mode.GameVersion
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class GameVersionConverters {

    @TypeConverter
    fun stringToObject(value: String): GameVersion? {
        val listType = object:TypeToken<GameVersion>() {}.type
        return  Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun objectToString(list: GameVersion?): String {
        return Gson().toJson(list)
    }

}
