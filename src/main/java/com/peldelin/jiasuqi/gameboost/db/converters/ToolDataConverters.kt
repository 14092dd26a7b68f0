/*
 * Lets Room keep a list of ToolDataV2 in one text column as a JSON array; Gson writes a null list
 * as the text "null".
 */
package com.peldelin.jiasuqi.gameboost.db.converters

import androidx.room.TypeConverter
import com.peldelin.jiasuqi.gameboost.mode.ToolDataV2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ToolDataConverters {

    @TypeConverter
    fun stringToObject(value: String): List<ToolDataV2>? {
        val listType = object:TypeToken<List<ToolDataV2>>() {}.type
        return  Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun objectToString(list: List<ToolDataV2>?): String {
        return Gson().toJson(list)
    }

}
