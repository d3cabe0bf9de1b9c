/*
 * An empty final class with no members.
 */
package com.renvivex.swstclient.module.photo.adapter;

public final class PhotoAdapterUtils {
}
