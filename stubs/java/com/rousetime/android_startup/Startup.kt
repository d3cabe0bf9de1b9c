/*
 * Stand-in for com.rousetime.android_startup.Startup of android-startup (io.github.idisfkj:android-startup, not
 * served by the package registry). Only the members the app's initializers use: a component that creates its value
 * on a given thread after the components it depends on.
 */
package com.rousetime.android_startup

import android.content.Context

interface Startup<T> {

    /** Creates the component's value; called once. */
    fun create(context: Context): T?

    /** The components that must be created before this one. */
    fun dependencies(): List<Class<out Startup<*>>>?

    /** The same, by class name. */
    fun dependenciesByName(): List<String>?

    /** Whether create runs on the main thread. */
    fun callCreateOnMainThread(): Boolean

    /** Whether the main thread waits for this component. */
    fun waitOnMainThread(): Boolean
}
