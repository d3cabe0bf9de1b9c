package com.renvivex.swstclient.pin.parser;

import com.renvivex.pinlib.PINManager;

import java.util.Map;

import app.pin.PinResult;
import io.reactivex.ObservableEmitter;

/** Tries the PIN as a decimal code, then as a hexadecimal one (pinlib); the first that parses gives ip and port. */
public class PinParserChain implements PinParserHandler {
    private static final boolean[] HEX_MODES = {false, true};

    @Override
    public void parse(ObservableEmitter<PinResult> emitter, String pinCode) throws Exception {
        for (boolean hex : HEX_MODES) {
            PINManager.setHexMode(hex);
            Map<String, Integer> address = PINManager.parsePin(pinCode, 0);
            if (address != null && address.get("ip") != null && address.get("port") != null) {
                int ip = address.get("ip");
                String host = ((ip >>> 24) & 0xFF) + "." + ((ip >>> 16) & 0xFF) + "." + ((ip >>> 8) & 0xFF) + "." + (ip & 0xFF);
                emitter.onNext(new PinResult(1, host, address.get("port")));
                emitter.onComplete();
                return;
            }
        }
        PINManager.setHexMode(false);
        emitter.onError(new IllegalArgumentException("not a PIN code: " + pinCode));
    }
}
