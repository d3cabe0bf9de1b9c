/*
 * Listens on the bus for PIN requests, parses each PIN on an IO thread and posts the outcome back
 * as a response action. registerObserver subscribes only to ACTION_GET_PIN. Each request lazily
 * creates the shared parser chain, which emits PinResult values into an Observable. Every parsed
 * result is reposted with the request's auto-connect flag, and an error posts a failure result
 * instead. All subscriptions are collected in mCompositeDisposable.
 */
package app.pin;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.pin.parser.PinParserChain;
import com.renvivex.swstclient.pin.parser.PinParserHandler;

import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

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
                .observeOn(Schedulers.io())
                .subscribe(action -> onPinAction(action));
        mCompositeDisposable.add(disposable);
    }

    private void onPinAction(GetPinAction action) throws Exception {
        // The obj cast needs a Boolean; a null or other-typed obj throws inside the subscriber.
        this.parsePin(action.getArg2(), (boolean) action.getObj());
    }

    private void parsePin(String pinCode, boolean autoConnect) {
        Logger.debug(TAG, "parsePin pinCode: " + pinCode + " autoConnect: " + autoConnect + " thread: " + Thread.currentThread().getName());

        // The parser is created on the first request and reused for later ones.
        if (pinParser == null) {
            pinParser = new PinParserChain();
        }

        //parse pin
        Disposable disposable = Observable.<PinResult>create(emitter -> parseCode(pinCode, emitter))
                .subscribeOn(Schedulers.io())
                .subscribe(pinResult -> onPinParsed(autoConnect, pinResult), error -> onPinError(autoConnect, error));
        mCompositeDisposable.add(disposable);
    }

    private void parseCode(String pinCode, ObservableEmitter<PinResult> emitter) throws Exception {
        // The parser pushes results or an error into the emitter; each emitted result reaches
        // onPinParsed.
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
        // Status 0 equals FAILURE_STATUS, and the reason is FAILURE_REASON. Ip and port keep their
        // defaults of null and 0.
        PinResult response = new PinResult(0, FAILURE_REASON);
        action.setParams(response);
        action.setObj(autoConnect);
        RxBus.getInstance().post(action);
    }
}
