package com.renvivex.swstclient.module.screen.fragment;

import android.app.Dialog;
import android.media.projection.MediaProjection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renvivex.swstclient.module.base.api.connectmode.GrabCallback;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ScreenAction;
import com.renvivex.swstclient.module.base.component.action.ServerExitAction;
import com.renvivex.swstclient.module.base.component.params.SizeParams;
import com.renvivex.swstclient.module.base.view.CommonDialog;
import com.renvivex.swstclient.module.screen.R;
import com.renvivex.swstclient.module.screen.helper.ScreenHelper;
import com.renvivex.swstclient.module.screen.helper.ScreenMirrorController;

import app.AppContext;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The receiver's preview of this phone's screen, (6,111) / (6,112): asks the user; a refusal answers
 * (6,10), an agreement streams the screen at the preview size to the port the receiver gave.
 * Tells its callback when the preview is over.
 */
public class ScreenPreviewFragment extends Fragment implements ScreenHelper.ProjectionListener {
    private static final String TAG = "ScreenPreviewFragment";
    /** The connect type VideoConnector reports for a preview stream. */
    private static final int CONNECT_TYPE_PREVIEW = 2;
    private static final float PREVIEW_QUALITY = 0.75f;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private GrabCallback callback;
    private Dialog askDialog;
    private ScreenMirrorController previewController;
    private MediaProjection previewProjection;
    private MediaProjection.Callback projectionCallback;
    private boolean previewing;
    private int previewWidth;
    private int previewHeight;

    public void setCallback(GrabCallback callback) {
        this.callback = callback;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables.add(RxBus.observableOfActions(ServerExitAction.class, "BaseVideoStreamLogic.action_server_ask_preview")
                .subscribe(action -> askPreview((SizeParams) action.getParams(), Boolean.TRUE.equals(action.getObj()))));
        disposables.add(RxBus.observableOfActions(ServerExitAction.class, "BaseVideoStreamLogic.action_server_preview_exit")
                .subscribe(action -> exitPreview()));
        disposables.add(RxBus.observableOfActions(ScreenAction.class, "ScreenProjectionLogic.action_connect_success")
                .subscribe(action -> {
                    if (previewing && action.getStartType() == CONNECT_TYPE_PREVIEW) {
                        ScreenHelper.getInstance().setProjectionListener(this);
                        ScreenHelper.getInstance().requestProjection();
                    }
                }));
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        exitPreview();
        super.onDestroy();
    }

    /** The receiver asks for a preview: port in width, preview size in height/rotation (BaseVideoStreamLogic). */
    private void askPreview(SizeParams params, boolean supportCtcp) {
        if (getActivity() == null || previewing) {
            return;
        }
        dismissAskDialog();
        askDialog = new CommonDialog.Builder(getActivity())
                .setMessage(R.string.preview_request)
                .setCancelable(false)
                .setNegativeButton(R.string.reject, (dialog, which) -> refusePreview())
                .setPositiveButton(R.string.agree, (dialog, which) -> startPreview(params, supportCtcp))
                .create();
        askDialog.show();
    }

    private void refusePreview() {
        Logger.debug(TAG, "preview refused");
        RxBus.getInstance().post(new ScreenAction("ScreenProjectionLogic.action_client_preview_deny"));
    }

    private void startPreview(SizeParams params, boolean supportCtcp) {
        previewing = true;
        previewWidth = params.getHeight();
        previewHeight = params.getRotation();
        Logger.debug(TAG, "start preview port: " + params.getWidth() + " size: " + previewWidth + "x" + previewHeight);
        AppContext.getStreamProvider().getVideoConnector().connectToServer(params.getWidth(), CONNECT_TYPE_PREVIEW, supportCtcp);
    }

    @Override
    public void onProjectionAvailable(MediaProjection projection) {
        if (!previewing) {
            return;
        }
        if (projection == null) {
            exitPreview();
            return;
        }
        previewProjection = projection;
        projectionCallback = new MediaProjection.Callback() {
            @Override
            public void onStop() {
                Logger.warn(TAG, "preview projection stopped");
                exitPreview();
            }
        };
        projection.registerCallback(projectionCallback, new Handler(Looper.getMainLooper()));
        previewController = new ScreenMirrorController();
        previewController.setMediaProjection(projection);
        previewController.startScreen(previewWidth, previewHeight, PREVIEW_QUALITY, false, false);
    }

    public void exitPreview() {
        dismissAskDialog();
        if (!previewing) {
            return;
        }
        previewing = false;
        if (previewController != null) {
            previewController.release();
            previewController = null;
        }
        if (previewProjection != null) {
            previewProjection.unregisterCallback(projectionCallback);
            previewProjection = null;
            projectionCallback = null;
        }
        AppContext.getStreamProvider().getVideoConnector().disconnect();
        notifyDismiss();
    }

    /** The preview is over: the callback ends the projection unless a mirror runs (its onRequestDeny). */
    private void notifyDismiss() {
        if (callback != null) {
            callback.onRequestDeny();
        }
    }

    private void dismissAskDialog() {
        if (askDialog != null) {
            askDialog.dismiss();
            askDialog = null;
        }
    }
}
