/*
 * Declares an empty final class with no members.
 */
package com.renvivex.swstclient.module.av.helper;

public final class AvHelperStub {
}
