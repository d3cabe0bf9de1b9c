/*
 * Stand-in for com.google.firebase.Firebase of firebase-common (Firebase is not served by the package registry):
 * the receiver of the Kotlin extensions such as Firebase.remoteConfig.
 */
package com.google.firebase

object Firebase
