/*
 * Holds bonus, revive and VIP values beside a nullable list of activities.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class EDGAllActivityData(
    val bonus_left: Double?,
    val list: List<Activitys>?,
    val revive: Int?,
    val vip: Boolean?
) {
    /**
     * Only period and choose are non-null; four fields are var and can change after construction.
     */
    data class Activitys(
        val bonus: Int?,
        val bonus_people: Int?,
        val period: Int,
        var reserve_start: String?,
        var start_time: String?,
        var status: Int?,
        val title: String?,
        var choose: Boolean
    )
}
