package com.calrefen.app.data

import android.content.Context
import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts small secrets (remembered account passwords) with AES-GCM. The key is made once per
 * install and kept in app-private prefs, so it works the same on a device and under Robolectric.
 * Output: Base64(iv ‖ ciphertext+tag). decrypt of "" or of anything it cannot open gives "".
 */
object SecureBox {

    private const val PREF = "ns_box"
    private const val KEY = "k"
    private const val IV_LEN = 12

    private fun key(ctx: Context): SecretKey {
        val p = ctx.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        p.getString(KEY, null)?.let { return SecretKeySpec(Base64.decode(it, Base64.NO_WRAP), "AES") }
        val k = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
        // commit, not apply: a key lost to a crash would leave every stored secret unreadable.
        p.edit().putString(KEY, Base64.encodeToString(k.encoded, Base64.NO_WRAP)).commit()
        return k
    }

    fun encrypt(ctx: Context, plain: String): String {
        val iv = ByteArray(IV_LEN).also { SecureRandom().nextBytes(it) }
        val c = Cipher.getInstance("AES/GCM/NoPadding")
        c.init(Cipher.ENCRYPT_MODE, key(ctx), GCMParameterSpec(128, iv))
        return Base64.encodeToString(iv + c.doFinal(plain.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    fun decrypt(ctx: Context, boxed: String): String {
        if (boxed.isBlank()) return ""
        return try {
            val all = Base64.decode(boxed, Base64.NO_WRAP)
            val c = Cipher.getInstance("AES/GCM/NoPadding")
            c.init(Cipher.DECRYPT_MODE, key(ctx), GCMParameterSpec(128, all, 0, IV_LEN))
            String(c.doFinal(all, IV_LEN, all.size - IV_LEN), Charsets.UTF_8)
        } catch (e: Exception) { "" }
    }
}
