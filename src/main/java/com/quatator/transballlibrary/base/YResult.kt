package com.quatator.transballlibrary.base

/**
 * The result of a request of the translation ball: its data, or the exception that stopped it.
 */
sealed class YResult<out T> {
    data class Success<out T>(val data: T) : YResult<T>()
    data class Error(val exception: Exception) : YResult<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
        }
    }
}
