/*
 * Answers each ACTION_FIND_LOCAL_VIDEO bus action by loading local videos through the
 * VideoListLoader singleton and posting the returned list as ACTION_FIND_LOCAL_VIDEO_RESPONSE. The
 * subscription is added to the inherited mCompositeDisposable.
 */
package com.renvivex.swstclient.module.av.logic;

import io.reactivex.functions.Consumer;

import app.action.VideoAction;
import app.device.ValueListener;
import com.renvivex.swstclient.module.av.helper.VideoListLoader;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.component.RxBus;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class DeviceListLoader extends BaseComponent {

    private VideoListLoader helper;

    @Override
    public void registerObserver() {
        final String[] values = new String[]{VideoAction.ACTION_FIND_LOCAL_VIDEO};
        final Disposable disposable = createDefaultObservable(VideoAction.class ,values).subscribe(
                new Consumer<VideoAction>() {
            @Override
            public void accept(VideoAction action) throws Exception {
                loadDeviceList();
            }
        });
        mCompositeDisposable.add(disposable);
    }

    private void loadDeviceList() {
        // Runs on the thread that delivers the action, unlike MediaListLoader, which loads on its
        // own thread. Whatever loadVideoList returns is posted unchecked. Values reported to the
        // listener are forwarded as ACTION_RESULT_EMPTY actions.
        helper = VideoListLoader.getInstance();
        List videoData = helper.loadVideoList(new ValueListener() {
            @java.lang.Override
            public void onValue(Object value) {
                VideoAction refreshVideoAction = new VideoAction(VideoAction.ACTION_RESULT_EMPTY, value);
                RxBus.getInstance().post(refreshVideoAction);
            }
        });
        VideoAction videoAction = new VideoAction(VideoAction.ACTION_FIND_LOCAL_VIDEO_RESPONSE, videoData);
        RxBus.getInstance().post(videoAction);
    }

    @Override
    public void removeObserver() {
        // Besides the inherited cleanup, drops the helper reference; the next request fetches the
        // singleton again.
        super.removeObserver();
        helper = null;
    }
}
