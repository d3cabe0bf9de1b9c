/*
 * Socket-level helpers. findFreePort finds a local port. sendSpsAndPps splits an encoder config
 * buffer into SPS and PPS payloads. sendPayload wraps data in a pooled EncodedFrame and routes it
 * to the video or audio connector depending on reliability.
 */
package com.renvivex.swstclient.module.network.util;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.util.CodecUtils2;

import com.renvivex.swstclient.module.base.api.network.EncodedFrame;

import app.AppContext;

import io.netty.channel.ChannelFutureListener;

import java.io.IOException;
import java.net.ServerSocket;

import com.renvivex.swstclient.module.network.PacketPool;

public class SocketUtil {


    /**
     * The four-byte H.264 Annex B start code, written as hex text so it can be searched for in a
     * hex-encoded buffer.
     */
    private static final String START_CODE = "00000001";

    /**
     * Fallback returned by findFreePort when no port can be probed.
     */
    private static int DEFAULT_PORT = 11314;

    public static int findFreePort() {
        ServerSocket socket = null;
        try {
            // ServerSocket(0) 由系统分配空闲端口
            socket = new ServerSocket(0);
            return socket.getLocalPort();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return DEFAULT_PORT;
    }

    public static void sendSpsAndPps(String tag, byte[] byteArray, int bufferInfoSize) {
        byte [] spsppsBuffer = new byte[bufferInfoSize];
        // Only the first bufferInfoSize bytes are used, so byteArray must hold at least that many.
        System.arraycopy(byteArray, 0, spsppsBuffer, 0, bufferInfoSize);
        String frameInfoHex = CodecUtils2.bytesToHex(spsppsBuffer);
        // The last start code marks where PPS begins. For hex "00000001 67… 00000001 68…", SPS is
        // "0000000167…" and PPS is "0000000168…", each keeping its own start code. The buffer must
        // contain a start code, since a -1 index makes substring throw.
        int startCodeIndex = frameInfoHex.lastIndexOf(START_CODE);
        String spsHexString = frameInfoHex.substring(0, startCodeIndex);
        String ppsHexString = frameInfoHex.substring(startCodeIndex);

        byte [] spsByte = CodecUtils2.hexToBytes(spsHexString);
        byte [] ppsByte = CodecUtils2.hexToBytes(ppsHexString);

        // Both parts go out with type 0 and isReliable true, which routes them through the video
        // connector.
        sendPayloadWithoutListener(0, spsByte, spsByte.length, true);
        sendPayloadWithoutListener(0, ppsByte, ppsByte.length, true);
        Logger.debug(tag, "send sps & pps package: " + spsByte.length +", " + ppsByte.length );
    }

    public static void sendPayload(int dType, byte[] data, int size, ChannelFutureListener listener,
                                   boolean isReliable){
        // The frame comes from PacketPool, and it is this frame that is handed to the connector.
        EncodedFrame frame = PacketPool.obtain();
        frame.setSize(size);
        frame.setType(dType);
        frame.setData(data);
        if(isReliable){
            AppContext.getNetService().getVideoConnector().send(frame, listener);
        } else {
            AppContext.getNetService().getAudioConnector().send(frame, listener);
        }
    }

    public static void sendPayloadWithoutListener(int dType, byte[] data, int size, boolean isReliable) {
        // Passes a null listener, so no completion callback is attached.
        sendPayload(dType, data, size, null, isReliable);
    }
}
