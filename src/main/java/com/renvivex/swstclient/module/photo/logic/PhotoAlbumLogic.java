/*
 * Loads the device's photo albums on a private handler thread and publishes the results on RxBus:
 * album state (1 with the album, 2 on failure) and the photo list of a selected album. A selection
 * that arrives before any album has loaded is kept in pendingIndex and replayed once loading
 * completes. A ContentObserver on the loader's content Uri reloads on media changes and then
 * republishes album 0. The constructor subscribes, starts the thread and registers the observer;
 * removeObserver undoes all three.
 */
package com.renvivex.swstclient.module.photo.logic;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.renvivex.swstclient.module.photo.album.AlbumLoader;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.component.ObserverLifecycle;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.photo.model.Album;
import app.AppContext;
import com.renvivex.swstclient.module.base.component.action.PhotoEvent;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumLogic implements ObserverLifecycle {

    private static final int MSG_REFRESH = 0x123;
    private static final int MSG_SELECT_PHOTO = 0x124;
    private static final int MSG_LOAD_ALBUM = 0x125;

    private Album album;
    /**
     * -1 means no selection is waiting for a load.
     */
    private int pendingIndex = -1;

    private Handler handler;
    private Disposable subscription;
    private HandlerThread handlerThread;
    private ContentObserver contentObserver;

    public PhotoAlbumLogic() {
        registerObserver();
        handlerThread = new HandlerThread(PhotoAlbumLogic.class + "_" + hashCode());
        handlerThread.start();
        // Bound to the private thread's looper, so selection and load requests run off the main
        // thread, one at a time, in the order sent.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case MSG_SELECT_PHOTO: {
                        selectPhotoAt(msg.arg1);
                    }
                    break;

                    case MSG_LOAD_ALBUM: {
                        AlbumLoader.getInstance().loadAlbum(new AlbumLoader.LoadCallback() {
                            @Override
                            public void onLoaded(Album album) {
                                // The album is stored before the state is sent, then a waiting
                                // selection is replayed and cleared.
                                PhotoAlbumLogic.this.album = album;
                                sendState(1, album);
                                if (pendingIndex != -1) {
                                    selectPhotoAt(pendingIndex);
                                    pendingIndex = -1;
                                }
                            }

                            @Override
                            public void onFailed() {
                                sendState(2, null);
                            }
                        });
                    }
                    break;
                }
            }
        };

        // Given the handler, the observer delivers onChange on the private thread.
        contentObserver = new ContentObserver(this.handler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                Logger.debug("AlbumRepository", "onChange");
                // Setting 0 makes the reload below republish the first album's photos when it
                // completes.
                pendingIndex = 0;
                reloadAlbum();
            }
        };
        ContentResolver cr = AppContext.getApp().getContext().getContentResolver();
        // With notifyForDescendants false, only changes reported for this exact Uri trigger a
        // reload.
        cr.registerContentObserver(AlbumLoader.getInstance().getContentUri(), false, contentObserver);
    }

    private void postRefresh() {
        android.os.Message message = android.os.Message.obtain();
        message.what = MSG_REFRESH;
        handler.sendMessage(message);
    }

    private void selectPhotoAt(int index) {

        // Before the first load, the index is only remembered; onLoaded replays it.
        if (album == null) {
            pendingIndex = index;
            return;
        }

        List list = new ArrayList<>();
        // An out-of-range index still posts an event, with an empty list: with 2 albums, index 5
        // gives [].
        if (album.albumItems.size() > index) {
            list.addAll(album.albumItems.get(index).photos);
        }
        BaseAction photoEvent = new PhotoEvent(PhotoEvent.ACTION_PHOTO_LIST);
        photoEvent.setObj(list);
        photoEvent.setArg1(index);
        RxBus.getInstance().post(photoEvent);
    }

    private void postSelectDelayed(int index, long millis) {
        android.os.Message message = android.os.Message.obtain();
        message.what = MSG_SELECT_PHOTO;
        message.arg1 = index;
        handler.sendMessageDelayed(message, millis);
    }

    private void onAction(PhotoEvent action) throws Exception {
        if (PhotoEvent.ACTION_REFRESH.equals(action.getAction())) {
            postRefresh();
        } else if (PhotoEvent.ACTION_SELECT_ALBUM.equals(action.getAction())) {
            // Selection goes through the handler with no delay, so it runs in order after any
            // queued load.
            postSelectDelayed(action.getArg1(), 0);
        } else if (PhotoEvent.ACTION_LOAD_ALBUM.equals(action.getAction())) {
            reloadAlbum();
        }
    }

    private void reloadAlbum() {
        android.os.Message message = android.os.Message.obtain();
        message.what = MSG_LOAD_ALBUM;
        handler.sendMessage(message);
    }

    private void sendState(int state, Album obj) {
        BaseAction action = new PhotoEvent(PhotoEvent.ACTION_ALBUM_STATE);
        action.setArg1(state);
        // Failure states carry no object.
        if (obj != null) {
            action.setObj(obj);
        }
        RxBus.getInstance().post(action);
    }

    @Override
    public void registerObserver() {
        // Only album selection and load requests are observed.
        subscription = RxBus.observableOfActions(PhotoEvent.class,
                        new String[]{PhotoEvent.ACTION_SELECT_ALBUM, PhotoEvent.ACTION_LOAD_ALBUM})
                .subscribe(new Consumer<PhotoEvent>() {
                    @Override
                    public void accept(PhotoEvent action) throws Exception {
                        onAction(action);
                    }
                });
    }

    @Override
    public void removeObserver() {
        // quit drops any messages still queued, so pending selections or loads are discarded.
        AppContext.getApp().getContext().getContentResolver().unregisterContentObserver(contentObserver);
        handlerThread.quit();
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        subscription = null;
    }
}
