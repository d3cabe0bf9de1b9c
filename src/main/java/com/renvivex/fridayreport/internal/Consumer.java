/*
 * Takes one object of any type; EventQueue hands it both queued and directly dispatched events.
 */
package com.renvivex.fridayreport.internal;

public interface Consumer {
    void accept(Object obj);
}
