package com.renvivex.swstclient.module.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.renvivex.easiair.protocol.connect.BaseGranted;
import com.renvivex.easiair.protocol.connect.Function;
import com.renvivex.easiair.protocol.connect.GrantedRequest;
import com.renvivex.easiair.protocol.connect.ReportRequest;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.device.manager.DeviceManager;
import com.renvivex.swstclient.module.device.model.DeviceEntry;
import com.renvivex.swstclient.module.device.model.DeviceRequestInfo;

import app.AppContext;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bookkeeping of the client sessions the receiver reports (1,112)/(1,114). */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {
    private final List<BaseAction> posted = new ArrayList<>();
    private Disposable subscription;
    private DeviceManager manager;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        manager = new DeviceManager();
        subscription = RxBus.getInstance().observable(BaseAction.class).subscribe(posted::add);
    }

    @After
    public void tearDown() {
        subscription.dispose();
    }

    private static Function function(int type, int state) {
        Function f = new Function();
        f.setType(type);
        f.setState(state);
        return f;
    }

    private static ReportRequest report(String id, String name, boolean connected, Function... functions) {
        ReportRequest r = new ReportRequest();
        r.setIdentity(id);
        r.setName(name);
        r.setType(1);
        r.setProtoVersion(73);
        r.setConnected(connected);
        r.setFunctions(functions.length == 0 ? null : functions);
        return r;
    }

    private BaseAction last(String name) {
        for (int i = posted.size() - 1; i >= 0; i--) {
            if (name.equals(posted.get(i).getAction())) {
                return posted.get(i);
            }
        }
        return null;
    }

    @Test
    public void requestingDeviceIsListedAndAnnounced() {
        manager.handleReport(report("a", "Alice", true, function(6, 1)));

        List<DeviceEntry> sessions = manager.getSortedSessions();
        assertEquals(1, sessions.size());
        assertEquals("Alice", sessions.get(0).getName());
        BaseAction request = last("DeviceLogic.action_new_request");
        DeviceRequestInfo info = (DeviceRequestInfo) request.getParams();
        assertEquals("Alice", info.getName());
        assertEquals(6, info.getFunctionType());
        assertEquals("a", request.getArg2());
        assertEquals(Boolean.FALSE, last("DeviceLogic.action_check_request").getObj());

        // a second requesting device: the notice only counts them
        manager.handleReport(report("b", "Bob", true, function(7, 1)));
        assertEquals(2, ((DeviceRequestInfo) last("DeviceLogic.action_new_request").getParams()).getCount());
        assertNull(((DeviceRequestInfo) last("DeviceLogic.action_new_request").getParams()).getName());
    }

    @Test
    public void answerToARequestCarriesAgreeOrReject() {
        manager.handleReport(report("a", "Alice", true, function(6, 1)));
        DeviceEntry alice = manager.getSortedSessions().get(0);

        BaseGranted agree = manager.buildGrantedFromSession(alice, 0, false);
        assertEquals("a", agree.getIdentity());
        assertEquals(6, agree.getFunctions()[0].getType());
        assertEquals(17, agree.getFunctions()[0].getState());
        assertEquals(18, manager.buildGrantedFromSession(alice, 1, false).getFunctions()[0].getState());
        assertTrue(manager.hasSameSession(alice, false));
    }

    @Test
    public void runningMirrorIsTheScreenSessionAndStopSendsClose() {
        manager.handleReport(report("a", "Alice", true, function(4, 3)));
        DeviceEntry alice = manager.getSortedSessions().get(0);
        assertTrue(manager.isScreenSession(alice));
        assertEquals("Alice", manager.getFirstReadySessionName());
        assertEquals(19, manager.buildGrantedFromSession(alice, 0, false).getFunctions()[0].getState());

        // the receiver reports the mirror ended: the function is dropped
        manager.handleReport(report("a", "Alice", true, function(4, 0)));
        assertTrue(alice.getFunctions().isEmpty());
        assertNull(manager.getFirstReadySessionName());
        assertSame(alice, last("ConnectServerLogic.action_client_remote_desktop_disconnect").getObj());
    }

    @Test
    public void disconnectedDeviceLeavesTheList() {
        manager.handleReport(report("a", "Alice", true, function(6, 1)));
        DeviceEntry alice = manager.getSortedSessions().get(0);
        manager.handleReport(report("a", "Alice", false));

        assertTrue(manager.getSortedSessions().isEmpty());
        assertSame(alice, last("ConnectServerLogic.action_client_disconnect").getObj());
        assertEquals("a", last("NotificationLogic.action_clear_notification_with_identity").getArg2());
        assertTrue(manager.hasNoGroups());
        assertEquals(Boolean.TRUE, last("DeviceLogic.action_check_request").getObj());
    }

    @Test
    public void grantListReplacesSessionsOnlyWhenGranted() {
        manager.handleReport(report("a", "Alice", true, function(6, 1)));
        BaseGranted bob = report("b", "Bob", true, function(3, 3));
        GrantedRequest granted = new GrantedRequest();
        granted.setGranted(true);
        granted.setDevices(new BaseGranted[]{bob});
        assertTrue(manager.handleGrantedMessage(granted));
        assertEquals(1, manager.getSortedSessions().size());
        assertEquals("b", manager.getSortedSessions().get(0).getIdentity());
        assertTrue(manager.getSortedSessions().get(0).isTouchEnabled());

        granted.setGranted(false);
        assertFalse(manager.handleGrantedMessage(granted));
        assertTrue(manager.getSortedSessions().isEmpty());
    }

    @Test
    public void abnormalStateIsToldWithTheScreenLimit() {
        manager.setMaxScreens(4);
        AppContext.getDeviceManager().setMaxScreens(4);
        manager.handleReport(report("a", "Alice", true, function(6, 4)));
        String tip = last("DeviceLogic.action_state_abnormal").getArg2();
        assertTrue(tip, tip.contains("4"));
    }
}
