/*
 * Invoking this object does nothing, because its body is empty.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

object ChoosePayWayEmptyClick : Function0<Unit> {
    override fun invoke() {
    }
}
