/*
 * Declares an empty final class with no members.
 */
package com.renvivex.swstclient.module.av.fragment;

public final class FragmentStub {}
