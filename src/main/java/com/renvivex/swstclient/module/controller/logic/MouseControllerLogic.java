/*
 * Turns remote-control actions posted on the RxBus into protocol packets, and turns server replies
 * back into bus actions. registerObserver subscribes three streams: mouse button and click events,
 * offset moves and scrolls, and control events such as start, stop, text, keys, volume and
 * received messages. Session requests and text go through MessageUtil. Pointer and key packets get
 * their header in sendPacket and go out on the shared ControllerConnector, whose port is rebound
 * when a start reply succeeds. Timestamps are milliseconds since this component was created, and
 * removeObserver runs the base teardown before it disconnects the connector.
 */
package com.renvivex.swstclient.module.controller.logic;

import io.reactivex.functions.Consumer;

import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.text.TextUtils;

import com.renvivex.easiair.protocol.CloseBaseResponse;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.ProtocolConstant;
import com.renvivex.easiair.protocol.remotecontrol.InputText;
import com.renvivex.easiair.protocol.remotecontrol.RemoteControlRequest;
import com.renvivex.easiair.protocol.remotecontrol.RemoteControlResponse;
import com.renvivex.easiair.protocol.remotecontrol.UdpKeyDirection;
import com.renvivex.easiair.protocol.remotecontrol.UdpKeyFunction;
import com.renvivex.easiair.protocol.remotecontrol.UdpKeyVolume;
import com.renvivex.easiair.protocol.remotecontrol.UdpPoint;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.MouseControllerAction;
import com.renvivex.swstclient.module.base.component.params.PositionParams;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.controller.R;
import com.renvivex.swstclient.module.network.ControllerConnector;
import com.renvivex.swstclient.module.network.util.MessageUtil;

import app.AppContext;

import io.reactivex.disposables.Disposable;

public class MouseControllerLogic extends BaseComponent {
    /**
     * Upper end of the protocol's coordinate space: screen positions are scaled into 0..65535, so
     * the right or bottom edge maps to 65535.
     */
    private static final int MAX_COORDINATE = 0xFFFF;

    /**
     * Origin for every packet timestamp. Each send subtracts this from elapsedRealtime and narrows
     * the result to int, so the stamps wrap after about 24.8 days.
     */
    private long baseTime = SystemClock.elapsedRealtime();
    /**
     * Fetched once at construction and shared by every UDP send, by the port binding in applyPort
     * and by both disconnect paths. The cast requires the input connector to be a
     * ControllerConnector.
     */
    private ControllerConnector connection = (ControllerConnector) AppContext.getConnectionService().getInputConnector();
    /**
     * Local port of the message sender, read once and written into every UdpPoint by sendPacket.
     * The local port variable in handleResponse holds a different value and never changes this
     * field.
     */
    private int port = AppContext.getConnectionService().getMessageSender().getLocalPort();

    /**
     * Asks the server to begin control in the given mode as command 3/1. The reply comes back
     * later as an action_receive message and is handled by handleResponse.
     */
    private void sendStartRequest(int controlMode) {
        RemoteControlRequest request = new RemoteControlRequest();
        request.setRequestType(controlMode);
        MessageUtil.sendMessageForSequence((byte) 3, (byte) 1, request);
    }

    /**
     * Ends control with a bare command 3/2. The connector itself stays connected until disconnect
     * or removeObserver.
     */
    private void sendStopRequest() {
        MessageUtil.sendCommand((byte) 3, (byte) 2);
    }

    /**
     * Used only for mouse button and click events; every other UDP packet passes sequence 0
     * directly. The sequence is the message sender's retry count at the moment of sending.
     */
    private void sendPacketWithSequence(byte type, byte cmdId, Message message) {
        int sequence = AppContext.getConnectionService().getMessageSender().getRetryCount();
        sendPacket(type, cmdId, sequence, message);
    }

    /**
     * Common path for all connector packets. It fills the header fields, adds the local reply port
     * only to UdpPoint messages, and then hands the message to the shared connector.
     */
    private void sendPacket(byte type, byte cmdId, int sequence, Message message) {
        message.setCommandType(type);
        message.setCommandId(cmdId);
        message.setVersion((byte) ProtocolConstant.PROTOCOL_VERSION);
        message.setSequence(sequence);
        if (message instanceof UdpPoint) {
            ((UdpPoint) message).setPort(port);
        }
        connection.sendMessage(message);
    }

    /**
     * Sends a volume step as command 3/62 with sequence 0. The sign and size of change come
     * unchanged from the action's arg1.
     */
    private void sendVolume(int change) {
        UdpKeyVolume volume = new UdpKeyVolume();
        volume.setIncrement(change);
        volume.setTimeStamp((int) (SystemClock.elapsedRealtime() - baseTime));
        sendPacket((byte) 3, (byte) 62, 0, volume);
    }

    /**
     * Scales a pixel position into the 0..65535 range relative to reference. For example, x 540 on
     * a reference width of 1080 gives 0.5 * 65535 = 32767.5, which is truncated to 32767.
     * reference must be non-null.
     */
    private Point toAbsolutePoint(int x, int y, Point reference) {
        float xPercent = (float) x / reference.x;
        float yPercent = (float) y / reference.y;
        return new Point((int) (xPercent * MAX_COORDINATE), (int) (yPercent * MAX_COORDINATE));
    }

    private void disconnect() {
        connection.disconnect();
    }

    /**
     * Handles replies routed through action_receive. Command 101 is a start reply and 102 is a
     * server close notice; any other id is ignored.
     */
    private void handleResponse(Message message) {
        if (101 == message.getCommandId()) {
            RemoteControlResponse response = (RemoteControlResponse) message;
            byte protocolVersion = response.getVersion();
            int port = response.getPort();
            // Replies below protocol version 2 carry no result code, so the port is bound directly
            // and neither a success nor a failure action is posted.
            if (protocolVersion < 2) {
                applyPort(port);
            } else {
                handleControlResult(response.getResultType(), port, response.getFailReason());
            }
        } else if (102 == message.getCommandId()) {
            CloseBaseResponse closeBaseResponse = (CloseBaseResponse) message;
            // Forwards the close type with the exit action so subscribers can tell how the server
            // ended control.
            RxBus.getInstance().post(new MouseControllerAction<>("MouseControllerLogic.action_server_exit", closeBaseResponse.getType()));
        }
    }

    /**
     * Maps a start result code to a bus action. Only code 1 binds the port and only code -100
     * disconnects; the other codes just post an action.
     */
    private void handleControlResult(int resultType, int port, String failReason) {
        Context context = AppContext.getAppService().getContext();
        switch (resultType) {
            // The connector is bound to the reply's port before success is announced.
            case 1: {
                applyPort(port);
                RxBus.getInstance().post(new MouseControllerAction<>("MouseControllerLogic.action_control_success"));
                break;
            }
            // Disconnects the shared connector before reporting the failure with a localized
            // message.
            case -100: {
                disconnect();
                RxBus.getInstance().post(new MouseControllerAction<>("MouseControllerLogic.action_control_failed", context.getString(R.string.controller_start_failed)));
                break;
            }
            case -102: {
                RxBus.getInstance().post(new MouseControllerAction<>("MouseControllerLogic.action_server_deny"));
                break;
            }
            case -101: {
                RxBus.getInstance().post(new MouseControllerAction<>("MouseControllerLogic.action_control_out_of_range"));
                break;
            }
            default: {
                // A reason supplied by the server takes priority; a null or empty one falls back
                // to the localized unknown-failure text.
                if (TextUtils.isEmpty(failReason)) {
                    RxBus.getInstance().post(new MouseControllerAction<>("MouseControllerLogic.action_control_failed", context.getString(R.string.unknown_failure)));
                } else {
                    RxBus.getInstance().post(new MouseControllerAction<>("MouseControllerLogic.action_control_failed", failReason));
                }
            }
        }
    }

    private void applyPort(int port) {
        connection.bindPort(port);
    }

    /**
     * Sends a relative pointer offset as command 3/25 with sequence 0. The offset is scaled by
     * 65535 over the origin size and kept as a double: x 10 over an origin width of 1080 gives
     * about 606.8. With no origin, the cached screen height is used for both axes.
     */
    private void sendMove(PositionParams params) {
        UdpPoint point = new UdpPoint();
        Point origin;
        if (params.getOrigin() != null) {
            origin = params.getOrigin();
        } else {
            origin = new Point(DeviceUtils.getCachedScreenHeight(), DeviceUtils.getCachedScreenHeight());
        }
        point.setX(params.getX() * (double) MAX_COORDINATE / origin.x);
        point.setY(params.getY() * (double) MAX_COORDINATE / origin.y);
        point.setEnable(0);
        point.setTimeStamp((int) (SystemClock.elapsedRealtime() - baseTime));
        sendPacket((byte) 3, (byte) 25, 0, point);
    }

    /**
     * Sends a vertical scroll as command 3/29 with x fixed at 0 and enable 1. Unlike sendMove
     * there is no fallback, so params must carry a non-null origin.
     */
    private void sendScroll(PositionParams params) {
        UdpPoint point = new UdpPoint();
        Point origin = params.getOrigin();
        point.setX(0.0);
        point.setY(params.getY() * (double) MAX_COORDINATE / origin.y);
        point.setEnable(1);
        point.setTimeStamp((int) (SystemClock.elapsedRealtime() - baseTime));
        sendPacket((byte) 3, (byte) 29, 0, point);
    }

    /**
     * Backspace is a bare command 3/4 sent through MessageUtil rather than on the connector.
     */
    private void sendBackspace() {
        MessageUtil.sendCommand((byte) 3, (byte) 4);
    }

    /**
     * Sends the direction code from arg1 as command 3/61 with sequence 0.
     */
    private void sendDirection(int direction) {
        UdpKeyDirection udpKeyDirection = new UdpKeyDirection();
        udpKeyDirection.setDirection(direction);
        udpKeyDirection.setTimeStamp((int) (SystemClock.elapsedRealtime() - baseTime));
        sendPacket((byte) 3, (byte) 61, 0, udpKeyDirection);
    }

    /**
     * Sends the function code from arg1 as command 3/63 with sequence 0.
     */
    private void sendFunction(int function) {
        UdpKeyFunction udpKeyFunction = new UdpKeyFunction();
        udpKeyFunction.setFunction(function);
        udpKeyFunction.setTimeStamp((int) (SystemClock.elapsedRealtime() - baseTime));
        sendPacket((byte) 3, (byte) 63, 0, udpKeyFunction);
    }

    /**
     * Sends the text as command 3/3 through MessageUtil with a sequence, the same path the start
     * request takes, rather than on the connector.
     */
    private void sendKeyboardString(String text) {
        InputText inputText = new InputText();
        inputText.setContent(text);
        MessageUtil.sendMessageForSequence((byte) 3, (byte) 3, inputText);
    }

    /**
     * Sends a button or click event. Null params send enable 0 with no coordinates. Otherwise the
     * position is truncated to int pixels, scaled by toAbsolutePoint and sent with enable 1.
     */
    private void sendMouseEvent(byte commandId, PositionParams params) {
        UdpPoint point = new UdpPoint();
        if (params == null) {
            point.setEnable(0);
        } else {
            Point absolute = toAbsolutePoint((int) params.getX(), (int) params.getY(), params.getOrigin());
            point.setX(absolute.x);
            point.setY(absolute.y);
            point.setEnable(1);
        }
        point.setTimeStamp((int) (SystemClock.elapsedRealtime() - baseTime));
        sendPacketWithSequence((byte) 3, commandId, point);
    }

    @Override
    public void registerObserver() {
        // Mouse button and click events arrive on a flowable and are mapped to command ids 21 to
        // 28 before sending; action_move reuses id 25, the same id sendMove uses.
        Disposable mouseEventDisposable = createDefaultFlowable(MouseControllerAction.class, "MouseControllerLogic.action_left_down", "MouseControllerLogic.action_left_up", "MouseControllerLogic.action_right_down", "MouseControllerLogic.action_right_up",
                "MouseControllerLogic.action_move", "MouseControllerLogic.action_left_single_click", "MouseControllerLogic.action_right_single_click", "MouseControllerLogic.action_double_click")
                .subscribe(RxBus.wrapConsumer(new Consumer<MouseControllerAction<PositionParams>>() {
                    @Override
                    public void accept(MouseControllerAction<PositionParams> message) throws Exception {
                        // -1 marks an action that matched no case, so nothing is sent for it.
                        byte cmd = -1;
                        switch (message.getAction()) {
                            case "MouseControllerLogic.action_left_down": {
                                cmd = 21;
                                break;
                            }
                            case "MouseControllerLogic.action_left_up": {
                                cmd = 22;
                                break;
                            }
                            case "MouseControllerLogic.action_right_down": {
                                cmd = 23;
                                break;
                            }
                            case "MouseControllerLogic.action_right_up": {
                                cmd = 24;
                                break;
                            }
                            case "MouseControllerLogic.action_move": {
                                cmd = 25;
                                break;
                            }
                            case "MouseControllerLogic.action_left_single_click": {
                                cmd = 26;
                                break;
                            }
                            case "MouseControllerLogic.action_right_single_click": {
                                cmd = 27;
                                break;
                            }
                            case "MouseControllerLogic.action_double_click": {
                                cmd = 28;
                                break;
                            }
                        }
                        if (cmd != -1) {
                            Logger.debug("Mouse", "event cmd:" + cmd);
                            sendMouseEvent(cmd, message.getParams());
                        }
                    }
                }));
        mCompositeDisposable.add(mouseEventDisposable);

        // Offset moves and scrolls also come from a flowable; MouseOffsetThread posts its offset
        // moves to the bus with postBackpressure.
        Disposable scrollOrMoveEventDisposable = createDefaultFlowable(MouseControllerAction.class, "MouseControllerLogic.action_mouse_scroll", "MouseControllerLogic.action_mouse_offset_move")
                .subscribe(RxBus.wrapConsumer(new Consumer<MouseControllerAction<PositionParams>>() {
                    @Override
                    public void accept(MouseControllerAction<PositionParams> message) throws Exception {
                        switch (message.getAction()) {
                            case "MouseControllerLogic.action_mouse_scroll": {
                                sendScroll(message.getParams());
                                break;
                            }
                            case "MouseControllerLogic.action_mouse_offset_move": {
                                sendMove(message.getParams());
                                break;
                            }
                        }
                    }
                }));
        mCompositeDisposable.add(scrollOrMoveEventDisposable);
        // Session, keyboard and remote-key events use an observable. Each case reads arg1, arg2 or
        // the wrapped message, whichever that action carries.
        Disposable controlEventDisposable = createDefaultObservable(MouseControllerAction.class, "MouseControllerLogic.action_start_request",
                "MouseControllerLogic.action_stop_request",
                "MouseControllerLogic.action_send_keyboard_string",
                "MouseControllerLogic.action_send_backspace",
                "MouseControllerLogic.action_receive",
                "MouseControllerLogic.action_remote_size",
                "MouseControllerLogic.action_direction",
                "MouseControllerLogic.action_volume",
                "MouseControllerLogic.action_function").subscribe(RxBus.wrapConsumer(new Consumer<MouseControllerAction<PositionParams>>() {
            @Override
            public void accept(MouseControllerAction<PositionParams> message) throws Exception {
                switch (message.getAction()) {
                    case "MouseControllerLogic.action_stop_request": {
                        sendStopRequest();
                        break;
                    }
                    case "MouseControllerLogic.action_start_request": {
                        sendStartRequest(message.getArg1());
                        break;
                    }
                    case "MouseControllerLogic.action_direction": {
                        sendDirection(message.getArg1());
                        break;
                    }
                    case "MouseControllerLogic.action_function": {
                        sendFunction(message.getArg1());
                        break;
                    }
                    case "MouseControllerLogic.action_send_backspace": {
                        sendBackspace();
                        break;
                    }
                    case "MouseControllerLogic.action_volume": {
                        int change = message.getArg1();
                        sendVolume(change);
                        break;
                    }
                    case "MouseControllerLogic.action_send_keyboard_string": {
                        sendKeyboardString(message.getArg2());
                        break;
                    }
                    case "MouseControllerLogic.action_receive": {
                        handleResponse(message.getMessage());
                        break;
                    }
                }
            }
        }));
        mCompositeDisposable.add(controlEventDisposable);
    }

    @Override
    public void removeObserver() {
        super.removeObserver();
        connection.disconnect();
    }
}
