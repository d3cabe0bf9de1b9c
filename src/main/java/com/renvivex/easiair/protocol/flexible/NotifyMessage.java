package com.renvivex.easiair.protocol.flexible;

import com.google.gson.annotations.a_2;
import com.google.gson.annotations.c;

public class NotifyMessage extends BaseFlexibleMessage {

    @a_2
    @c("deviceName")
    private String mDeviceName;

    @a_2
    @c("touchInfo")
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

    public static class TouchInfo {
        @a_2
        @c("touchX")
        private double mTouchX;

        @a_2
        @c("touchY")
        private double mTouchY;

        @a_2
        @c("touchTimeStamp")
        private Long mTimeStamp;

        public TouchInfo(double touchX, double touchY, Long timeStamp) {
            mTouchX = touchX;
            mTouchY = touchY;
            mTimeStamp = timeStamp;
        }
    }
}
