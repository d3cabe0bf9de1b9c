/*
 * Push message payload mapped by Gson, holding localized contents, optional positive and negative
 * actions, display flags and the flavor, version and platform lists the interceptors check. Every
 * field has a default, so an absent key leaves it null, false or zero.
 */
package com.talretec.messagepushsdk.model

import com.google.gson.annotations.SerializedName

data class PushMessage(
    @SerializedName("contents") val contents: List<Content>? = null,
    @SerializedName("positive") val positive: Action? = null,
    @SerializedName("negative") val negative: Action? = null,
    @SerializedName("cancelable") val cancelable: Boolean = false,
    @SerializedName("flavor") val flavor: List<String>? = null,
    @SerializedName("version") val version: List<String>? = null,
    @SerializedName("platform") val platform: List<String>? = null,
    @SerializedName("repeatCount") val repeatCount: Int = 0,
) {

    /**
     * The ACTION_ constants below are the actionType values named here; the default 0 is none of
     * them.
     */
    data class Action(
        @SerializedName("actionType") val actionType: Int = 0,
        @SerializedName("actionPayload") val actionPayload: String? = null,
    )

    /**
     * Texts for one language; positive and negative here are plain strings, unlike the outer
     * Action fields of the same names.
     */
    data class Content(
        @SerializedName("languageCode") val languageCode: String? = null,
        @SerializedName("title") val title: String? = null,
        @SerializedName("message") val message: String? = null,
        @SerializedName("positive") val positive: String? = null,
        @SerializedName("negative") val negative: String? = null,
    )

    companion object {
        const val ACTION_PAGE = 1
        const val ACTION_STORE = 2
        const val ACTION_WEB = 3

        const val TAG_PAGE_USER_EXP = "userExp"
        const val TAG_PAGE_DEVICE = "device"

        const val TAG_PAGE_SCREEN_COPY = "screenCopy"
        const val TAG_PAGE_SETTING = "setting"
        const val TAG_PAGE_ABOUT = "about"
    }
}
