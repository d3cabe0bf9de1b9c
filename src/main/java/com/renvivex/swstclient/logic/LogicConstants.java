/*
 * Declares an empty final class that holds no constants or members.
 */
package com.renvivex.swstclient.logic;

public final class LogicConstants {
}
