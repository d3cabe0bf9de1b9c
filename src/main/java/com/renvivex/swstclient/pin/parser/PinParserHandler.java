package com.renvivex.swstclient.pin.parser;

import app.pin.PinResult;
import io.reactivex.ObservableEmitter;

/** Turns a PIN code typed by the user into the receiver's address, given to the emitter. */
public interface PinParserHandler {
    void parse(ObservableEmitter<PinResult> emitter, String pinCode) throws Exception;
}
