/*
 * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
 */
@file:JvmName("UtilsKt")

package com.quatator.sockslibrary

import java.text.SimpleDateFormat
import java.util.Date

fun transToTimeStamp(time: Long): String {
    val date = Date(time)
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    return sdf.format(date)
}
