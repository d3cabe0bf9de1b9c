/*
 * Holds the main page's state: the network signal level, NFC-driven connection guidance and the
 * routing of quick-share entities to the matching screen. A non-immediate share stores its target
 * intent and entity, and the next immediate call replays them. Once a share is routed, isHandle
 * blocks further handling until reset. An NFC read shows an Ethernet guide, connects directly when
 * the tagged Wi-Fi is already joined, or copies the password and posts hotspot guide data once the
 * clipboard changes. signalLevel is fed by connect and disconnect calls and by network callbacks.
 */
package com.renvivex.swstclient.viewmodel

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.evrebex.libcongestioncontroller.NetworkChangeCallback
import com.evrebex.libcongestioncontroller.model.TrafficInfo
import com.evrebex.libcongestioncontroller.model.TrafficNetworkStatus
import com.welrinor.nfclib.NfcApi
import com.welrinor.nfclib.bean.NfcBean
import com.welrinor.nfclib.status.NfcErrorCode
import com.jalmezo.module_quickshare.model.AudioEntity
import com.jalmezo.module_quickshare.model.DocumentEntity
import com.jalmezo.module_quickshare.model.PhotoEntity
import com.jalmezo.module_quickshare.model.VideoEntity
import com.renvivex.log.loglib.Logger
import com.renvivex.swstclient.fragment.ConnectFragment
import com.renvivex.swstclient.module.av.activity.AVActivity
import com.renvivex.swstclient.module.base.component.RxBus
import com.renvivex.swstclient.module.base.component.action.HeartbeatAction
import com.renvivex.swstclient.module.document.activity.DocumentListActivity
import com.renvivex.swstclient.module.photo.activity.PhotoActivity
import com.renvivex.swstclient.module.photo.model.Photo
import com.renvivex.swstclient.util.ModelConverter
import com.thanosfisherman.wifiutils.WifiUtils
import com.welrinor.nfclib.nfc.NfcReadListener

class MainViewModel(private val app: Application) : AndroidViewModel(app), NetworkChangeCallback {

    companion object {
        private const val TAG = "MainViewModel"
    }

    /**
     * Receives the target intent for document shares; onCleared sets it to null so the caller's
     * lambda is released.
     */
    var docListener: ((Intent) -> Unit)? = null
    /**
     * Emits guide data after an NFC read; holds null after resetNfcDialogGuide.
     */
    val showDialogGuide = MutableLiveData<NfcInfo>()
    /**
     * True after a share has been routed; handleQuickShare ignores every call until reset clears
     * it.
     */
    var isHandle = false
    /**
     * Pending target intent and entity from a non-immediate call; both are set together and
     * cleared together.
     */
    private var jumpIntentSave: Intent? = null
    private var parcelableSave: Parcelable? = null

    /**
     * Starts as Unknown; postValue lets updates arrive from any thread.
     */
    val signalLevel = MutableLiveData<TrafficNetworkStatus>(TrafficNetworkStatus.Unknown)

    /**
     * Carries over the source's data URI and MIME type; setDataAndType sets both at once, because
     * each single setter clears the other.
     */
    private fun setJumpIntent(intent: Intent, jumpIntent: Intent) {
        val type = intent.type
        jumpIntent.type = type
        jumpIntent.setDataAndType(intent.data, type)
    }

    /**
     * Marks the share as done and drops any saved pending jump.
     */
    private fun onHandleJump() {
        isHandle = true
        jumpIntentSave = null
        parcelableSave = null
    }

    /**
     * Replays a saved jump, where intent is the stored target intent and not the incoming one. An
     * entity of any other type does nothing and leaves the saved state in place.
     */
    private fun continueJump(activity: Activity, intent: Intent, parcelable: Parcelable) {
        when (parcelable) {
            is PhotoEntity -> {
                val photoList = ArrayList<Photo>()
                // The photo screen gets a one-item list with start index 0.
                photoList.add(ModelConverter.toPhoto(parcelable))
                PhotoActivity.startQuickShare(activity, intent, 0, photoList)
                onHandleJump()
            }
            is VideoEntity, is AudioEntity -> {
                AVActivity.startQuickShare(activity, ModelConverter.toMediaInfo(parcelable), intent)
                onHandleJump()
            }
            is DocumentEntity -> {
                docListener?.invoke(intent)
                onHandleJump()
            }
        }
    }

    private fun handleIntent(activity: Activity, intent: Intent, immediate: Boolean) {
        // Reads the entity from the key_share_entity extra; a null or unlisted type matches no
        // branch and changes nothing.
        when (val parcelable = intent.getParcelableExtra<Parcelable>("key_share_entity")) {
            is PhotoEntity -> {
                val jumpIntent = Intent(activity, PhotoActivity::class.java)
                setJumpIntent(intent, jumpIntent)
                if (immediate) {
                    val photoList = ArrayList<Photo>()
                    photoList.add(ModelConverter.toPhoto(parcelable))
                    PhotoActivity.startQuickShare(activity, jumpIntent, 0, photoList)
                    onHandleJump()
                } else {
                    // Deferred: stored for a later immediate call, with isHandle kept false so
                    // that call goes ahead.
                    parcelableSave = parcelable
                    jumpIntentSave = jumpIntent
                    isHandle = false
                }
            }
            is VideoEntity, is AudioEntity -> {
                val jumpIntent = Intent(activity, AVActivity::class.java)
                setJumpIntent(intent, jumpIntent)
                if (immediate) {
                    AVActivity.startQuickShare(activity, ModelConverter.toMediaInfo(parcelable), jumpIntent)
                    onHandleJump()
                } else {
                    parcelableSave = parcelable
                    jumpIntentSave = jumpIntent
                    isHandle = false
                }
            }
            is DocumentEntity -> {
                val jumpIntent = Intent(activity, DocumentListActivity::class.java)
                setJumpIntent(intent, jumpIntent)
                if (immediate) {
                    // Documents are not started here; the listener receives the target intent and
                    // acts on it.
                    docListener?.invoke(jumpIntent)
                    onHandleJump()
                } else {
                    parcelableSave = parcelable
                    jumpIntentSave = jumpIntent
                    isHandle = false
                }
            }
        }
    }

    fun connectedToServer() {
        // Shows a successful connection as Excellent until onNetworkChanged posts a measured
        // status.
        signalLevel.postValue(TrafficNetworkStatus.Excellent)
    }

    fun disconnectFromServer() {
        signalLevel.postValue(TrafficNetworkStatus.Unknown)
    }

    /**
     * The read result arrives in the listener; failures are only logged.
     */
    fun handleNfcRead(intent: Intent, connectFragment: ConnectFragment) {
        NfcApi.getScreenNfc().readNfc(intent, object : NfcReadListener {
            override fun onFail(code: NfcErrorCode?, msg: String?) {
                Logger.debug(TAG, "onFail: $code $msg")
            }

            override fun onSuccess(bean: NfcBean?) {
                Logger.debug(TAG, "onSuccess: $bean")
                if (null != bean) {
                    // An SSID of "eth" marks a wired setup, so the Ethernet guide is shown and no
                    // Wi-Fi handling takes place.
                    if (bean.ssid == "eth") {
                        showDialogGuide.postValue(NfcInfo(true, isEthernet = true))
                    } else if (WifiUtils.withContext(app).isWifiConnected(bean.ssid)) {
                        // The phone is already on the tag's Wi-Fi, so it connects directly with
                        // the tag's IP and port.
                        Logger.debug(TAG, "wifi already connected to ${bean.ssid}")
                        //直接连接
                        connectFragment.connectToServer(bean.apIp, bean.port, 4, true)
                    } else {
                        Logger.debug(TAG, "wifi not connected to ${bean.ssid}")
                        // ConnectFragment decides whether the hotspot guide applies; if it does
                        // not, this return ends handling for the tag.
                        if (!connectFragment.shouldGuideHotspotConnect(bean)) {
                            Logger.debug(TAG, "should not guide to hotspot connect")
                            return
                        }
                        // The listener is added before the password is copied, so the copy below
                        // triggers it. It removes itself after the first change, so the guide data
                        // is posted once.
                        val clipboardManager = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        //通知界面展示连接手机热点的教程
                        clipboardManager.addPrimaryClipChangedListener(object : ClipboardManager.OnPrimaryClipChangedListener {
                            override fun onPrimaryClipChanged() {
                                Logger.debug(TAG, "onPrimaryClipChanged===========")
                                showDialogGuide.postValue(NfcInfo(true, bean.ssid, bean.password))
                                clipboardManager.removePrimaryClipChangedListener(this)
                            }
                        })
                        // This clip change fires the listener above, which posts the SSID and
                        // password for the hotspot guide.
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("password", bean.password))
                    }
                }
            }

        })
    }

    /**
     * A saved jump wins on an immediate call. For example, a first call with immediate false
     * stores a photo target, a second call with immediate true replays that target whatever the
     * new intent is, and isHandle then blocks a third call.
     */
    fun handleQuickShare(activity: Activity, intent: Intent, immediate: Boolean) {
        if (isHandle) return
        if (immediate) { //马上跳转时优先继续之前保存的跳转
            val savedTempIntent = jumpIntentSave
            val savedParcelable = parcelableSave
            if (savedTempIntent != null && savedParcelable != null) {
                continueJump(activity, savedTempIntent, savedParcelable)
                return
            }
        }
        handleIntent(activity, intent, immediate)
    }

    override fun onCleared() {
        super.onCleared()
        docListener = null
    }

    /**
     * Forwards the reported traffic status to signalLevel.
     */
    override fun onNetworkChanged(trafficInfo: TrafficInfo) {
        Logger.debug(TAG, "onNetworkChanged: $trafficInfo")
        signalLevel.postValue(trafficInfo.trafficStatus)
    }

    fun registerNetworkMonitor() {
        // Posts a heartbeat action on RxBus that carries this ViewModel as params, the
        // NetworkChangeCallback whose onNetworkChanged updates signalLevel.
        RxBus.getInstance().post(HeartbeatAction<Any>("heartbeat_logic.register_network_monitor", null).apply {
            params = this@MainViewModel
        })
    }

    /**
     * Clears the handled flag and the pending jump so a new share can be routed, and clears the
     * NFC guide.
     */
    fun reset() {
        isHandle = false
        jumpIntentSave = null
        parcelableSave = null
        resetNfcDialogGuide()
    }

    fun resetNfcDialogGuide() {
        // Uses value rather than postValue, so this must run on the main thread.
        showDialogGuide.value = null
    }
}
