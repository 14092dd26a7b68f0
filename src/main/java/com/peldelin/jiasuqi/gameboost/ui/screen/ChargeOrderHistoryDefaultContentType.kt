/*
 * A content-type function that ignores its item and always returns null.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

val ChargeOrderHistoryDefaultContentType: (item: Any?) -> Any? = { null }
