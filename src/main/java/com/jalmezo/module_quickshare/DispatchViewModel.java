package com.jalmezo.module_quickshare;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.jalmezo.module_quickshare.handler.AudioHandler;
import com.jalmezo.module_quickshare.handler.BaseHandler;
import com.jalmezo.module_quickshare.handler.DocumentHandler;
import com.jalmezo.module_quickshare.handler.PhotoHandler;
import com.jalmezo.module_quickshare.handler.VideoHandler;
import com.jalmezo.module_quickshare.model.BaseShareEntity;
import com.renvivex.log.loglib.Logger;

import java.util.Arrays;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * Turns content shared to the app ("Share to TV", ACTION_SEND / ACTION_VIEW) into an entity of its kind
 * (photo, video, audio, document), read off the main thread through the handler that matches the MIME type,
 * and hands it to the app's main activity: an Intent with the entity in "key_share_entity" and the shared
 * Uri and type as data is posted on {@link #getIntentLiveData()}. On failure false is posted on
 * {@link #getResultLiveData()} and a null Intent ends the dispatch.
 */
public class DispatchViewModel extends AndroidViewModel {
    private static final String TAG = "DispatchViewModel";
    public static final String KEY_SHARE_ENTITY = "key_share_entity";

    private final List<BaseHandler> handlers = Arrays.asList(
            new PhotoHandler(), new VideoHandler(), new AudioHandler(), new DocumentHandler());
    private final MutableLiveData<Boolean> resultLiveData = new MutableLiveData<>();
    private final MutableLiveData<Intent> intentLiveData = new MutableLiveData<>();

    public DispatchViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Boolean> getResultLiveData() {
        return resultLiveData;
    }

    public MutableLiveData<Intent> getIntentLiveData() {
        return intentLiveData;
    }

    public void dispatch(@NonNull Intent intent, @NonNull Activity activity) {
        final Context context = activity.getApplicationContext();
        final Uri uri = Intent.ACTION_SEND.equals(intent.getAction())
                ? (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)
                : intent.getData();
        String mimeType = intent.getType();
        if (mimeType == null && uri != null) {
            mimeType = context.getContentResolver().getType(uri);
        }
        final BaseHandler handler = findHandler(mimeType);
        if (uri == null || handler == null) {
            Logger.debug(TAG, "nothing to share: uri=" + uri + ", type=" + mimeType);
            fail();
            return;
        }
        final String type = mimeType;
        Schedulers.io().scheduleDirect(() -> {
            BaseShareEntity entity;
            try {
                entity = handler.handle(uri, type, context);
            } catch (Exception e) {
                Logger.debug(TAG, "cannot read " + uri + ": " + e);
                entity = null;
            }
            if (entity == null) {
                fail();
                return;
            }
            Intent target = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (target == null) {
                fail();
                return;
            }
            target.putExtra(KEY_SHARE_ENTITY, (Parcelable) entity);
            target.setDataAndType(uri, type);
            target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            resultLiveData.postValue(true);
            intentLiveData.postValue(target);
        });
    }

    private BaseHandler findHandler(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        for (BaseHandler handler : handlers) {
            if (handler.match(mimeType)) {
                return handler;
            }
        }
        return null;
    }

    private void fail() {
        resultLiveData.postValue(false);
        intentLiveData.postValue(null);
    }
}
