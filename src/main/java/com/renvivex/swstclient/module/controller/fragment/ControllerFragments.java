/*
 * Declares an empty final class with no fields or methods.
 */
package com.renvivex.swstclient.module.controller.fragment;

public final class ControllerFragments {}
