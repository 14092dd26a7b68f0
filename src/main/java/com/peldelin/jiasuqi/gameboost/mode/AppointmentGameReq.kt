package com.peldelin.jiasuqi.gameboost.mode

/**
 * bookingStatus 1 asks for the games the user has booked; 0 for every bookable game.
 */
data class AppointmentGameReq(
    val pageNum: Int = 1,
    val pageSize: Int = 20,
    val bookingStatus: Int = 0,
)
