/*
 * Encrypts a string with a key and IV from CryptoUtils plus the device id, packing key, IV and
 * ciphertext as three comma-joined encoded parts; decrypt splits that text and passes the same
 * device id back to CryptoUtils. Both return null for null input.
 */
package cn.ellevel.user.module.common

import cn.ellevel.user.common.util.CryptoUtils
import cn.ellevel.user.common.util.DeviceInfo
import cn.ellevel.user.common.util.EncodeUtils

/**
 * 加密工具类
 */
object CryptoTool {

    fun encrypt(encrypt: String?): String? {
        return if (encrypt == null) {
            null
        } else {
            //获取密钥和向量
            val keyAndIv = CryptoUtils.generateKeyAndIv()
            val encrypted = CryptoUtils.encrypt(
                encrypt,
                DeviceInfo.getDeviceId(),
                keyAndIv[0],
                keyAndIv[1]
            )
            "${EncodeUtils.encode(keyAndIv[0])},${
                EncodeUtils.encode(
                    keyAndIv[1]
                )
            },${EncodeUtils.encode(encrypted)}"
        }
    }

    fun decrypt(decrypt: String?): String? {
        return if (decrypt == null) {
            null
        } else {
            // Input that does not split into exactly three parts returns null rather than reaching
            // CryptoUtils.
            val strings = decrypt.split(",")
            if (strings.size == 3) {
                CryptoUtils.decryptToString(
                    EncodeUtils.base64Decode(strings[2]),
                    DeviceInfo.getDeviceId(),
                    EncodeUtils.base64Decode(strings[0]),
                    EncodeUtils.base64Decode(strings[1])
                )
            } else {
                null
            }
        }
    }

}
