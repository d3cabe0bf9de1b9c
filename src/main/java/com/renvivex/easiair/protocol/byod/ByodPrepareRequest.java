/*
 * Request that names, under a session id, the video, audio and speaker device ids to prepare. Each
 * id is an independent string and any may stay null, which Gson leaves out of JSON under its
 * default settings.
 */
package com.renvivex.easiair.protocol.byod;

import com.renvivex.easiair.protocol.Message;

public class ByodPrepareRequest extends Message {

    private String sessionId;
    private String videoDeviceId;
    private String audioDeviceId;
    private String speakerDeviceId;

    public String getAudioDeviceId() {
        return audioDeviceId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSpeakerDeviceId() {
        return speakerDeviceId;
    }

    public String getVideoDeviceId() {
        return videoDeviceId;
    }

    public void setAudioDeviceId(String audioDeviceId) {
        this.audioDeviceId = audioDeviceId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSpeakerDeviceId(String speakerDeviceId) {
        this.speakerDeviceId = speakerDeviceId;
    }

    public void setVideoDeviceId(String videoDeviceId) {
        this.videoDeviceId = videoDeviceId;
    }
}
