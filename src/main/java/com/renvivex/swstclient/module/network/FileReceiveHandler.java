package com.renvivex.swstclient.module.network;

import android.net.Uri;
import android.util.Log;

import app.device.ResultListener;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.util.DeviceUtils;

import app.AppContext;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes every incoming ByteBuf to the target, a content Uri or a file path, and tells listeners
 * once, when the byte count reaches expectedBytes.
 */
public class FileReceiveHandler extends ChannelInboundHandlerAdapter {
    private static final String TAG = "FileClientHandler";
    private List<ResultListener> listeners;
    OutputStream output;
    private Object target;
    private long expectedBytes;
    private long receivedBytes;
    private boolean reported;

    /**
     * The target must be a Uri or a String path; any other type fails at the String cast. If
     * opening fails, output stays null and the first chunk reports the error.
     */
    FileReceiveHandler(Object target, long expectedBytes) {
        this.target = target;
        this.expectedBytes = expectedBytes;
        this.listeners = new ArrayList<>(1);
        if (this.target instanceof Uri) {
            try {
                output = AppContext.getApp().getContext().getContentResolver().openOutputStream((Uri) target);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            String path = (String) this.target;
            Logger.debug(TAG, "path: " + path);
            DeviceUtils.createFile(path);
            try {
                output = new FileOutputStream(path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The reported flag lets only the first error or completion reach listeners. Later calls of
     * either kind are dropped, and null listeners are skipped.
     */
    private void notifyError(Exception e) {
        if (reported) {
            return;
        }
        reported = true;
        for (ResultListener listener : listeners) {
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    private void notifyComplete(Object result) {
        if (reported) {
            return;
        }
        reported = true;
        for (ResultListener listener : listeners) {
            if (listener != null) {
                listener.onSuccess(result);
            }
        }
    }

    void addListener(ResultListener listener) {
        listeners.add(listener);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        Logger.debug("MARK_SHARE", "channel active: " + ctx.channel().remoteAddress());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        Logger.debug("MARK_SHARE", "channel inactive: " + ctx.channel().remoteAddress());
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        // The buffer is not passed on, so it is released here before reporting and closing.
        if (msg instanceof ByteBuf && output == null) {
            ((ByteBuf) msg).release();
            notifyError(new FileNotFoundException("cannot open output: " + target));
            ctx.close();
            return;
        }
        if (msg instanceof ByteBuf && output != null) {
            ByteBuf data = (ByteBuf) msg;
            try {
                // getBytes at readerIndex copies the bytes without moving the reader index. The
                // buffer is released in finally because this handler is the last to use it.
                int readerIndex = data.readerIndex();
                int readableBytes = data.readableBytes();
                byte[] buffer = new byte[readableBytes];
                data.getBytes(readerIndex, buffer);
                receivedBytes += readableBytes;
                output.write(buffer);
                // Completion needs an exact match. Listeners hear of success before flush and
                // close, so an IOException from those is ignored by notifyError.
                if (receivedBytes == expectedBytes) {
                    notifyComplete(target);
                    output.flush();
                    output.close();
                }
            } catch (IOException e) {
                Logger.error(TAG, "catch exception when write file");
                notifyError(e);
            } finally {
                data.release();
            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        Logger.error(TAG, "exceptionCaught: " + Log.getStackTraceString(cause));
        // Listeners only take Exception, so other Throwables are wrapped.
        notifyError(cause instanceof Exception ? (Exception) cause : new Exception(cause));
    }
}
