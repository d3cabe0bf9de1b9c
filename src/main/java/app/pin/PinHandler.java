package app.pin;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.pin.parser.PinParserChain;
import com.renvivex.swstclient.pin.parser.PinParserHandler;

import io.reactivex.B_2;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.b_2;
import io.reactivex.z_2;

public class PinHandler extends BaseComponent {
    public static final String TAG = "f";

    private PinParserHandler pinParser;

    public static final int SUCCESS_STATUS = 1;
    public static final int FAILURE_STATUS = 0;
    public static final int SUCCESS_REASON = 1;
    public static final int FAILURE_REASON = 0;

    @Override
    public void registerObserver() {
        Disposable disposable = createDefaultObservable(GetPinAction.class, new String[]{GetPinAction.ACTION_GET_PIN})
                .a4(b_2.d())
                .D5(action -> onPinAction(action));
        mCompositeDisposable.b(disposable);
    }

    private void onPinAction(GetPinAction action) throws Exception {
        this.parsePin(action.getArg2(), (boolean) action.getObj());
    }

    private void parsePin(String pinCode, boolean autoConnect) {
        Logger.debug(TAG, "parsePin pinCode: " + pinCode + " autoConnect: " + autoConnect + " thread: " + Thread.currentThread().getName());

        if (pinParser == null) {
            pinParser = new PinParserChain();
        }

        //parse pin
        Disposable disposable = z_2.q1(emitter -> parseCode(pinCode, emitter))
                .I5(b_2.d())
                .E5(pinResult -> onPinParsed(autoConnect, pinResult), error -> onPinError(autoConnect, error));
        mCompositeDisposable.b(disposable);
    }

    private void parseCode(String pinCode, B_2<PinResult> emitter) throws Exception {
        this.pinParser.parse(emitter, pinCode);
    }

    private static void onPinParsed(boolean autoConnect, PinResult pinResult) throws Exception {
        BaseAction action = new GetPinAction(GetPinAction.ACTION_GET_PIN_RESPONSE);
        action.setParams(pinResult);
        action.setObj(autoConnect);
        RxBus.getInstance().post(action);
    }

    private static void onPinError(boolean autoConnect, Throwable throwable) throws Exception {
        Logger.error(TAG, "parsePin error: " + throwable.getMessage());
        BaseAction action = new GetPinAction(GetPinAction.ACTION_GET_PIN_RESPONSE);
        PinResult response = new PinResult(0, FAILURE_REASON);
        action.setParams(response);
        action.setObj(autoConnect);
        RxBus.getInstance().post(action);
    }
}
