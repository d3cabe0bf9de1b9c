package com.welrinor.nfclib.ndef

import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.os.Build
import java.nio.charset.Charset
import java.util.Arrays

/**
 * NDEF 读取：从 NFC Intent 中取出 NDEF 消息，把记录的内容转成文本
 */
class NdefDelegate {

    /**
     * Intent 中的 NDEF 消息（EXTRA_NDEF_MESSAGES，没有时读取标签缓存的消息）
     */
    fun readMessages(intent: Intent): List<NdefMessage> {
        val messages = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, NdefMessage::class.java)?.toList()
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)?.filterIsInstance<NdefMessage>()
        }
        if (!messages.isNullOrEmpty()) {
            return messages
        }
        val tag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(NfcAdapter.EXTRA_TAG, Tag::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(NfcAdapter.EXTRA_TAG)
        }
        val cached = tag?.let { Ndef.get(it)?.cachedNdefMessage }
        return if (cached == null) emptyList() else listOf(cached)
    }

    /**
     * 记录的文本内容：Text 记录去掉状态字节和语言码，MIME / 外部类型记录取整个负载，其他类型返回 null
     */
    fun readText(record: NdefRecord): String? {
        val payload = record.payload ?: return null
        return when {
            record.tnf == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.type, NdefRecord.RTD_TEXT) -> {
                if (payload.isEmpty()) return ""
                val status = payload[0].toInt()
                val charset = if (status and 0x80 == 0) Charsets.UTF_8 else Charset.forName("UTF-16")
                val languageLength = status and 0x3F
                String(payload, 1 + languageLength, payload.size - 1 - languageLength, charset)
            }
            record.tnf == NdefRecord.TNF_MIME_MEDIA || record.tnf == NdefRecord.TNF_EXTERNAL_TYPE ->
                String(payload, Charsets.UTF_8)
            else -> null
        }
    }
}
