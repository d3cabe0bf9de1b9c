/*
 * Empty final class that declares no members or behaviour.
 */
package com.renvivex.swstclient.module.desktop.mirroring;

public final class MirroringUtils {
}
