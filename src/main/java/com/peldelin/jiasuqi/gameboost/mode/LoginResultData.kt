/*
 * Plain data holder with a token, free time and current-time text at the top level, and a nested
 * UserInfo for account, time-period, expiry and ad counts. Every top-level field is nullable, so
 * an absent value arrives as null.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class LoginResultData(
    val token: String?,
    val user_info: UserInfo?,
    val free_time: Int?,
    val now_time: String?,
) {
    /**
     * In UserInfo only user_id is var, so it alone can change after construction. Six fields are
     * non-null: now_time, is_free_period, ad_cnt, ad_total, free_period and ad_mode.
     */
    data class UserInfo(
        val nick_name: String?,
        val user_account: String?,
        var user_id: String?,
        val user_status: Int?,//用户状态
        val head_image_url: String?,//头像
        val total_minutes: String?,
        val vpn_special_time: Long?,
        val start_mobile_time: String?,
        val start_mobile_time_com: String?,
        val start_pc_time: String?,
        val expired_mobile_time: String?,
        val expired_pc_time: String?,
        val total_seconds: Long?,
        val event_ctl: EventReportData?,
        val now_time: String,
        val expired_mobile_seconds: Long?,
        val expired_pc_seconds: Long?,
        val no_ex_total_seconds: Long?,
        val is_bind_wx: Boolean?,
        val is_free_period: Boolean,// 是否为体验时间
        val ad_cnt: Int,//观看广告的次数
        val ad_total: Int,//允许观看广告的次数

        val free_period: String,//总体验时间

        val ad_mode: Int
    )
}
