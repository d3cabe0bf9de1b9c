/*
 * Control message for a BYOD session. The int type, taken from ControlType, selects the action,
 * and the ExtraInfo adds a target device kind, a reason and a resolution where the action needs
 * them. The fields are plain state with no checks. A fresh request has type 0, which is none of
 * the ControlType values, and a null ExtraInfo.
 */
package com.renvivex.easiair.protocol.byod;

import com.renvivex.easiair.protocol.Message;

public class ControlRequest extends Message {

    private String sessionId;
    private int type;
    private ExtraInfo extraInfo;

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getType() {
        return type;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Nested payload object that is serialized inside the request. Its target should be one of the
     * TARGET_ constants 1 to 4, but nothing in this class checks it.
     */
    public static class ExtraInfo {

        public static final int TARGET_CAMERA = 1;
        public static final int TARGET_MIC = 2;
        public static final int TARGET_ALL = 3;
        public static final int TARGET_SPEAKER = 4;

        private int target;
        private int reason;
        private Resolution resolution;

        public int getReason() {
            return reason;
        }

        public Resolution getResolution() {
            return resolution;
        }

        public int getTarget() {
            return target;
        }

        public void setReason(int reason) {
            this.reason = reason;
        }

        public void setResolution(Resolution resolution) {
            this.resolution = resolution;
        }

        public void setTarget(int target) {
            this.target = target;
        }

        @Override
        public String toString() {
            // Prints the resolution through its own toString, or "null" when it is unset.
            return "ExtraInfo{" +
                    "reason=" + reason +
                    ", resolution=" + resolution +
                    ", target=" + target +
                    '}';
        }
    }

    /**
     * Types 1 to 9 pair up as start and end sync, pause and resume sync, and audio pause and
     * resume, while key-frame request, resolution change and cancel stand alone.
     */
    public static final class ControlType {
        public static final int TYPE_START_SYNC = 1;
        public static final int TYPE_END_SYNC = 2;
        public static final int TYPE_REQUEST_KEY_FRAME = 3;
        public static final int TYPE_RESOLUTION_CHANGE = 4;
        public static final int TYPE_PAUSE_SYNC = 5;
        public static final int TYPE_RESUME_SYNC = 6;
        public static final int TYPE_AUDIO_PAUSE = 7;
        public static final int TYPE_AUDIO_RESUME = 8;
        public static final int TYPE_CANCEL_REQUEST = 9;
    }
}
