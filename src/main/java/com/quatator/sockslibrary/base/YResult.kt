/*
 * Sealed result with two cases: Success holds optional data and Error holds an optional exception,
 * both filled in after construction through mutable properties, with equality comparing those held
 * values.
 */
package com.quatator.sockslibrary.base

import androidx.annotation.Keep

@Keep
sealed class YResult<out T> {

    class Success<T> : YResult<T>() {
        var data: T? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Success<*>) return false
            return data == other.data
        }

        /**
         * Null data hashes to 0, so two empty Success instances are equal and hash alike.
         */
        override fun hashCode(): Int = data?.hashCode() ?: 0

        override fun toString(): String = "Success(data=$data)"
    }

    /**
     * Extends YResult<Nothing>, so with covariant T one Error fits any YResult<T>.
     */
    class Error : YResult<Nothing>() {
        var exception: Exception? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Error) return false
            return exception == other.exception
        }

        override fun hashCode(): Int = exception!!.hashCode()

        override fun toString(): String = "Error(exception=$exception)"
    }

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
        }
    }
}
