/*
 * Final class that declares no members and cannot be subclassed.
 */
package com.renvivex.libmediacodec.player;

public final class PlayerConstants {
}
