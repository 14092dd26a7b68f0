package com.peldelin.jiasuqi.gameboost.mode

/**
 * code is the SMS code that confirms deleting the account.
 */
data class LogoutReqData(val code: String)
