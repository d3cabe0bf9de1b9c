/*
 * The phone's request to cast its screen. It carries a display mode, an authorization mode, an
 * audio on/off flag, and nested AudioParams and VideoParams objects. toString includes the nested
 * objects' own toString output.
 */
package com.renvivex.easiair.protocol.screen;

import com.renvivex.easiair.protocol.Message;

/**
 * Phone请求将自己的屏幕投到Cast的请求
 */
public class ScreenShareRequest extends Message {
    private int displayMode;//Cast与Phone之间的屏幕显示效果
    private int authorizeMode;//投屏授权模式
    /**
     * Unlike the other booleans in these messages, this flag starts as true. A request built
     * without calling setSupportAudio therefore asks for audio.
     */
    private boolean supportAudio = true;//是否将音频投屏到Cast，默认为true
    /**
     * Both nested parameter objects are null until set. Readers must handle null, for example when
     * supportAudio is false and no audio is attached.
     */
    private AudioParams audio;//音频参数
    private VideoParams video;//视频参数

    public AudioParams getAudio() {
        return audio;
    }

    public int getAuthorizeMode() {
        return authorizeMode;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public VideoParams getVideo() {
        return video;
    }

    public boolean isSupportAudio() {
        return supportAudio;
    }

    public void setAudio(AudioParams audio) {
        this.audio = audio;
    }

    public void setAuthorizeMode(int authorizeMode) {
        this.authorizeMode = authorizeMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setSupportAudio(boolean supportAudio) {
        this.supportAudio = supportAudio;
    }

    public void setVideo(VideoParams video) {
        this.video = video;
    }

    @Override
    public String toString() {
        return "ScreenShareRequest{" +
                "displayMode=" + displayMode +
                ", authorizeMode=" + authorizeMode +
                ", supportAudio=" + supportAudio +
                ", audio=" + audio +
                ", video=" + video +
                '}';
    }
}
