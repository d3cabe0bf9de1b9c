/*
 * Bus action that carries a PIN request or a PIN response. Its action names are built from the
 * PinHandler class name plus a suffix.
 */
package app.pin;

import com.renvivex.swstclient.module.base.component.action.BaseAction;

public class GetPinAction<T> extends BaseAction<T> {
    private static final String PACKAGE_PREFIX = PinHandler.class.getName() + ".";
    public static final String ACTION_GET_PIN = PACKAGE_PREFIX + "action_get_pin";
    public static final String ACTION_GET_PIN_RESPONSE = PACKAGE_PREFIX + "action_get_pin_response";

    public GetPinAction(String actionName) {
        super(actionName);
    }

    /**
     * PinHandler reads arg2 as the PIN and casts obj to boolean as the auto-connect flag.
     */
    public GetPinAction(String actionName, String pinCode, boolean autoConnect) {
        super(actionName);
        setArg2(pinCode);
        setObj(autoConnect);
    }
}
