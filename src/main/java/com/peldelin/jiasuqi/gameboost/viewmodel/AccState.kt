/*
 * Models acceleration as Init, then Loading with progress, ending Success or Fail.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

sealed class AccState {
    object Init : AccState()
    data class Loading(val progress: Float) : AccState()
    object Success : AccState()
    object Fail : AccState()
}
