/*
 * Sends a device name and optional touch details as a flexible message. The nested TouchInfo
 * groups a touch point's x and y and its timestamp, and is written as a nested JSON object under
 * touchInfo.
 */
package com.renvivex.easiair.protocol.flexible;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotifyMessage extends BaseFlexibleMessage {

    @Expose
    @SerializedName("deviceName")
    private String mDeviceName;

    @Expose
    @SerializedName("touchInfo")
    private TouchInfo mTouchInfo;

    public String getDeviceName() {
        return mDeviceName;
    }

    public TouchInfo getTouchInfo() {
        return mTouchInfo;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public void setTouchInfo(TouchInfo touchInfo) {
        mTouchInfo = touchInfo;
    }

    /**
     * Has only a constructor and no getters, so its values are set once and read back only through
     * serialization.
     */
    public static class TouchInfo {
        @Expose
        @SerializedName("touchX")
        private double mTouchX;

        @Expose
        @SerializedName("touchY")
        private double mTouchY;

        /**
         * Boxed Long, so it can be null; by default Gson leaves null fields out of the JSON.
         */
        @Expose
        @SerializedName("touchTimeStamp")
        private Long mTimeStamp;

        public TouchInfo(double touchX, double touchY, Long timeStamp) {
            mTouchX = touchX;
            mTouchY = touchY;
            mTimeStamp = timeStamp;
        }
    }
}
