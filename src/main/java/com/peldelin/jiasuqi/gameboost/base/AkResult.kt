package com.peldelin.jiasuqi.gameboost.base

/**
 * Error is typed AkResult<Nothing>, so it can stand in for a result of any T.
 */
sealed class AkResult<out T> {
    data class Success<out T>(val data: T) : AkResult<T>()
    data class Error(val exception: Exception) : AkResult<Nothing>()

    /**
     * Not a result: no request reports it, so the callers' `is Loading` branches never run, and a
     * when over Success and Error stays exhaustive.
     */
    object Loading

    override fun toString(): String {
        return when (this) {
            is Success -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
        }
    }
}
