package com.renvivex.swstclient.module.base.api.connectmode;

/**
 * The screen waiting for the host's approval of its request (IConnectModeManager's request and
 * denied dialogs) hears here what the user chose.
 */
public interface GrabCallback {

    /** The user cancelled the request while waiting for the host's approval. */
    void onCancelRequest();

    /** The user closed the dialog telling that the host declined the request. */
    void onRequestDeny();
}
