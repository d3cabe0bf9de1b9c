/*
 * Stand-in for com.rousetime.android_startup.AndroidStartup of android-startup (io.github.idisfkj:android-startup,
 * not served by the package registry): the base class of a startup component, with no dependencies by default.
 */
package com.rousetime.android_startup

abstract class AndroidStartup<T> : Startup<T> {

    override fun dependencies(): List<Class<out Startup<*>>>? = null

    override fun dependenciesByName(): List<String>? = null
}
