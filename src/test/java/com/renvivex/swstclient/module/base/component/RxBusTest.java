package com.renvivex.swstclient.module.base.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.component.action.FileUploadAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    @Test
    public void deliversOnlyMatchingClassAndNameOnTheMainThread() throws Exception {
        List<String> received = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        Disposable d = RxBus.observableOfActions(ActionEvent.class, "Test.a", "Test.b")
                .subscribe(action -> {
                    received.add(action.getAction() + ":" + action.getArg1());
                    threads.add(Thread.currentThread());
                });

        Thread poster = new Thread(() -> {
            RxBus.getInstance().post(new ActionEvent<>("Test.a", 7));
            RxBus.getInstance().post(new ActionEvent<>("Test.c"));      // other name
            RxBus.getInstance().post(new FileUploadAction<>("Test.b"));     // other class, same kind of name
            RxBus.getInstance().post(new ActionEvent<>("Test.b"));
        });
        poster.start();
        poster.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, received.size());
        assertEquals("Test.a:7", received.get(0));
        assertEquals("Test.b:0", received.get(1));
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        d.dispose();
    }

    @Test
    public void disposedSubscriberHearsNothing() {
        List<String> received = new ArrayList<>();
        Disposable d = RxBus.observableOfActions(ActionEvent.class, "Test.a")
                .subscribe(action -> received.add(action.getAction()));
        d.dispose();
        RxBus.getInstance().post(new ActionEvent<>("Test.a"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.isEmpty());
    }
}
