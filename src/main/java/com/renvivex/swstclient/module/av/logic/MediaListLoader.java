/*
 * Answers each ACTION_FIND_LOCAL_AUDIO bus action by loading local audio through the
 * AudioListLoader singleton and posting the list as ACTION_FIND_LOCAL_AUDIO_RESPONSE. The
 * constructor subscribes at once, and removeObserver disposes that subscription.
 */
package com.renvivex.swstclient.module.av.logic;

import io.reactivex.functions.Consumer;

import app.action.AudioAction;
import app.device.ValueListener;
import com.renvivex.swstclient.module.av.helper.AudioListLoader;
import com.renvivex.swstclient.module.base.component.ObserverLifecycle;
import com.renvivex.swstclient.module.base.component.RxBus;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MediaListLoader implements ObserverLifecycle {
    private Disposable subscription;
    public MediaListLoader() {
        registerObserver();
    }

    private void loadMediaList() {
        // Each request starts its own thread, so overlapping requests load in parallel and each
        // posts its own response. The posted list is a new ArrayList holding the loader's entries.
        // If the loader returns null, addAll throws and no response is posted.
        new Thread() {
            @Override
            public void run() {
                final List data = new ArrayList<>();

                List audioInfos = AudioListLoader.getInstance()
                        .loadAudioList(new ValueListener() {
                            @java.lang.Override
                            public void onValue(Object value) {
                                AudioAction refreshAudioAction = new AudioAction(AudioAction.ACTION_REFRESH_LOCAL_AUDIO);
                                refreshAudioAction.setObj(value);
                                RxBus.getInstance().post(refreshAudioAction);
                            }
                        });
                data.addAll(audioInfos);

                AudioAction responseAction = new AudioAction(AudioAction.ACTION_FIND_LOCAL_AUDIO_RESPONSE);
                responseAction.setObj(data);
                RxBus.getInstance().post(responseAction);
            }
        }.start();
    }

    @java.lang.Override
    public void registerObserver() {
        final String[] values = new String[]{AudioAction.ACTION_FIND_LOCAL_AUDIO};
        subscription = RxBus.observableOfActions(AudioAction.class, values)
                .subscribe(new Consumer<AudioAction>() {
                    @java.lang.Override
                    public void accept(AudioAction action) throws Exception {
                        loadMediaList();
                    }
                });
    }

    @java.lang.Override
    public void removeObserver() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }
}
