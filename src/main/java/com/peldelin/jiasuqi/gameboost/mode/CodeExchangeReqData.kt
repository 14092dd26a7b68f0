/*
 * Card code exchange data where from_type defaults to 2 and user_account takes UserInfo.userId at
 * construction.
 */
package com.peldelin.jiasuqi.gameboost.mode

import com.peldelin.jiasuqi.gameboost.util.UserInfo

data class CodeExchangeReqData(
    val card_code: String?,
    val from_type: Int = 2,
    val user_account: String = UserInfo.userId
)
