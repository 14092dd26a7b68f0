/*
 * Generic response envelope pairing an error code and message with a typed payload.
 */
package com.quatator.transballlibrary.net

data class OkResponseBaiDuOcr<T>(
    val error_code: Int,
    val error_msg: String,
    val data: T
)
