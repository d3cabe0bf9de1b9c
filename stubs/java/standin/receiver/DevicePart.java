/*
 * Stand-in for the receiver's device management: the other devices (laptops, phones) sharing to the TV/panel,
 * which a phone in control lists, lets in, stops and disconnects; and the receiver's locks. Part of
 * ReceiverStandIn (the command channel, command type 1):
 *  - sends the device report 1/114 (ReportRequest) when a device connects, asks, joins or leaves; the control
 *    state 1/112 (GrantedRequest: granted or not, with every device); the window lock 1/110 (LockState) and
 *    the lock-mode change 1/118;
 *  - takes the phone's answers 1/15 (BaseGranted: function type 1 state 19 disconnects the device, 20 all of
 *    them; state 17 lets a function in, 18 refuses it, 19 stops it) and its exit from control 1/13 (answered
 *    by 1/112 not granted).
 */
package standin.receiver;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.connect.BaseGranted;
import com.renvivex.easiair.protocol.connect.Function;
import com.renvivex.easiair.protocol.connect.GrantedRequest;
import com.renvivex.easiair.protocol.connect.LockModeChangeMessage;
import com.renvivex.easiair.protocol.connect.LockState;
import com.renvivex.easiair.protocol.connect.ReportRequest;

import io.netty.channel.Channel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DevicePart implements ReceiverStandIn.Part {
    /** Function states of the protocol: asking, active, ended; the phone's answers agree, refuse, close, close all. */
    private static final int REQUESTING = 1;
    private static final int ACTIVE = 3;
    private static final int ENDED = 0;
    private static final int AGREE = 17;
    private static final int REFUSE = 18;
    private static final int CLOSE = 19;
    private static final int CLOSE_ALL = 20;
    /** Function type of the device itself (its connection), in the phone's disconnect answers. */
    private static final int CONNECTION = 1;
    /** Device type of a laptop (DeviceListAdapter's PC icon). */
    private static final int LAPTOP = 3;

    private final ReceiverStandIn receiver;
    private final Map<String, Device> devices = new LinkedHashMap<>();

    private static final class Device {
        final String identity;
        final String name;
        final Map<Integer, Integer> functions = new LinkedHashMap<>();

        Device(String identity, String name) {
            this.identity = identity;
            this.name = name;
        }
    }

    DevicePart(ReceiverStandIn receiver) {
        this.receiver = receiver;
    }

    /** A laptop connects to the receiver, sharing nothing yet: the phones get its report. */
    public synchronized void connectDevice(String identity, String name) {
        report(devices.computeIfAbsent(identity, id -> new Device(id, name)), true);
    }

    /** A device asks to mirror its screen (type 6): the phones get its request and answer it (1/15). */
    public synchronized void requestMirroring(String identity, String name) {
        Device device = devices.computeIfAbsent(identity, id -> new Device(id, name));
        device.functions.put(6, REQUESTING);
        report(device, true);
    }

    /** Grants the phones control over the devices (true), or takes it back: 1/112 with every device. */
    public synchronized void grantControl(boolean granted) {
        for (Channel session : receiver.sessions()) {
            ReceiverStandIn.send(session, controlState(granted), 1, 112, 0);
        }
    }

    /** Locks (true) or unlocks the receiver's windows: 1/110. */
    public void lockWindows(boolean locked) {
        LockState state = new LockState();
        state.setWindowsLocked(locked ? 1 : 0);
        for (Channel session : receiver.sessions()) {
            ReceiverStandIn.send(session, state, 1, 110, 0);
        }
    }

    /** Turns the lock mode on (no new function may start) or off: 1/118. */
    public void setLockMode(boolean locked) {
        LockModeChangeMessage change = new LockModeChangeMessage();
        change.setLockMode(locked);
        for (Channel session : receiver.sessions()) {
            ReceiverStandIn.send(session, change, 1, 118, 0);
        }
    }

    /** The identities of the devices connected to the receiver, in the order they came. */
    public synchronized List<String> connected() {
        return new ArrayList<>(devices.keySet());
    }

    /** The state of the device's function of this type (3 active, 1 asking), -1 when it has none. */
    public synchronized int functionState(String identity, int type) {
        Device device = devices.get(identity);
        Integer state = device == null ? null : device.functions.get(type);
        return state == null ? -1 : state;
    }

    @Override
    public boolean take(Channel session, Message message) {
        if (message.getCommandType() != 1) {
            return false;
        }
        switch (message.getCommandId()) {
            case 15:
                answer((BaseGranted) message);
                return true;
            case 13:
                ReceiverStandIn.send(session, controlState(false), 1, 112, 0);
                return true;
            default:
                return false;
        }
    }

    private synchronized void answer(BaseGranted answer) {
        if (answer.getFunctions() == null) {
            return;
        }
        for (Function function : answer.getFunctions()) {
            System.out.println("receiver stand-in: device answer " + answer.getIdentity() + " type "
                    + function.getType() + " state " + function.getState());
            if (function.getType() == CONNECTION && function.getState() == CLOSE_ALL) {
                for (Device device : new ArrayList<>(devices.values())) {
                    leave(device);
                }
                continue;
            }
            Device device = devices.get(answer.getIdentity());
            if (device == null) {
                continue;
            }
            if (function.getType() == CONNECTION && function.getState() == CLOSE) {
                leave(device);
            } else if (function.getState() == AGREE) {
                device.functions.put(function.getType(), ACTIVE);
                report(device, true);
            } else if (function.getState() == REFUSE || function.getState() == CLOSE) {
                device.functions.put(function.getType(), ENDED);
                report(device, true);
                device.functions.remove(function.getType());
            }
        }
    }

    private void leave(Device device) {
        devices.remove(device.identity);
        report(device, false);
    }

    private void report(Device device, boolean connected) {
        ReportRequest report = new ReportRequest();
        fill(report, device);
        report.setConnected(connected);
        for (Channel session : receiver.sessions()) {
            ReceiverStandIn.send(session, report, 1, 114, 0);
        }
    }

    private GrantedRequest controlState(boolean granted) {
        GrantedRequest request = new GrantedRequest();
        request.setGranted(granted);
        List<BaseGranted> list = new ArrayList<>();
        synchronized (this) {
            for (Device device : devices.values()) {
                list.add(fill(new BaseGranted(), device));
            }
        }
        request.setDevices(list.toArray(new BaseGranted[0]));
        return request;
    }

    private static <T extends BaseGranted> T fill(T granted, Device device) {
        granted.setIdentity(device.identity);
        granted.setName(device.name);
        granted.setType(LAPTOP);
        granted.setProtoVersion(ReceiverStandIn.PROTOCOL_VERSION);
        granted.setDeviceVersion(ReceiverStandIn.RECEIVER_VERSION);
        if (!device.functions.isEmpty()) {
            List<Function> functions = new ArrayList<>();
            for (Map.Entry<Integer, Integer> entry : device.functions.entrySet()) {
                Function function = new Function();
                function.setType(entry.getKey());
                function.setState(entry.getValue());
                functions.add(function);
            }
            granted.setFunctions(functions.toArray(new Function[0]));
        }
        return granted;
    }
}
