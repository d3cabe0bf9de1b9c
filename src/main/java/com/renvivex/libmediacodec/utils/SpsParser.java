/*
 * Reads the picture size from an H.264 sequence parameter set. parseNalu checks for an Annex B
 * start code, skips it and passes the rest of the bytes through a BitReader to parseSpsFields.
 * parseSpsFields walks the fields in bitstream order and reads most of them only to keep the bit
 * position right. It builds width and height from the macroblock counts and the cropping offsets.
 * The Exp-Golomb helpers decode the variable-length fields, and many values are logged at debug
 * level.
 */
package com.renvivex.libmediacodec.utils;

import android.util.Size;

import com.renvivex.log.loglib.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/** @noinspection ResultOfMethodCallIgnored*/
public class SpsParser {
    // 日志标签
    private static final String LOG_TAG = "SpsParser";

    // 解析SPS数据的核心方法
    private static Size parseSpsFields(BitReader reader) throws IOException {
        // NALU头字节
        reader.readBits(8);

        // 读取profile_idc和level_idc
        int profile_idc = (int) reader.readBits(8);
        Logger.debug(LOG_TAG, "profile_idc: " + profile_idc);

        // This byte holds the constraint_set flags and reserved bits between profile_idc and
        // level_idc, and it is skipped.
        reader.readBits(8);  // constraint_set flags

        int level_idc = (int) reader.readBits(8);
        Logger.debug(LOG_TAG, "level_idc: " + level_idc);

        // 跳过seq_parameter_set_id
        readUnsignedGolomb(reader);

        // The default of 1 (4:2:0) stands when the profile carries no chroma_format_idc, and it
        // chooses the crop units below.
        int chroma_format_idc = 1;

        // High Profile扩展字段

        if (profile_idc == 100 || profile_idc == 110 ||
                profile_idc == 122 || profile_idc == 244 ||
                profile_idc == 44 || profile_idc == 83 ||
                profile_idc == 86 || profile_idc == 118 ||
                profile_idc == 128 || profile_idc == 138) {

            // Only the listed profile_idc values carry chroma format, bit depth and scaling matrix
            // fields; for any other profile the next field is log2_max_frame_num_minus4.
            chroma_format_idc = readUnsignedGolomb(reader);
            if (chroma_format_idc == 3) {
                reader.readBit();  // separate_colour_plane_flag
            }

            readUnsignedGolomb(reader);  // bit_depth_luma_minus8
            readUnsignedGolomb(reader);  // bit_depth_chroma_minus8
            reader.readBit();   // qpprime_y_zero_transform_bypass_flag

            // 缩放矩阵
            if (reader.readBit() == 1) {
                // There are eight scaling lists, or twelve when chroma_format_idc is 3. Lists 0 to
                // 5 have 16 entries and the rest have 64. The values are discarded; the loop only
                // moves the reader past the lists.
                int count = (chroma_format_idc != 3) ? 8 : 12;
                for (int i = 0; i < count; i++) {
                    if (reader.readBit() == 1) {
                        int sizeOfScalingList = i < 6 ? 16 : 64;
                        int lastScale = 8;
                        int nextScale = 8;
                        for (int j = 0; j < sizeOfScalingList; j++) {
                            // A delta is read only while nextScale is nonzero. Once it reaches 0,
                            // the remaining entries use no bits.
                            if (nextScale != 0) {
                                int deltaScale = readSignedGolomb(reader);
                                // Adding 256 keeps the modulo non-negative: lastScale 8 with delta
                                // -10 gives (8-10+256)%256 = 254.
                                nextScale = (lastScale + deltaScale + 256) % 256;
                            }
                            lastScale = (nextScale == 0) ? lastScale : nextScale;
                        }
                    }
                }
            }
        }
        Logger.debug(LOG_TAG, "chroma_format_idc: " + chroma_format_idc);

        // 跳过核心宏块参数
        readUnsignedGolomb(reader);  // log2_max_frame_num_minus4
        // The type decides which fields follow; type 2 has none.
        int pic_order_cnt_type = readUnsignedGolomb(reader);

        // 图像顺序计数相关
        if (pic_order_cnt_type == 0) {
            readUnsignedGolomb(reader);  // log2_max_pic_order_cnt_lsb_minus4
        } else if (pic_order_cnt_type == 1) {
            reader.readBit();  // delta_pic_order_always_zero_flag
            readSignedGolomb(reader);   // offset_for_non_ref_pic
            readSignedGolomb(reader);   // offset_for_top_to_bottom_field
            int num_ref_frames_in_pic_order_cnt_cycle = readUnsignedGolomb(reader);
            for (int i = 0; i < num_ref_frames_in_pic_order_cnt_cycle; i++) {
                readSignedGolomb(reader); // offset_for_ref_frame
            }
        }

        // 参考帧数量
        readUnsignedGolomb(reader);       // max_num_ref_frames
        reader.readBit();          // gaps_in_frame_num_value_allowed_flag

        // 宏块尺寸参数（核心部分）
        int pic_width_in_mbs_minus1 = readUnsignedGolomb(reader);
        Logger.debug(LOG_TAG, "pic_width_in_mbs_minus1: " + pic_width_in_mbs_minus1);
        int pic_height_in_map_units_minus1 = readUnsignedGolomb(reader);
        Logger.debug(LOG_TAG, "pic_height_in_map_units_minus1: " + pic_height_in_map_units_minus1);

        // 帧场编码标志
        long frame_mbs_only_flag = reader.readBits(1);

        int chroma_sub_width_c = 1;
        // crop_unit_y is 1 for frame-only streams and 2 when fields are allowed, because map units
        // then count field-pair rows.
        int crop_unit_y = 2 - (int) frame_mbs_only_flag;

        // Example: pic_width_in_mbs_minus1 119 gives 120*16 = 1920, and
        // pic_height_in_map_units_minus1 67 with frame_mbs_only_flag 1 gives 68*1*16 = 1088.
        int width = (pic_width_in_mbs_minus1 + 1) * 16;
        int height = (pic_height_in_map_units_minus1 + 1) * crop_unit_y * 16;

        // Any failure from here on, such as running out of data, is logged and the uncropped size
        // is returned. Width and height change only after all four offsets have been read.
        try {
            if (frame_mbs_only_flag == 0) {
                reader.readBits(1);  // mb_adaptive_frame_field_flag
            }
            reader.readBits(1);  // direct_8x8_inference_flag

            if (reader.readBit() == 1) {
                // frame cropping flag
                int cropLeft = readUnsignedGolomb(reader);
                int cropRight = readUnsignedGolomb(reader);
                int cropTop = readUnsignedGolomb(reader);
                int cropBottom = readUnsignedGolomb(reader);
                Logger.debug(LOG_TAG, "frame_crop_left_offset: " + cropLeft);
                Logger.debug(LOG_TAG, "frame_crop_right_offset: " + cropRight);
                Logger.debug(LOG_TAG, "frame_crop_top_offset: " + cropTop);
                Logger.debug(LOG_TAG, "frame_crop_bottom_offset: " + cropBottom);
                // For 4:2:0 both units are doubled; for 4:2:2 width is doubled and crop_unit_y
                // keeps its frame/field value; for other formats the units are 1. Example: 1088
                // with a bottom offset of 4 in 4:2:0 frame-only gives 1088-4*2 = 1080.
                if (chroma_format_idc == 1) {
                    crop_unit_y *= 2;
                    chroma_sub_width_c = 2;
                } else if (chroma_format_idc != 2) {
                    crop_unit_y = 1;
                } else {
                    chroma_sub_width_c = 2;
                }
                width -= (cropLeft + cropRight) * chroma_sub_width_c;
                height -= (cropTop + cropBottom) * crop_unit_y;
            }
        } catch (Throwable e) {
            Logger.warn(LOG_TAG, "Error parsing frame cropping: " + e.getMessage());
        }
        Logger.debug(LOG_TAG, "Parsed width: " + width + ", height: " + height);
        return new Size(width, height);
    }

    public static Size parseNalu(byte[] sps) throws IOException {
        int startIndex = 0;

        // Data without a start code raises IllegalArgumentException, but an array too short for
        // the bytes tested raises ArrayIndexOutOfBoundsException.
        if (sps[0] == 0x00 && sps[1] == 0x00 && sps[2] == 0x00 && sps[3] == 0x01) {
            startIndex = 4; // 0x00, 0x00, 0x00, 0x01
        } else if (sps[0] == 0x00 && sps[1] == 0x00 && sps[2] == 0x01) {
            startIndex = 3; // 0x00, 0x00, 0x01
        } else {
            throw new IllegalArgumentException("Invalid SPS data: missing NALU start code");
        }
        for (int i = 0; i < sps.length; i++) {
            Logger.debug(LOG_TAG, "SPS byte[" + i + "]: " + Integer.toHexString(sps[i] & 0xFF));
        }
        // The stream starts at the NAL header byte, which parseSpsFields skips first.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(sps, startIndex, sps.length - startIndex);
        return parseSpsFields(new BitReader(inputStream));
    }

    // 从比特流中读取有符号指数哥伦布编码
    private static int readSignedGolomb(BitReader reader) throws IOException {
        int unsignedGolomb = readUnsignedGolomb(reader);
        // Maps the unsigned code k to a signed value: 0→0, 1→1, 2→-1, 3→2, 4→-2.
        return (unsignedGolomb % 2 == 0) ? -(unsignedGolomb / 2) : (unsignedGolomb + 1) / 2;
    }

    // 从比特流中读取无符号指数哥伦布编码
    private static int readUnsignedGolomb(BitReader reader) throws IOException {
        // The loop's readBit also takes the terminating 1 bit. Example: bits 00111 give two zeros
        // and then suffix 11 = 3, so the value is (1<<2)-1+3 = 6. A lone 1 gives 0.
        int numBits = 0;

        // 统计前导零
        while (reader.readBit() == 0 && numBits < 32) {
            numBits++;
        }

        // With 32 or more leading zeros the method returns -1, so the value never overflows an
        // int.
        if (numBits >= 32) {
            return -1; // 防止溢出
        }

        // 读取后续的位
        long value = (1L << numBits) - 1 + reader.readBits(numBits);

        return (int) value;
    }

    // 内部辅助类：比特位读取器
    private static class BitReader {
        private final java.io.ByteArrayInputStream stream;
        private int currentByte;
        /**
         * A value of 8 marks the byte as used up, so the first readBit fetches a new byte.
         */
        private int bitIndex = 8;

        BitReader(java.io.ByteArrayInputStream stream) {
            this.stream = stream;
        }

        /**
         * Bits come out most significant first. At end of stream this throws IOException, which
         * ends parsing on truncated data.
         */
        int readBit() throws IOException {
            if (bitIndex == 8) {
                currentByte = stream.read();
                if (currentByte == -1) throw new IOException("End of stream");
                bitIndex = 0;
            }
            int bit = (currentByte >> (7 - bitIndex)) & 0x01;
            bitIndex++;
            return bit;
        }

        /**
         * Reading zero bits reads nothing and returns 0.
         */
        long readBits(int numBits) throws IOException {
            long value = 0;
            for (int i = 0; i < numBits; i++) {
                value = (value << 1) | readBit();
            }
            return value;
        }
    }
}
