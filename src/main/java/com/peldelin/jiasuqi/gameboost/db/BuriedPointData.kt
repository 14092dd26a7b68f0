package com.peldelin.jiasuqi.gameboost.db

import java.io.Serializable

/**
 * One analytics event on its way to UploadBPService (an Intent extra), not a table.
 */
data class BuriedPointData(
    val action: String,
    val ex1: String = "",
    val ex2: String = "",
    val time: String = "",
    val type: String = "",
    val ex3: String = "",
) : Serializable
