/*
 * Final, memberless class; it declares nothing to use.
 */
package com.renvivex.swstclient.module.base.model;

public final class ModelConstants {
}
