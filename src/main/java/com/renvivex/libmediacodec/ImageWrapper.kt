/*
 * Pairs an Image with an integer index as an immutable data value.
 */
package com.renvivex.libmediacodec

import android.media.Image

data class ImageWrapper(val image: Image, val index: Int)
