/*
 * Decrypts Base64 AES/ECB/PKCS5 text into UTF-8 using a text key, and keeps nothing between calls.
 */
package com.peldelin.jiasuqi.gameboost.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * AES 解密（服务器下发的加密数据）：密文为 Base64 文本，AES/ECB/PKCS5Padding，key 为 16 字节的字符串
 */
class AesFuck {

    fun getResult(text: String, key: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"))
        // Bad Base64, a wrong key length or bad padding throws here, and nothing catches it.
        return String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), Charsets.UTF_8)
    }
}
