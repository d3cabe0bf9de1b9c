package com.renvivex.libmediacodec;

import static org.junit.Assert.assertEquals;

import android.util.Size;

import com.renvivex.libmediacodec.model.VideoFrame;
import com.renvivex.libmediacodec.utils.H264Utils;
import com.renvivex.libmediacodec.utils.SpsParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class H264ParsingTest {
    // Baseline SPS, 80x45 macroblocks, no cropping
    private static final byte[] SPS_1280x720 = {0x00, 0x00, 0x00, 0x01, 0x67, 0x42, (byte) 0xc0, 0x28, (byte) 0xda,
            0x01, 0x40, 0x16, (byte) 0xe4};
    // Baseline SPS, 120x68 macroblocks (1920x1088) cropped by 4 (x2 rows) at the bottom
    private static final byte[] SPS_1920x1080 = {0x00, 0x00, 0x00, 0x01, 0x67, 0x42, (byte) 0xc0, 0x28, (byte) 0xda,
            0x01, (byte) 0xe0, 0x08, (byte) 0x9f, (byte) 0x95};
    // Main SPS, interlaced: 120x34 macroblock pairs (1920x1088) cropped by 2 (x4 rows) at the bottom
    private static final byte[] SPS_1920x1080_INTERLACED = {0x00, 0x00, 0x00, 0x01, 0x67, 0x4d, 0x40, 0x28,
            (byte) 0xf4, 0x03, (byte) 0xc0, 0x22, 0x7e, (byte) 0xd0};

    @Test
    public void spsGivesPictureSize() throws Exception {
        assertEquals(new Size(1280, 720), SpsParser.parseNalu(SPS_1280x720));
    }

    @Test
    public void spsFrameCroppingIsApplied() throws Exception {
        assertEquals(new Size(1920, 1080), SpsParser.parseNalu(SPS_1920x1080));
    }

    @Test
    public void interlacedSpsIsCroppedToo() throws Exception {
        assertEquals(new Size(1920, 1080), SpsParser.parseNalu(SPS_1920x1080_INTERLACED));
    }

    @Test(expected = IllegalArgumentException.class)
    public void spsWithoutStartCodeIsRejected() throws Exception {
        SpsParser.parseNalu(new byte[]{0x67, 0x42, 0x00, 0x1f});
    }

    @Test
    public void frameWithSpsPpsAndIdrIsSplitIntoNalus() {
        byte[] frame = {0, 0, 0, 1, 0x67, 0x42, 0, 0, 0, 1, 0x68, (byte) 0xce, 0, 0, 0, 1, 0x65, (byte) 0x88, 0x10};
        VideoFrame videoFrame = new VideoFrame(frame.length, 7L, frame);
        H264Utils.INSTANCE.markVideoFrame(videoFrame);
        assertEquals(101 /* NALU_TYPE_MIX */, videoFrame.getDataType());

        List<VideoFrame> nalus = H264Utils.INSTANCE.splitNalus(videoFrame);
        assertEquals(3, nalus.size());
        assertEquals(7 /* SPS */, nalus.get(0).getDataType());
        assertEquals(8 /* PPS */, nalus.get(1).getDataType());
        assertEquals(5 /* IDR */, nalus.get(2).getDataType());
        assertEquals(7L, nalus.get(2).getTimeStamp());
    }
}
