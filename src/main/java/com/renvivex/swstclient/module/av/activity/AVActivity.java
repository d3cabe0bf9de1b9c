package com.renvivex.swstclient.module.av.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivex.easiair.protocol.LcxServerResponse;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.module.av.R;
import com.renvivex.swstclient.module.av.logic.AvLogic;
import com.renvivex.swstclient.module.av.model.MediaInfo;
import com.renvivex.swstclient.module.av.model.VideoInfo;
import com.renvivex.swstclient.module.base.activity.BaseActivity;
import com.renvivex.swstclient.module.base.api.http.IHttpServer;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.AVAction;
import com.renvivex.swstclient.module.base.util.TimeUtils;
import com.renvivex.swstclient.module.base.util.ToastUtil;

import java.io.IOException;

import app.AppContext;

/**
 * Casts one local (or shared) video or audio to the receiver and controls it. The phone serves the media on
 * the app's HTTP server ("AVActivity/server"); AvLogic asks the receiver to stream it
 * (AVLogic.action_av_transmission: port, path, type, url, width, height), then play/pause/seek/volume/exit go
 * through AvLogic too, whose answers come back as AVLogic.*_response, play time and failures.
 * Through the LCX relay when the receiver is not in the phone's network and LCX is on.
 */
public class AVActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static final String KEY_MEDIA_INFO = "key_media_info";
    public static final String KEY_QUICK_SHARE = "key_quick_share";
    private static final int VOLUME_STEP = 1;

    /** The logic of the cast session: created by the first AVActivity, dropped when the receiver ends the session. */
    public static AvLogic avLogic;

    private MediaInfo mediaInfo;
    private IHttpServer httpServer;
    private boolean playing;
    private boolean seeking;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView playTimeView;

    public static void start(Context context, MediaInfo info) {
        Intent intent = new Intent(context, AVActivity.class);
        intent.putExtra(KEY_MEDIA_INFO, info);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Casts media shared from another app: {@code intent} carries the shared Uri and type. */
    public static void startQuickShare(Context context, MediaInfo info, Intent intent) {
        intent.setClass(context, AVActivity.class);
        intent.putExtra(KEY_MEDIA_INFO, info);
        intent.putExtra(KEY_QUICK_SHARE, true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_av);
        mediaInfo = getIntent().getParcelableExtra(KEY_MEDIA_INFO);
        if (mediaInfo == null) {
            finish();
            return;
        }
        if (avLogic == null) {
            avLogic = new AvLogic();
        }
        ((TextView) findViewById(R.id.av_title)).setText(mediaInfo.getDisplayName());
        ((ImageView) findViewById(R.id.av_icon)).setImageResource(mediaInfo.getIconResId());
        ((TextView) findViewById(R.id.av_duration))
                .setText(TimeUtils.formatDuration(mediaInfo.getDuration(), TimeUtils.timeShortTypeKey));
        playButton = findViewById(R.id.av_play_button);
        seekBar = findViewById(R.id.av_seekBar);
        playTimeView = findViewById(R.id.av_play_time);
        seekBar.setMax((int) Math.max(0, mediaInfo.getDuration()));
        seekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.av_back_imageView).setOnClickListener(this);
        playButton.setOnClickListener(this);
        findViewById(R.id.av_volume_up).setOnClickListener(this);
        findViewById(R.id.av_volume_down).setOnClickListener(this);
        startCast();
    }

    private void startCast() {
        httpServer = AppContext.getHttpService().createServer(IHttpServer.AV_HTTP_SERVER_ID);
        int type = mediaInfo.getMediaType();
        if (TextUtils.isEmpty(mediaInfo.getPath())) {
            httpServer.bindPlayObjectWithoutPath(mediaInfo, type);
        } else {
            httpServer.bindPlayObject(mediaInfo, type);
        }
        try {
            httpServer.start();
        } catch (IOException e) {
            Logger.debug(logTag, "cannot start the media server: " + e);
            onCastFailed(getString(R.string.unknown_failure));
            return;
        }
        RxBus.getInstance().post(new AVAction("AVLogic.action_save_avinfo", mediaInfo));
        AppConfig.getInstance().setAvPlaying(true);
        if (AppConfig.getInstance().isLcxEnabled() && !AppConfig.getInstance().isInSameNetworkWithServer()) {
            RxBus.getInstance().post(new AVAction("AVLogic.action_av_request_lcx_ip"));
        } else {
            sendTransmission();
        }
    }

    /** Asks the receiver to stream the media: port, path, type (1 video, 2 audio), url, width, height. */
    private void sendTransmission() {
        String path = TextUtils.isEmpty(mediaInfo.getPath()) ? "/" + mediaInfo.getDisplayName() : mediaInfo.getPath();
        int width = 0;
        int height = 0;
        if (mediaInfo instanceof VideoInfo) {
            width = ((VideoInfo) mediaInfo).getWidth();
            height = ((VideoInfo) mediaInfo).getHeight();
        }
        Object[] request = new Object[]{httpServer.getListeningPort(), path, mediaInfo.getMediaType(),
                Uri.encode(path, "/"), width, height};
        RxBus.getInstance().post(new AVAction("AVLogic.action_av_transmission", request));
    }

    @Override
    public void registerObserver() {
        super.registerObserver();
        compositeDisposable.add(RxBus.observableOfActions(AVAction.class,
                "AVLogic.action_av_transmission_response",
                "AVLogic.action_av_play_response",
                "AVLogic.action_av_progress_change_response",
                "AVLogic.action_receive_response",
                "AVLogic.action_get_play_time",
                "AVLogic.action_av_start_venom_finish",
                "AVLogic.action_av_failed",
                "AVLogic.action_av_finish_exit",
                "AVLogic.action_av_exit")
                .subscribe(this::onAvAction));
    }

    private void onAvAction(AVAction action) {
        switch (action.getAction()) {
            case "AVLogic.action_av_transmission_response":
                if (AvLogic.SUCCESS.equals(action.getArg2())) {
                    AvLogic.transmitting = true;
                    setPlaying(true);
                } else {
                    onCastFailed(action.getObj() != null ? String.valueOf(action.getObj()) : getString(R.string.unknown_failure));
                }
                break;
            case "AVLogic.action_av_play_response":
                if (AvLogic.SUCCESS.equals(action.getArg2())) {
                    setPlaying(true);
                }
                break;
            case "AVLogic.action_receive_response":
                onReceiverMessage(action.getMessage());
                break;
            case "AVLogic.action_get_play_time":
                if (!seeking && seekBar != null) {
                    seekBar.setProgress(action.getArg1());
                    playTimeView.setText(TimeUtils.formatDuration(action.getArg1(), TimeUtils.timeShortTypeKey));
                }
                break;
            case "AVLogic.action_av_start_venom_finish":
                sendTransmission();
                break;
            case "AVLogic.action_av_failed":
                onCastFailed(action.getArg2() != null ? action.getArg2() : getString(R.string.unknown_failure));
                break;
            case "AVLogic.action_av_finish_exit":
            case "AVLogic.action_av_exit":
                finish();
                break;
            default:
                break;
        }
    }

    /** What the receiver sent about the current media: LCX relay address (115), completed (109), paused (111), resumed (112). */
    private void onReceiverMessage(Message message) {
        if (message == null) {
            return;
        }
        switch (message.getCommandId()) {
            case 115: {
                AVAction venom = new AVAction("AVLogic.action_av_start_venom", (LcxServerResponse) message);
                venom.setArg1(httpServer.getListeningPort());
                RxBus.getInstance().post(venom);
                break;
            }
            case 109:
            case 111:
                setPlaying(false);
                break;
            case 112:
                setPlaying(true);
                break;
            default:
                break;
        }
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        if (playButton != null) {
            playButton.setSelected(playing);
        }
    }

    private void onCastFailed(String reason) {
        ToastUtil.showShortToastText(this, reason);
        exit();
    }

    private void exit() {
        RxBus.getInstance().post(new AVAction("AVLogic.action_av_exit"));
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.av_back_imageView) {
            exit();
        } else if (id == R.id.av_play_button) {
            RxBus.getInstance().post(new AVAction(playing ? "AVLogic.action_av_stop" : "AVLogic.action_av_play"));
            setPlaying(!playing);
        } else if (id == R.id.av_volume_up) {
            RxBus.getInstance().post(new AVAction("AVLogic.action_av_change_volume", VOLUME_STEP));
        } else if (id == R.id.av_volume_down) {
            RxBus.getInstance().post(new AVAction("AVLogic.action_av_change_volume", -VOLUME_STEP));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            playTimeView.setText(TimeUtils.formatDuration(progress, TimeUtils.timeShortTypeKey));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    /** Seeks the receiver to the chosen position (milliseconds, as the play time it reports; inferred). */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        RxBus.getInstance().post(new AVAction("AVLogic.action_av_progress_change", (double) seekBar.getProgress()));
    }

    @Override
    protected Runnable getExitAction() {
        return this::finish;
    }

    @Override
    protected boolean shouldInterceptBack() {
        return true;
    }

    @Override
    protected void handleBackIntercepted() {
        exit();
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            AppConfig.getInstance().setAvPlaying(false);
        }
        super.onDestroy();
    }
}
