/*
 * Response to a BYOD function request, holding a session id and an int result plus video, audio
 * and speaker results. The audio and speaker results extend BaseResult with their own codec
 * defaults, and each of the three stays null unless set.
 */
package com.renvivex.easiair.protocol.byod;

import com.renvivex.easiair.protocol.Message;

public class ByodFunResponse extends Message {

    private String sessionId;
    /**
     * This value is separate from the resultType inside each sub-result, and this class derives
     * neither from the other.
     */
    private int result;

    private VideoResult video;
    private AudioResult audio;
    private SpeakerResult speaker;

    public AudioResult getAudio() {
        return audio;
    }

    public int getResult() {
        return result;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SpeakerResult getSpeaker() {
        return speaker;
    }

    public VideoResult getVideo() {
        return video;
    }

    public void setAudio(AudioResult audioResult) {
        this.audio = audioResult;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSpeaker(SpeakerResult speakerResult) {
        this.speaker = speakerResult;
    }

    public void setVideo(VideoResult video) {
        this.video = video;
    }
}
