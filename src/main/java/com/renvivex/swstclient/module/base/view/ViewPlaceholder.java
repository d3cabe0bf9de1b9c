/*
 * Empty final class in the view package, with no fields or methods.
 */
package com.renvivex.swstclient.module.base.view;

public final class ViewPlaceholder {
}
