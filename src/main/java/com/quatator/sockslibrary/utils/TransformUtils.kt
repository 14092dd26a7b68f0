package com.quatator.sockslibrary.utils

/**
 * Byte conversions for the master connection's messages.
 */
object TransformUtils {
    /**
     * Big-endian, four bytes: 0x01020304 gives 01 02 03 04.
     */
    fun int2Bytes(value: Int): ByteArray {
        return byteArrayOf(
            (value shr 24).toByte(),
            (value shr 16).toByte(),
            (value shr 8).toByte(),
            value.toByte()
        )
    }
}
