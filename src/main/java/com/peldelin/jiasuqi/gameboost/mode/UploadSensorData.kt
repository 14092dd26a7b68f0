package com.peldelin.jiasuqi.gameboost.mode

/**
 * Both type and context are plain strings with no defaults.
 */
data class UploadSensorData (
    val type : String ,
    val context : String
    )
