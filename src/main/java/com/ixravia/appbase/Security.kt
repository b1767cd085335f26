package com.ixravia.appbase

import com.ixravia.appbase.helper.Base64Helper
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class Security {

    /**
     * AES-256 in CBC mode with PKCS#5 padding. The key is the SHA-256 of the password; the text
     * goes out and comes in as Base64.
     */
    object AESCrypt {
        private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

        private fun key(password: String) =
            SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(password.toByteArray(Charsets.UTF_8)), "AES")

        fun encrypt(iv: ByteArray, password: String, text: String): String {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, key(password), IvParameterSpec(iv))
            return Base64Helper.encode(cipher.doFinal(text.toByteArray(Charsets.UTF_8)))
        }

        fun decrypt(iv: ByteArray, password: String, text: String): String {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, key(password), IvParameterSpec(iv))
            return String(cipher.doFinal(Base64Helper.decode(text)), Charsets.UTF_8)
        }
    }
}
