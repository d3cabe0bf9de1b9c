package com.welrinor.nfclib.impl

import android.content.Intent
import com.welrinor.nfclib.bean.NfcBean
import com.welrinor.nfclib.nfc.NfcReadListener
import com.welrinor.nfclib.nfc.NfcScreenDelegate
import com.welrinor.nfclib.status.NfcErrorCode
import org.json.JSONException
import org.json.JSONObject

/**
 * 读取大屏的 NFC 标签。标签中是一条 NDEF 记录（Text 记录，或 application/json 等 MIME 记录），
 * 内容为 JSON：{"ssid":"…","password":"…","apIp":"…","port":…}。解析在后台线程，结果回调在主线程。
 */
class ScreenNdefImpl : AbsNfcDelegate(), NfcScreenDelegate {

    override fun readNfc(intent: Intent, listener: NfcReadListener) {
        if (!isIntentSupportNfc(intent)) {
            listener.onFail(NfcErrorCode.NOT_NFC_INTENT, "not a nfc intent: ${intent.action}")
            return
        }
        executor.execute {
            val messages = getNdefDelegate().readMessages(intent)
            if (messages.isEmpty()) {
                handle.post { listener.onFail(NfcErrorCode.NO_NDEF_MESSAGE, "no ndef message in the tag") }
                return@execute
            }
            var error: String? = null
            for (record in messages.flatMap { it.records.toList() }) {
                val text = getNdefDelegate().readText(record) ?: continue
                try {
                    val bean = parse(text)
                    handle.post { listener.onSuccess(bean) }
                    return@execute
                } catch (e: JSONException) {
                    error = "not screen info: $text (${e.message})"
                }
            }
            val msg = error ?: "no readable record in the tag"
            handle.post { listener.onFail(NfcErrorCode.PARSE_ERROR, msg) }
        }
    }

    private fun parse(text: String): NfcBean {
        val json = JSONObject(text.trim())
        return NfcBean(
            ssid = json.getString("ssid"),
            password = json.optString("password"),
            apIp = json.getString("apIp"),
            port = json.getInt("port")
        )
    }
}
