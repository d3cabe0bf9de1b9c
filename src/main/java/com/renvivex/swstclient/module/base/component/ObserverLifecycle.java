/*
 * Contract pairing the registration and removal of a component's event subscriptions.
 */
package com.renvivex.swstclient.module.base.component;

public interface ObserverLifecycle {
    void registerObserver();
    void removeObserver();
}
