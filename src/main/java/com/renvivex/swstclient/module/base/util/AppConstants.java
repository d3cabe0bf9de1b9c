/*
 * Holds the app's shared constants in one interface, so every field is implicitly public static
 * final and can be read by name or by implementing AppConstants. Most fields are plain literals
 * grouped by prefix. Only ClarityOption holds logic: it maps a clarity option to a scale factor
 * and to a display label. SCALE_FACTOR is the one value computed at runtime; it asks ScaleConfig
 * once, when the interface is first initialized, and then feeds DIALOG_WIDTH_RATIO and
 * DIALOG_STYLE.
 */
package com.renvivex.swstclient.module.base.util;

/** 全局常量 */
public interface AppConstants {
    /**
     * Fields of nested interfaces get the same implicit public static final modifiers, so they are
     * read as AppConstants.VersionInfo.versionThreeOne.
     */
    interface VersionInfo {
        String versionThreeOne = "3.1.0";

        String versionThreeFour = "3.4.0";
    }

    /**
     * Any code that matches on a tag compares these exact literals, so their text and case must
     * change together with every place that matches on them.
     */
    interface FeatureTags {
        /** Mark Share TAG */
        String markShareTag = "MARK_SHARE";

        /** OTA tag */
        String otaUpdateTag = "OTAUpdate";

        String clarityFunTag = "Fun_Clarity";

        String feedbackFunTag = "Fun_Feedback";
    }

    /**
     * codeFourteen and codeFifteen have the same values as COMMAND_14 and COMMAND_15 below; one
     * switch cannot list both names as cases, because duplicate case labels do not compile.
     */
    interface CodeTable {
        int codeFourteen = 14;

        int codeFifteen = 15;
    }

    // region 清晰度相关常量
    class ClarityOption {
        /**
         * The option values run from 1 to 4, but both methods below accept any int and fall back
         * instead of throwing.
         */
        public static final String clarityOptionKey = "key_clarity_option";

        // 清晰度选项-普通
        public static final int clarityOrdinary = 1;

        // 清晰度选项-更清晰
        public static final int clarityBetter = 2;

        // 清晰度选项-超级清晰
        public static final int clarityExcellent = 3;

        // 清晰度选项-自动
        public static final int clarityAuto = 4;

        // 普通清晰度对应的比例
        public static final float ordinaryScale = 0.75f;

        // 更清晰对应的比例
        public static final float betterScale = 3.0f;

        // 超级清晰对应的比例
        public static final float excellentScale = 6.0f;

        /**
         * 通过清晰度大小选项，获取相应的清晰度比例大小
         *
         * @param clarityOption 清晰度大小选项
         * @return 相应的清晰度比例大小
         */
        public static float getClarityScale(int clarityOption) {
            // Options 2 and 4 and any unknown value all reach the default branch, so clarityAuto
            // and, for example, 9 both give betterScale 3.0f; only 1 gives 0.75f and only 3 gives
            // 6.0f.
            switch (clarityOption) {
                case clarityOrdinary:
                    return ordinaryScale;
                case clarityExcellent:
                    return excellentScale;
                case clarityBetter:
                default:
                    return betterScale;
            }
        }

        // 清晰度选项名称
        public static String getClarityLabel(int clarityOption) {
            // Unlike getClarityScale, this keeps clarityAuto apart and never folds an unknown
            // value into a known label: option 9 gives "UNKNOWN OPTION: 9".
            if (clarityOption == clarityOrdinary) {
                return "Ordinary";
            } else if (clarityOption == clarityBetter) {
                return "Better";
            } else if (clarityOption == clarityExcellent) {
                return "Excellent";
            } else if (clarityOption == clarityAuto) {
                return "Auto";
            } else {
                return "UNKNOWN OPTION: " + clarityOption;
            }
        }
    }
    // endregion

    byte SIGNAL_2 = 2;

    /**
     * Byte constants must stay within -128 to 127; the largest here is 118, and a literal above
     * 127 would not compile without an explicit cast.
     */
    byte SIGNAL_5 = 5;

    byte SIGNAL_11 = 11;

    byte SIGNAL_73 = 73;

    int SIZE_64K = 65536;

    int INDEX_0 = 0;

    int INDEX_4 = 4;

    int INDEX_7 = 7;

    int INDEX_1 = 1;

    int ERROR_MINUS_1 = -1;

    int ERROR_MINUS_100 = -100;

    int ERROR_MINUS_101 = -101;

    int ERROR_MINUS_102 = -102;

    int ERROR_MINUS_103 = -103;

    int ERROR_MINUS_104 = -104;

    int ERROR_MINUS_105 = -105;

    int ERROR_MINUS_120 = -120;

    /**
     * Groups such as COMMAND, ACTION, EVENT and STATUS reuse the same small numbers, so a value
     * alone does not show which group it came from.
     */
    byte COMMAND_0 = 0;

    byte COMMAND_1 = 1;

    byte COMMAND_3 = 3;

    byte COMMAND_4 = 4;

    byte COMMAND_5 = 5;

    byte COMMAND_6 = 6;

    byte COMMAND_7 = 7;

    byte COMMAND_8 = 8;

    byte COMMAND_9 = 9;

    byte COMMAND_10 = 10;

    byte COMMAND_11 = 11;

    byte COMMAND_12 = 12;

    byte COMMAND_13 = 13;

    /**
     * COMMAND_14_OLD and COMMAND_14 are both 14, so no value comparison can tell them apart; the
     * annotation only makes the compiler warn where the old name is used.
     */
    @Deprecated
    byte COMMAND_14_OLD = 14;

    byte COMMAND_14 = 14;

    byte COMMAND_15 = 15;

    byte COMMAND_16 = 16;

    byte ACTION_0 = 0;

    byte ACTION_1 = 1;

    byte ACTION_5 = 5;

    byte ACTION_101 = 101;

    byte ACTION_102 = 102;

    byte ACTION_105 = 105;

    byte ACTION_106 = 106;

    byte ACTION_109 = 109;

    byte ACTION_110 = 110;

    byte ACTION_111 = 111;

    byte ACTION_112 = 112;

    byte ACTION_13 = 13;

    byte ACTION_114 = 114;

    byte ACTION_15 = 15;

    byte ACTION_118 = 118;

    byte ACTION_18 = 18;

    byte EXTRA_66 = 66;

    byte EXTRA_67 = 67;

    byte EVENT_1 = 1;

    byte EVENT_2 = 2;

    byte EVENT_3 = 3;

    byte EVENT_4 = 4;

    byte EVENT_5 = 5;

    byte EVENT_6 = 6;

    byte EVENT_7 = 7;

    byte EVENT_8 = 8;

    byte EVENT_9 = 9;

    byte EVENT_10 = 10;

    byte EVENT_11 = 11;

    byte EVENT_12 = 12;

    byte EVENT_13 = 13;

    byte EVENT_15 = 15;

    byte REPLY_1 = 1;

    byte REPLY_101 = 101;

    byte REPLY_102 = 102;

    byte TYPE_2 = 2;

    byte TYPE_21 = 21;

    byte TYPE_22 = 22;

    byte TYPE_23 = 23;

    byte TYPE_24 = 24;

    byte TYPE_25 = 25;

    byte TYPE_26 = 26;

    byte TYPE_27 = 27;

    byte TYPE_28 = 28;

    byte TYPE_29 = 29;

    byte LEVEL_3 = 3;

    byte LEVEL_4 = 4;

    byte INPUT_61 = 61;

    byte INPUT_62 = 62;

    byte INPUT_63 = 63;

    byte INPUT_101 = 101;

    byte STATUS_1 = 1;

    byte STATUS_2 = 2;

    byte STATUS_3 = 3;

    byte STATUS_4 = 4;

    byte STATUS_102 = 102;

    byte STATUS_103 = 103;

    byte STATUS_105 = 105;

    byte STATUS_111 = 111;

    byte STATUS_112 = 112;

    byte STATUS_10 = 10;

    byte STATUS_113 = 113;

    byte STATUS_12 = 12;

    byte NOTICE_1 = 1;

    byte NOTICE_3 = 3;

    byte NOTICE_4 = 4;

    byte NOTICE_6 = 6;

    byte NOTICE_7 = 7;

    byte NOTICE_8 = 8;

    byte NOTICE_14 = 14;

    byte NOTICE_102 = 102;

    byte NOTICE_109 = 109;

    byte NOTICE_110 = 110;

    byte NOTICE_111 = 111;

    byte NOTICE_112 = 112;

    byte NOTICE_113 = 113;

    byte NOTICE_15 = 15;

    byte NOTICE_115 = 115;

    byte REQUEST_1 = 1;

    byte REQUEST_2 = 2;

    byte REQUEST_4 = 4;

    byte REQUEST_101 = 101;

    byte REQUEST_102 = 102;

    byte REQUEST_103 = 103;

    byte REQUEST_104 = 104;

    byte REQUEST_5 = 5;

    byte REQUEST_105 = 105;

    byte REQUEST_6 = 6;

    byte REQUEST_106 = 106;

    byte RESPONSE_1 = 1;

    byte RESPONSE_2 = 2;

    byte RESPONSE_3 = 3;

    byte RESPONSE_5 = 5;

    byte RESPONSE_6 = 6;

    byte RESPONSE_101 = 101;

    byte RESPONSE_103 = 103;

    byte CONTROL_1 = 1;

    byte CONTROL_2 = 2;

    byte CONTROL_101 = 101;

    byte CONTROL_103 = 103;

    byte CONTROL_4 = 4;

    byte CONTROL_104 = 104;

    byte CONTROL_105 = 105;

    byte CONTROL_5 = 5;

    byte QUERY_1 = 1;

    byte QUERY_101 = 101;

    byte STATE_1 = 1;

    byte STATE_101 = 101;

    byte STATE_2 = 2;

    byte STATE_102 = 102;

    byte STATE_103 = 103;

    byte STATE_4 = 4;

    byte STATE_5 = 5;

    byte STATE_105 = 105;

    byte MODE_0 = 0;

    byte MODE_1 = 1;

    byte MODE_2 = 2;

    byte MODE_3 = 3;

    byte MODE_4 = 4;

    byte MODE_5 = 5;

    byte MODE_6 = 6;

    byte MODE_7 = 7;

    byte MODE_8 = 8;

    byte MODE_9 = 9;

    byte MODE_16 = 16;

    byte MODE_17 = 17;

    byte MODE_18 = 18;

    byte MODE_19 = 19;

    byte MODE_20 = 20;

    int COUNT_1 = 1;

    String KEY_SHARE = "key_share";

    int SIDE_1 = 1;

    int SIDE_2 = 2;

    int REMOTE_1 = 1;

    String REMOTE_SCREEN = "remote_screen";

    String ANDROID_SENDER_ID = "android_sender_id";

    int SENDER_1 = 1;

    int SENDER_2 = 2;

    int SENDER_3 = 3;

    int SENDER_5 = 5;

    int PRIORITY_1 = 1;

    int ORDER_MINUS_1 = -1;

    int ORDER_1 = 1;

    int ORDER_2 = 2;

    int ORDER_3 = 3;

    int ORDER_4 = 4;

    int ORDER_5 = 5;

    int MESSAGE_273 = 273;

    int MESSAGE_274 = 274;

    int MESSAGE_275 = 275;

    int MESSAGE_276 = 276;

    int MESSAGE_277 = 277;

    int MESSAGE_278 = 278;

    int STEP_1 = 1;

    int STEP_2 = 2;

    int STEP_3 = 3;

    int COUNT_10 = 10;

    // region Application KEY-VALUE键值对
    String KEY_MODIFY_DEVICE_NAME = "key_modify_device_name";

    /**
     * Lookups match on the string literal, not on the field name, so renaming a field keeps the
     * key while editing its text changes the key.
     */
    String DEVICE_NAME = "device_name";

    String KEY_IS_LOGIN = "key_is_login";

    String KEY_IS_HANDLE_UEP = "key_is_handle_uep";

    String KEY_IS_PRIVACY_POLICY_ON = "key_is_privacy_policy_on";

    String KEY_IS_UEP_ON = "key_is_uep_on";

    String KEY_RELAY_PERFORMANCE_MONITORING = "key_relay_performance_monitoring";

    String DESKTOP_DEBUG_MODE = "desktop_debug_mode";

    String KEY_PRIVACY_POLICY_VERSION = "key_privacy_policy_version";

    String KEY_USER_AGREEMENT_VERSION = "key_user_agreement_version";

    String KEY_UEP_VERSION = "key_uep_version";

    String LOCATION_NOTICE_SHOW = "location_notice_show";

    String LOCATION_NOTICE_TURN_ON = "location_notice_turn_on";

    String AUDIO_NOTICE_SHOW = "audio_notice_show";

    String KEY_TEST1 = "key_test1";

    String KEY_TEST2 = "key_test2";

    String KEY_TEST3 = "key_test3";
    // endregion

    int PAGE_1 = 1;

    int PAGE_2 = 2;

    int PAGE_3 = 3;

    int PAGE_11 = 11;

    int PAGE_40 = 40;

    String ADVANCED_CODE = "advanced_code";

    /**
     * This is not a compile-time constant, so it is computed once, when AppConstants is
     * initialized, and the choice between 0.5F and 0.9F then holds for the life of the process. If
     * that happens before the app context is set, useReducedScale returns false and 0.9F stays in
     * force even on a large screen.
     */
    float SCALE_FACTOR = ScaleConfig.useReducedScale() ? 0.5F : 0.9F;

    /** The dialogs' width as a share of the screen width. */
    float DIALOG_WIDTH_RATIO = SCALE_FACTOR;

    /** The width ratio applied to the desktop screen's dialogs. */
    float DIALOG_STYLE = SCALE_FACTOR;

    /** Dialogs take half the width on large screens. */
    class ScaleConfig {
        private ScaleConfig() {
        }

        /**
         * The null check runs first, so VendorDeviceUtil.isLargeScreen is called only once a
         * context exists; both checks must pass to get the reduced scale.
         */
        public static boolean useReducedScale() {
            return app.AppContext.getInstance().getContext() != null && VendorDeviceUtil.isLargeScreen();
        }
    }

    int OPTION_1 = 1;

    /**
     * BIT_1, BIT_2, BIT_4 and BIT_8 are single-bit masks that can be OR-ed together, e.g. BIT_1 |
     * BIT_4 is 5; OR-ing bytes produces an int, and BIT_16 is already declared as an int.
     */
    byte BIT_1 = 1;

    byte BIT_2 = 2;

    byte BIT_4 = 4;

    byte BIT_8 = 8;

    int BIT_16 = 16;

    int NUMBER_9 = 9;

    int NUMBER_6 = 6;

    int NUMBER_5000 = 5000;

    int NUMBER_0 = 0;

    int ITEM_1 = 1;

    int ITEM_2 = 2;

    int ITEM_3 = 3;

    int ITEM_4 = 4;

    int ITEM_5 = 5;

    int ITEM_6 = 6;

    int ITEM_7 = 7;

    int FLAG_0 = 0;

    int FLAG_1 = 1;

    int RANK_1 = 1;

    int RANK_2 = 2;

    int RANK_3 = 3;

    int RANK_4 = 4;
}
