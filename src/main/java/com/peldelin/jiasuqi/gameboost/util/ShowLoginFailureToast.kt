/*
 * Shows the login-failure toast and leaves the loading indicator alone.
 */
package com.peldelin.jiasuqi.gameboost.util

fun showLoginFailureToast() {
    toast(" 登录失败", true, true)
}
