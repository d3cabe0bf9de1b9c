package com.renvivex.swstclient.module.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvivex.easiair.protocol.CloseBaseResponse;
import com.renvivex.easiair.protocol.SinglePort;
import com.renvivex.easiair.protocol.screen.ScreenPreviewRequest;
import com.renvivex.easiair.protocol.screen.ScreenShareRequest;
import com.renvivex.easiair.protocol.screen.ScreenShareResponse;
import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.ScreenAction;
import com.renvivex.swstclient.module.network.StandInReceiver;
import com.renvivex.swstclient.module.screen.fragment.ScreenPreviewFragment;
import com.talretec.libdatastore.LocalDataManager;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import app.AppContext;

import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * J4-J7 through ScreenProjectionLogic as ShareApplication creates it: the start asks the receiver (6,2),
 * its answer (6,102) opens the media ports, the stop sends (6,3); the receiver's stale answers are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenMirroringTest {
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private final BlockingQueue<BaseAction> events = new LinkedBlockingQueue<>();
    private StandInReceiver receiver;

    @Before
    public void setUp() throws Exception {
        AppConfig.getInstance().setProtoVersion(73);
        receiver = new StandInReceiver();
        subscriptions.add(RxBus.getInstance().observable(BaseAction.class).subscribe(events::add));
        AppContext.getNetService().getMessageSender().connectToServer("127.0.0.1", receiver.startCommandPort(), false, 1);
        long end = System.currentTimeMillis() + 5000;
        while (!AppContext.getNetService().getMessageSender().isConnected() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() {
        subscriptions.clear();
        LocalDataManager.INSTANCE.write("key_clarity_option", 2);
        AppContext.getNetService().getMainConnector().disconnect();
        AppContext.getNetService().getVideoConnector().disconnect();
        AppContext.getNetService().getAudioConnector().disconnect();
        AppContext.getNetService().getMessageSender().disconnect();
        receiver.close();
    }

    /** Runs the main looper (the logic observes on it) until the named action was posted, or 5 s. */
    private BaseAction await(String name) throws InterruptedException {
        return StandInReceiver.nextEvent(events, BaseAction.class, name);
    }

    private void post(BaseAction action) {
        RxBus.getInstance().post(action);
        ShadowLooper.idleMainLooper();
    }

    private static ScreenShareResponse response(int result, int videoPort, int audioPort, int ctcpPort) {
        ScreenShareResponse response = new ScreenShareResponse();
        response.setResultType(result);
        response.setVideoPort(videoPort);
        response.setAudioPort(audioPort);
        response.setCtcpPort(ctcpPort);
        return response;
    }

    @Test
    public void startAsksTheReceiverAndItsAnswerOpensTheMediaPorts() throws Exception {
        ScreenAction start = new ScreenAction("ScreenProjectionLogic.action_start");
        start.setStartType(1);
        start.setAudioCaptureEnabled(true);
        start.setAdtsEnabled(true);
        post(start);

        ScreenShareRequest request = (ScreenShareRequest) receiver.next(6, 2);
        assertNotNull(request);
        assertEquals(1, request.getAuthorizeMode());
        assertTrue(request.isSupportAudio());
        assertEquals(0, request.getDisplayMode());
        assertEquals(11, request.getAudio().getCodec());
        assertEquals(44100, request.getAudio().getSampleRate());
        assertTrue(request.getAudio().isAdtsEnabled());
        assertNotNull("protocol 72+ sends the screen size", request.getVideo());

        StandInReceiver.RawPort video = receiver.startRawPort();
        StandInReceiver.RawPort audio = receiver.startRawPort();
        receiver.send(response(1, video.port, audio.port, 0), 6, 102, request.getSequence());
        assertNotNull(await("ScreenProjectionLogic.action_response_success"));
        assertNotNull(await("ScreenProjectionLogic.action_connect_success"));
        // once the video port is up the phone tells its orientation (6,4)
        assertNotNull(receiver.next(6, 4));
        assertNotNull(audio.peer);

        post(new ScreenAction("ScreenProjectionLogic.action_exit"));
        assertNotNull("stop is (6,3)", receiver.next(6, 3));
    }

    @Test
    public void refusalsBecomeTheirOwnEventsAndAnUnnamedFailureGetsAReason() throws Exception {
        receiver.send(response(-101, 0, 0, 0), 6, 102, 0);
        assertNotNull(await("ScreenProjectionLogic.action_response_out_of_range"));

        receiver.send(response(-102, 0, 0, 0), 6, 102, 0);
        assertNotNull(await("ScreenProjectionLogic.action_server_deny"));

        receiver.send(response(-7, 0, 0, 0), 6, 102, 0);
        ScreenAction failure = (ScreenAction) await("ScreenProjectionLogic.action_response_failure");
        assertNotNull(failure);
        assertEquals("Unknown failure.", failure.getReason());
    }

    @Test
    public void staleAnswersOfAnEarlierRequestAreDropped() throws Exception {
        // three requests with sequence numbers: the counter stands at 103
        for (int i = 0; i < 3; i++) {
            AppContext.getSender().sendCommandForSequence((byte) 6, (byte) 113);
        }
        CloseBaseResponse stop = new CloseBaseResponse();
        stop.setType(2);
        receiver.send(stop, 6, 103, 101);
        assertNull("a stop answering request 101 is stale", await("BaseVideoStreamLogic.action_server_exit"));

        // unsolicited (sequence 0) it is handled, with its type
        receiver.send(stop, 6, 103, 0);
        BaseAction exit = await("BaseVideoStreamLogic.action_server_exit");
        assertNotNull(exit);
        assertEquals(2, exit.getArg1());

        // the answer to the start request (6,102) is never stale
        receiver.send(response(-103, 0, 0, 0), 6, 102, 101);
        assertNotNull(await("ScreenProjectionLogic.action_server_not_active"));
    }

    @Test
    public void autoClarityOpensTheCtcpChannelOnTheAnsweredPort() throws Exception {
        LocalDataManager.INSTANCE.write("key_clarity_option", 4);
        StandInReceiver.RawPort video = receiver.startRawPort();
        StandInReceiver.RawPort ctcp = receiver.startRawPort();
        receiver.send(response(1, video.port, video.port, ctcp.port), 6, 102, 0);
        assertNotNull(await("ScreenProjectionLogic.action_response_success"));
        // the CTCP connector tells its local port (6,12) on the command channel
        SinglePort port = (SinglePort) receiver.next(6, 12);
        assertNotNull(port);
        assertNotNull(ctcp.peer);

        // choosing another clarity closes it
        ScreenAction off = new ScreenAction("ScreenProjectionLogic.control_ctcp_connector");
        off.setObj(false);
        post(off);
        long end = System.currentTimeMillis() + 15000;
        while (AppContext.getNetService().getMainConnector().isConnected() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(!AppContext.getNetService().getMainConnector().isConnected());
    }

    /** The receiver asks for a preview (6,111); returns the dialog the hosted ScreenPreviewFragment shows. */
    private Dialog askPreview(int videoPort) throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(new ScreenPreviewFragment(), "preview").commitNow();
        ScreenPreviewRequest ask = new ScreenPreviewRequest();
        ask.setVideoPort(videoPort);
        ask.setPreviewWidth(640);
        ask.setPreviewHeight(360);
        receiver.send(ask, 6, 111, 0);
        assertNotNull(await("BaseVideoStreamLogic.action_server_ask_preview"));
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    @Test
    public void refusedPreviewIsAnswered() throws Exception {
        askPreview(1).findViewById(com.renvivex.swstclient.module.base.R.id.bt_negative).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull("refusal is (6,10)", receiver.next(6, 10));
    }

    @Test
    public void agreedPreviewStreamsToThePortTheReceiverGave() throws Exception {
        StandInReceiver.RawPort video = receiver.startRawPort();
        askPreview(video.port).findViewById(com.renvivex.swstclient.module.base.R.id.bt_positive).performClick();
        ScreenAction connected = (ScreenAction) await("ScreenProjectionLogic.action_connect_success");
        assertNotNull(connected);
        assertEquals("a preview stream", 2, connected.getStartType());
        assertNotNull(video.peer);
    }
}
