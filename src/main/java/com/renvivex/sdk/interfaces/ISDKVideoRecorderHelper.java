/*
 * Deprecated recorder contract whose lifecycle runs through calls such as prepare, start, pause,
 * stop and finish, with states listed in SDKVideoRecorderState and network settings carried as an
 * SDKParsable object of four strings.
 */
package com.renvivex.sdk.interfaces;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * Video recorder feature, also named as 一键录屏.
 *
 * @deprecated
 */
@Deprecated
public interface ISDKVideoRecorderHelper {

    class SDKVideoRecorderNetworkInfo implements SDKParsable {
        public String ip;
        public String mask;
        public String gateWay;
        public String dns;

        public SDKVideoRecorderNetworkInfo() {
        }

        /**
         * Stores the four strings as given with no checks; the no-argument constructor leaves
         * every field null.
         */
        public SDKVideoRecorderNetworkInfo(String mIp, String mMask, String mGateWay, String mDns) {
            ip = mIp;
            mask = mMask;
            gateWay = mGateWay;
            dns = mDns;
        }
    }

    void setNetworkInfo(SDKVideoRecorderNetworkInfo info);

    SDKVideoRecorderNetworkInfo getNetworkInfo();

    void prepare();

    void reset();

    void start();

    void unlock();

    void lock();

    void pause();

    void stop();

    void finish();

    void setRecorderState(SDKVideoRecorderState state);


    void setRecordEnabled(boolean temporary);

    enum SDKVideoRecorderState {
        OFF,
        BOOTING,
        ON,
        STARTING,
        START,
        PAUSE,
        COMPLETED,
        CLOSING,
        ERROR
    }
}
