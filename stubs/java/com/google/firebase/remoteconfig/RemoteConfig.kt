/*
 * Stand-in for the Kotlin extensions of firebase-config (com.google.firebase.remoteconfig.RemoteConfigKt;
 * Firebase is not served by the package registry): Firebase.remoteConfig and remoteConfigSettings { }.
 */
package com.google.firebase.remoteconfig

import com.google.firebase.Firebase

val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()

fun remoteConfigSettings(init: FirebaseRemoteConfigSettings.Builder.() -> Unit): FirebaseRemoteConfigSettings {
    val builder = FirebaseRemoteConfigSettings.Builder()
    builder.init()
    return builder.build()
}
