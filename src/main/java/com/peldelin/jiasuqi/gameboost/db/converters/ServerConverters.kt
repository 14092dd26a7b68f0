/*
 * Lets Room keep a list of ServerData.Server in one text column as a JSON array; the TypeToken
 * keeps the element type, so parsing yields Server objects.
 */
package com.peldelin.jiasuqi.gameboost.db.converters

import androidx.room.TypeConverter
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ServerConverters {

    @TypeConverter
    fun stringToObject(value: String): List<ServerData.Server>? {
        val listType = object:TypeToken<List<ServerData.Server>>() {}.type
        return  Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun objectToString(list: List<ServerData.Server>?): String {
        return Gson().toJson(list)
    }

}
