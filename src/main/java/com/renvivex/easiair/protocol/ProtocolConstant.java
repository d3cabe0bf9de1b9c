/*
 * Maps a pair of integers, a command type and a command id, to the Java class used for that
 * message, and holds the numbers that go with it. Each nested holder class owns one command type:
 * it declares the type number and its command ids, and fills a static sRouterMap from id to class
 * in its own static initializer. The outer static initializer collects those maps into sTypeMap
 * keyed by type, and getClass looks up the type first, then the id. An id missing from a known
 * type resolves to Message, while an unknown type throws. Version numbers and a connect timeout
 * are also kept here.
 */
package com.renvivex.easiair.protocol;

import com.renvivex.easiair.protocol.airplay.AirplayState;
import com.renvivex.easiair.protocol.airplay.BonjourRequest;
import com.renvivex.easiair.protocol.airplay.BonjourResponse;
import com.renvivex.easiair.protocol.byod.ByodFunResponse;
import com.renvivex.easiair.protocol.byod.ByodPrepareRequest;
import com.renvivex.easiair.protocol.byod.ControlRequest;
import com.renvivex.easiair.protocol.byod.DeviceListRequest;
import com.renvivex.easiair.protocol.byod.DeviceListResponse;
import com.renvivex.easiair.protocol.connect.ActiveState;
import com.renvivex.easiair.protocol.connect.BaseGranted;
import com.renvivex.easiair.protocol.connect.ConnectRequest;
import com.renvivex.easiair.protocol.connect.ConnectResponse;
import com.renvivex.easiair.protocol.connect.FlexibleMessage;
import com.renvivex.easiair.protocol.connect.FullScreenMessage;
import com.renvivex.easiair.protocol.connect.GrantedRequest;
import com.renvivex.easiair.protocol.connect.LockModeChangeMessage;
import com.renvivex.easiair.protocol.connect.LockState;
import com.renvivex.easiair.protocol.connect.ReportRequest;
import com.renvivex.easiair.protocol.connect.UndefinedMessage;
import com.renvivex.easiair.protocol.connect.WindowCount;
import com.renvivex.easiair.protocol.file.FileTransferMessage;
import com.renvivex.easiair.protocol.file.FileUploadRequest;
import com.renvivex.easiair.protocol.file.wildshare.FileShareCommand;
import com.renvivex.easiair.protocol.file.wildshare.FileShareMessage;
import com.renvivex.easiair.protocol.file.wildshare.FileShareResponse;
import com.renvivex.easiair.protocol.file.wildshare.FileShareUploadResponse;
import com.renvivex.easiair.protocol.file.wildshare.ProgressMessage;
import com.renvivex.easiair.protocol.file.wildshare.TransferResultMessage;
import com.renvivex.easiair.protocol.heartbeat.HeartBeatMessage;
import com.renvivex.easiair.protocol.image.ImageLoadResponse;
import com.renvivex.easiair.protocol.image.ImageRotateBase;
import com.renvivex.easiair.protocol.image.ImageScaleBase;
import com.renvivex.easiair.protocol.image.ImageShowRequest;
import com.renvivex.easiair.protocol.image.MultiImageLoadResponse;
import com.renvivex.easiair.protocol.image.MultiImageRequest;
import com.renvivex.easiair.protocol.image.MultiImageResponse;
import com.renvivex.easiair.protocol.image.MultiImageSupportCount;
import com.renvivex.easiair.protocol.media.MediaIdentify;
import com.renvivex.easiair.protocol.media.MediaPlayTime;
import com.renvivex.easiair.protocol.media.MediaProgress;
import com.renvivex.easiair.protocol.media.MediaTransformRequest;
import com.renvivex.easiair.protocol.media.MediaVolumn;
import com.renvivex.easiair.protocol.remotecontrol.InputText;
import com.renvivex.easiair.protocol.remotecontrol.RemoteControlRequest;
import com.renvivex.easiair.protocol.remotecontrol.RemoteControlResponse;
import com.renvivex.easiair.protocol.remotecontrol.UdpKeyCode;
import com.renvivex.easiair.protocol.remotecontrol.UdpKeyDirection;
import com.renvivex.easiair.protocol.remotecontrol.UdpKeyFunction;
import com.renvivex.easiair.protocol.remotecontrol.UdpKeyVolume;
import com.renvivex.easiair.protocol.remotecontrol.UdpPoint;
import com.renvivex.easiair.protocol.remotedesktop.CastStartRequest;
import com.renvivex.easiair.protocol.remotedesktop.MarkModeMessage;
import com.renvivex.easiair.protocol.remotedesktop.MarkStateMessage;
import com.renvivex.easiair.protocol.remotedesktop.MirrorServerInfo;
import com.renvivex.easiair.protocol.remotedesktop.RedirectMessage;
import com.renvivex.easiair.protocol.remotedesktop.RelayConfigRequest;
import com.renvivex.easiair.protocol.remotedesktop.RemoteDesktopRequest;
import com.renvivex.easiair.protocol.remotedesktop.RemoteDesktopResponse;
import com.renvivex.easiair.protocol.screen.DesireEncodeParams;
import com.renvivex.easiair.protocol.screen.FullScreenRequest;
import com.renvivex.easiair.protocol.screen.MirrorStartStatisticsMessage;
import com.renvivex.easiair.protocol.screen.PptOperateMessage;
import com.renvivex.easiair.protocol.screen.PptStatusMessage;
import com.renvivex.easiair.protocol.screen.ScreenPreviewRequest;
import com.renvivex.easiair.protocol.screen.ScreenRotateMessage;
import com.renvivex.easiair.protocol.screen.ScreenShareRequest;
import com.renvivex.easiair.protocol.screen.ScreenShareResponse;
import com.renvivex.easiair.protocol.screen.ScreenShareWindowDirection;
import com.renvivex.easiair.protocol.screen.TouchPassBack;
import com.renvivex.easiair.protocol.screen.TouchbackPortResponse;
import com.renvivex.easiair.protocol.screen.ViewClientMessage;
import com.renvivex.easiair.protocol.volume.VolumeChangedNotification;
import com.renvivex.easiair.protocol.volume.VolumeGetRequest;
import com.renvivex.easiair.protocol.volume.VolumeMonitorRequest;
import com.renvivex.easiair.protocol.volume.VolumeMonitorResponse;
import com.renvivex.easiair.protocol.volume.VolumeResponse;
import com.renvivex.easiair.protocol.volume.VolumeSetRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Declares only static members, so it is used without instances, and final stops it from being
 * subclassed.
 */
public final class ProtocolConstant {

    /**
     * Current protocol version. The ProtocolHistory values count up to this same number.
     */
    public static final int PROTOCOL_VERSION = 73;
    /**
     * Sits below every ProtocolHistory entry: the history starts at 61, one above this value of
     * 60.
     */
    public static final int PROTOBUF_START_VERSION = 60;

    /**
     * Two-level routing table. The outer key is a command type, and each value is that holder's
     * sRouterMap keyed by command id. HashMap.put stores the inner maps by reference, so an entry
     * added to a holder's sRouterMap is also visible through this table. It is a plain HashMap
     * with no synchronization, and it is filled once by the static block below during class
     * initialization.
     */
    public static Map<Integer, Map<Integer, Class>> sTypeMap = new HashMap<>();

    static {
        // Reading a holder's sRouterMap, which is not a constant, starts that holder's class
        // initialization, so its static block has already filled the inner map when it is stored
        // here. The COMMAND_TYPE values are compile-time constants and do not start it by
        // themselves. Fifteen types are registered: 0, 1, 3 to 9, 11, 14 and 18 to 21. Any other
        // number, such as 2, makes getClass throw.
        sTypeMap.put(HeartBeat.COMMAND_TYPE_HEARTBEAT, HeartBeat.sRouterMap);
        sTypeMap.put(Connect.COMMAND_TYPE_CONNECT, Connect.sRouterMap);
        sTypeMap.put(AirplayCast.COMMAND_TYPE_AIRPLAY_CAST, AirplayCast.sRouterMap);
        sTypeMap.put(TalretecCast.COMMAND_TYPE_TALRETEC_CAST, TalretecCast.sRouterMap);
        sTypeMap.put(CameraCast.COMMAND_TYPE_CAMERA_CAST, CameraCast.sRouterMap);
        sTypeMap.put(FileTransfer.COMMAND_TYPE_FILE_TRANSFER, FileTransfer.sRouterMap);
        sTypeMap.put(WildlyFileShare.COMMAND_TYPE_WILDFLY_FILE_SHARE, WildlyFileShare.sRouterMap);
        sTypeMap.put(ImageCast.COMMAND_TYPE_IMAGE_CAST, ImageCast.sRouterMap);
        sTypeMap.put(MultiImageCast.COMMAND_TYPE_MULTI_IMAGE_CAST, MultiImageCast.sRouterMap);
        sTypeMap.put(RemoteControl.COMMAND_TYPE_REMOTE_CONTROL, RemoteControl.sRouterMap);
        sTypeMap.put(RemoteDesktop.COMMAND_TYPE_REMOTE_DESKTOP, RemoteDesktop.sRouterMap);
        sTypeMap.put(VideoCast.COMMAND_TYPE_MEDIA_CAST, VideoCast.sRouterMap);
        sTypeMap.put(Byod.COMMAND_TYPE_BYOD, Byod.sRouterMap);
        sTypeMap.put(ScreenGroup.COMMAND_TYPE_SCREEN_GROUP, ScreenGroup.sRouterMap);
        // Type numbers must stay distinct across holders. HashMap.put with an existing key would
        // replace the earlier inner map, and that holder's ids would then stop resolving.
        sTypeMap.put(VolumeControl.COMMAND_TYPE_VOLUME_CONTROL, VolumeControl.sRouterMap);
    }

    /**
     * Type 0 has a single id, also 0, so getClass(0, 0) returns HeartBeatMessage and any other id
     * under type 0 returns Message.
     */
    public static final class HeartBeat {
        public static final int COMMAND_TYPE_HEARTBEAT = 0;
        public static final int COMMAND_ID_HEARTBEAT = 0;

        /**
         * Every holder declares a map like this one. Its keys are command ids, which are unique
         * only within the holder, so the same number can mean different messages under different
         * types.
         */
        public static Map<Integer, Class> sRouterMap = new HashMap<>();

        static {
            sRouterMap.put(HeartBeat.COMMAND_ID_HEARTBEAT, HeartBeatMessage.class);
        }
    }

    /**
     * Type 1. Only ids put into sRouterMap resolve to a specific class. The declared ids 2, 7, 8,
     * 13, 102 and 117 have no entry, so getClass returns Message for them.
     */
    public static final class Connect {

        public static final int COMMAND_TYPE_CONNECT = 1;
        public static final int COMMAND_ID_C2R_CONNECT_REQUEST = 1;
        public static final int COMMAND_ID_C2R_CONNECT_INTERRUPT = 2;
        public static final int COMMAND_ID_C2R_REQUEST_FULL_SCREEN = 5;
        public static final int COMMAND_ID_C2R_START_KEEP_ALIVE = 7;
        public static final int COMMAND_ID_C2R_STOP_KEEP_ALIVE = 8;
        public static final int COMMAND_ID_C2R_ADMIN_CONTROL_MESSAGE = 15;
        public static final int COMMAND_ID_C2R_EXIT_CONTROL_MODE = 13;

        public static final int COMMAND_ID_C2R_CONTROL_LOCK_STATE = 18;
        /**
         * The ids 66 and 67 stand apart from both the low range and the 101-and-up range used by
         * the other ids of this type. Both resolve to FlexibleMessage.
         */
        public static final int COMMAND_ID_C2R_FLEXIBLE_MESSAGE = 66;
        public static final int COMMAND_ID_R2C_FLEXIBLE_MESSAGE = 67;
        public static final int COMMAND_ID_R2C_CONNECT_RESPONSE = 101;
        public static final int COMMAND_ID_R2C_DISCONNECT = 102;
        public static final int COMMAND_ID_R2C_REPORT_FULL_SCREEN_STATE = 105;
        public static final int COMMAND_ID_R2C_REPORT_WINDOW_COUNT = 106;
        public static final int COMMAND_ID_R2C_REPORT_ACTIVE_STATE = 109;
        public static final int COMMAND_ID_R2C_REPORT_SCREEN_LOCK_STATE = 110;
        public static final int COMMAND_ID_R2C_REPORT_MESSAGE = 111;
        public static final int COMMAND_ID_R2C_REPORT_CONTROL_STATE = 112;
        public static final int COMMAND_ID_R2C_REPORT_DEVICE_STATE = 114;
        public static final int COMMAND_ID_R2C_REPORT_MOUSE_STATE = 117;
        public static final int COMMAND_ID_R2C_REPORT_LOCK_STATE = 118;

        public static Map<Integer, Class> sRouterMap = new HashMap<>();

        static {
            sRouterMap.put(COMMAND_ID_C2R_CONNECT_REQUEST, ConnectRequest.class);
            sRouterMap.put(COMMAND_ID_R2C_CONNECT_RESPONSE, ConnectResponse.class);
            // Some classes serve two ids: FullScreenMessage for 5 and 105, LockModeChangeMessage
            // for 18 and 118, and FlexibleMessage for 66 and 67. Code that needs the exact meaning
            // must check the command id as well as the decoded class.
            sRouterMap.put(COMMAND_ID_C2R_REQUEST_FULL_SCREEN, FullScreenMessage.class);
            sRouterMap.put(COMMAND_ID_R2C_REPORT_FULL_SCREEN_STATE, FullScreenMessage.class);
            sRouterMap.put(COMMAND_ID_R2C_REPORT_WINDOW_COUNT, WindowCount.class);
            sRouterMap.put(COMMAND_ID_R2C_REPORT_ACTIVE_STATE, ActiveState.class);
            sRouterMap.put(COMMAND_ID_R2C_REPORT_SCREEN_LOCK_STATE, LockState.class);
            // Id 111 has its own entry and resolves to UndefinedMessage, whereas an id with no
            // entry falls back to Message in getClass.
            sRouterMap.put(COMMAND_ID_R2C_REPORT_MESSAGE, UndefinedMessage.class);
            sRouterMap.put(COMMAND_ID_R2C_REPORT_CONTROL_STATE, GrantedRequest.class);
            sRouterMap.put(COMMAND_ID_R2C_REPORT_DEVICE_STATE, ReportRequest.class);
            // Id 15 resolves to BaseGranted and id 112 to GrantedRequest. These are separate
            // entries with different classes.
            sRouterMap.put(COMMAND_ID_C2R_ADMIN_CONTROL_MESSAGE, BaseGranted.class);
            sRouterMap.put(COMMAND_ID_R2C_REPORT_LOCK_STATE, LockModeChangeMessage.class);
            sRouterMap.put(COMMAND_ID_C2R_CONTROL_LOCK_STATE, LockModeChangeMessage.class);
            sRouterMap.put(COMMAND_ID_C2R_FLEXIBLE_MESSAGE, FlexibleMessage.class);
            sRouterMap.put(COMMAND_ID_R2C_FLEXIBLE_MESSAGE, FlexibleMessage.class);
        }
    }

    /**
     * Type 5. The ids 105 and 2 are declared but have no entries, so they resolve to Message.
     */
    public static final class AirplayCast {

        public static final int COMMAND_TYPE_AIRPLAY_CAST = 5;

        public static final int COMMAND_ID_C2R_REQUEST_BONJOUR_INFO = 1;
        public static final int COMMAND_ID_R2C_RESPONSE_BONJOUR_INFO = 101;

        public static final int COMMAND_R2C_REQUEST_CLIENT_CAST = 105;

        public static final int COMMAND_C2R_STOP_CAST = 2;
        /**
         * This id has the same number as the type, 5. Types and ids are kept in separate key
         * spaces, types in sTypeMap and ids in sRouterMap, so getClass(5, 5) returns BaseResponse.
         */
        public static final int COMMAND_C2R_REPORT_CAST_FAILED = 5;
        public static final int COMMAND_R2C_REPORT_AIRPLAY_STATE = 104;

        public static Map<Integer, Class> sRouterMap = new HashMap<>();

        static {
            sRouterMap.put(COMMAND_ID_C2R_REQUEST_BONJOUR_INFO, BonjourRequest.class);
            sRouterMap.put(COMMAND_ID_R2C_RESPONSE_BONJOUR_INFO, BonjourResponse.class);
            sRouterMap.put(COMMAND_R2C_REPORT_AIRPLAY_STATE, AirplayState.class);
            sRouterMap.put(COMMAND_C2R_REPORT_CAST_FAILED, BaseResponse.class);
        }
    }

    /**
     * Type 6. Of its declared ids, 1, 3, 10, 108, 112 and 113 have no entry and resolve to
     * Message. Every other id has its own mapped class.
     */
    public static final class TalretecCast {

        public static final int COMMAND_TYPE_TALRETEC_CAST = 6;

        /**
         * Paired ids here often differ by 100, as with 1 and 101 or 2 and 102. This is only a
         * numbering pattern: getClass treats each id on its own.
         */
        public static final int COMMAND_ID_C2R_REJECT_SERVER_INVITE = 1;
        public static final int COMMAND_ID_R2C_INVITE_CLIENT_CAST = 101;

        public static final int COMMAND_ID_C2R_REQUEST_CAST = 2;
        public static final int COMMAND_ID_R2C_RESPONSE_CAST = 102;

        public static final int COMMAND_ID_R2C_STOP_CAST = 103;
        public static final int COMMAND_ID_C2R_STOP_CAST = 3;

        public static final int COMMAND_ID_R2C_CHANGE_PARAMETERS = 105;

        public static final int COMMAND_ID_C2R_CHANGE_WINDOW_DIRECTION = 4;

        public static final int COMMAND_ID_C2R_TOUCH_BACK = 6;
        public static final int COMMAND_ID_R2C_RESPONSE_TOUCH_BACK = 106;

        public static final int COMMAND_ID_C2R_FILL_SCREEN = 7;

        public static final int COMMAND_ID_C2R_PPT_MODE = 9;
        public static final int COMMAND_ID_R2C_PPT_OP = 110;

        public static final int COMMAND_ID_C2R_REFUSE_PREVIEW = 10;
        public static final int COMMAND_ID_R2C_REQUEST_PREVIEW = 111;
        public static final int COMMAND_ID_R2C_EXIT_PREVIEW = 112;

        public static final int COMMAND_ID_C2R_ROTATE_PREVIEW = 11;

        /**
         * Id 12 resolves to SinglePort, the same class ScreenGroup uses for its id 103.
         */
        public static final int COMMAND_ID_C2R_CTCP_PORT = 12;

        public static final int COMMAND_ID_R2C_REQUEST_KEY_FRAME = 113;
        public static final int COMMAND_ID_R2C_INPUT_METHOD_STATE = 108;

        public static final int COMMAND_ID_R2C_RESPONSE_STATISTICS = 114;

        public static Map<Integer, Class> sRouterMap = new HashMap<>();

        static {
            // The entries use names qualified with TalretecCast. Inside this nested class, the
            // unqualified names would refer to the same constants.
            sRouterMap.put(TalretecCast.COMMAND_ID_R2C_INVITE_CLIENT_CAST, ViewClientMessage.class);
            sRouterMap.put(TalretecCast.COMMAND_ID_C2R_REQUEST_CAST, ScreenShareRequest.class);
            sRouterMap.put(TalretecCast.COMMAND_ID_R2C_RESPONSE_CAST, ScreenShareResponse.class);
            // Id 103 resolves to CloseBaseResponse. That class is also used for 103 in types 4 and
            // 7, 102 in types 3 and 9, and 113 in type 8.
            sRouterMap.put(TalretecCast.COMMAND_ID_R2C_STOP_CAST, CloseBaseResponse.class);
            sRouterMap.put(TalretecCast.COMMAND_ID_C2R_CHANGE_WINDOW_DIRECTION, ScreenShareWindowDirection.class);
            sRouterMap.put(TalretecCast.COMMAND_ID_R2C_CHANGE_PARAMETERS, DesireEncodeParams.class);
            sRouterMap.put(TalretecCast.COMMAND_ID_C2R_TOUCH_BACK, TouchPassBack.class);
            sRouterMap.put(TalretecCast.COMMAND_ID_R2C_RESPONSE_TOUCH_BACK, TouchbackPortResponse.class);
            sRouterMap.put(TalretecCast.COMMAND_ID_C2R_FILL_SCREEN, FullScreenRequest.class);
            sRouterMap.put(TalretecCast.COMMAND_ID_C2R_PPT_MODE, PptStatusMessage.class);
            sRouterMap.put(TalretecCast.COMMAND_ID_R2C_PPT_OP, PptOperateMessage.class);
            sRouterMap.put(TalretecCast.COMMAND_ID_R2C_REQUEST_PREVIEW, ScreenPreviewRequest.class);
            sRouterMap.put(TalretecCast.COMMAND_ID_C2R_ROTATE_PREVIEW, ScreenRotateMessage.class);
            sRouterMap.put(TalretecCast.COMMAND_ID_C2R_CTCP_PORT, SinglePort.class);
            sRouterMap.put(TalretecCast.COMMAND_ID_R2C_RESPONSE_STATISTICS, MirrorStartStatisticsMessage.class);
        }
    }

    /**
     * Type 7 reuses the ids 2, 102, 103 and 4 with the same classes as TalretecCast, so only the
     * type number tells these messages apart from type 6 ones. Ids 3 and 106 are declared without
     * entries and resolve to Message.
     */
    public static final class CameraCast {

        public static final int COMMAND_TYPE_CAMERA_CAST = 7;
        public static final int COMMAND_ID_C2R_REQUEST_CAMERA_CAST = 2;
        public static final int COMMAND_ID_R2C_RESPONSE_CAMERA_CAST = 102;
        public static final int COMMAND_ID_C2R_STOP_CAMERA_CAST = 3;
        public static final int COMMAND_ID_R2C_STOP_CAMERA_CAST = 103;
        public static final int COMMAND_ID_C2R_CHANGE_ORIENTATION = 4;
        public static final int COMMAND_ID_R2C_RESOLUTION_CHANGED = 105;
        public static final int COMMAND_ID_R2C_REQUEST_KEY_FRAME = 106;

        public static Map<Integer, Class> sRouterMap = new HashMap<>();

        static {
            sRouterMap.put(CameraCast.COMMAND_ID_C2R_REQUEST_CAMERA_CAST, ScreenShareRequest.class);
            sRouterMap.put(CameraCast.COMMAND_ID_R2C_RESPONSE_CAMERA_CAST, ScreenShareResponse.class);
            sRouterMap.put(CameraCast.COMMAND_ID_R2C_STOP_CAMERA_CAST, CloseBaseResponse.class);
            sRouterMap.put(CameraCast.COMMAND_ID_C2R_CHANGE_ORIENTATION, ScreenShareWindowDirection.class);
            // Id 105 resolves to WindowSize here, whereas the same number under type 6 resolves to
            // DesireEncodeParams.
            sRouterMap.put(CameraCast.COMMAND_ID_R2C_RESOLUTION_CHANGED, WindowSize.class);
        }
    }

    /**
     * Type 11. Ids 2 and 4 have no entries and resolve to Message.
     */
    public static class FileTransfer {

        public static final int COMMAND_TYPE_FILE_TRANSFER = 11;
        public static final int COMMAND_ID_C2R_REQUEST_UPLOAD_FILE = 1;
        public static final int COMMAND_ID_R2C_RESPONSE_UPLOAD_FILE = 101;
        public static final int COMMAND_ID_C2R_CANCEL_FILE_UPLOAD = 2;
        public static final int COMMAND_ID_R2C_REPORT_AUTHORITY_RESULT = 103;
        public static final int COMMAND_ID_C2R_REQUEST_LCX_INFO = 4;
        public static final int COMMAND_ID_R2C_RESPONSE_LCX_INFO = 104;
        public static final int COMMAND_ID_C2R_ACCEPT_FILE_SHARE = 5;
        public static final int COMMAND_ID_R2C_REQUEST_FILE_SHARE = 105;

        public static Map<Integer, Class> sRouterMap = new HashMap<>();

        static {
            sRouterMap.put(FileTransfer.COMMAND_ID_C2R_REQUEST_UPLOAD_FILE,
                    FileUploadRequest.class);
            // Ids 101 and 103 both resolve to the generic BaseResponse, and ids 5 and 105 both
            // resolve to FileTransferMessage. A handler has to branch on the id to tell them
            // apart.
            sRouterMap.put(FileTransfer.COMMAND_ID_R2C_RESPONSE_UPLOAD_FILE,
                    BaseResponse.class);
            sRouterMap.put(FileTransfer.COMMAND_ID_R2C_REPORT_AUTHORITY_RESULT,
                    BaseResponse.class);
            // LcxServerResponse is the class for 104 here, for 106 under type 9, for 105 under
            // type 14 and for 115 under type 8. The matching request ids 4, 6, 5 and 15 have no
            // entries in any of those types.
            sRouterMap.put(FileTransfer.COMMAND_ID_R2C_RESPONSE_LCX_INFO,
                    LcxServerResponse.class);
            sRouterMap.put(FileTransfer.COMMAND_ID_R2C_REQUEST_FILE_SHARE,
                    FileTransferMessage.class);
            sRouterMap.put(FileTransfer.COMMAND_ID_C2R_ACCEPT_FILE_SHARE,
                    FileTransferMessage.class);
        }
    }

    /**
     * Type 20. All seven of its ids have entries, so no id declared here falls back to Message.
     */
    public static class WildlyFileShare {
        public static final int COMMAND_TYPE_WILDFLY_FILE_SHARE = 20;
        public static final int COMMAND_ID_C2R_REQUEST_UPLOAD = 1;
        public static final int COMMAND_ID_R2C_RESPONSE_UPLOAD = 101;
        /**
         * Ids 2 and 3 have no direction prefix in their names. Each maps to one class, and
         * getClass takes no sender argument that could tell the directions apart.
         */
        public static final int COMMAND_ID_BOTH_COMMAND = 2;
        public static final int COMMAND_ID_R2C_NOTIFY_DOWNLOAD = 102;
        /**
         * The progress id is 30, outside the 1 to 4 and 101 to 102 ranges that the other ids of
         * this type use.
         */
        public static final int COMMAND_ID_C2R_NOTIFY_PROGRESS = 30;
        public static final int COMMAND_ID_BOTH_NOTIFY_RESULT = 3;
        public static final int COMMAND_ID_C2R_RESPONSE_SHARE = 4;

        public static Map<Integer, Class> sRouterMap = new HashMap<>();

        static {
            sRouterMap.put(WildlyFileShare.COMMAND_ID_C2R_REQUEST_UPLOAD, FileShareMessage.class);
            sRouterMap.put(WildlyFileShare.COMMAND_ID_R2C_RESPONSE_UPLOAD, FileShareUploadResponse.class);
            sRouterMap.put(WildlyFileShare.COMMAND_ID_BOTH_COMMAND, FileShareCommand.class);
            // Ids 1 and 102 both resolve to FileShareMessage, so the id is what tells an upload
            // from a download notice.
            sRouterMap.put(WildlyFileShare.COMMAND_ID_R2C_NOTIFY_DOWNLOAD, FileShareMessage.class);
            sRouterMap.put(WildlyFileShare.COMMAND_ID_C2R_NOTIFY_PROGRESS, ProgressMessage.class);
            sRouterMap.put(WildlyFileShare.COMMAND_ID_BOTH_NOTIFY_RESULT, TransferResultMessage.class);
            sRouterMap.put(WildlyFileShare.COMMAND_ID_C2R_RESPONSE_SHARE, FileShareResponse.class);
        }
    }

    /**
     * Type 9. Ids 2 and 6 are declared without entries, so getClass returns Message for them.
     * Scale and rotate use one class for both ids of each pair: 4 and 104 resolve to
     * ImageScaleBase, and 5 and 105 to ImageRotateBase.
     */
    public static class ImageCast {
        public static final int COMMAND_TYPE_IMAGE_CAST = 9;
        public static final int COMMAND_ID_C2R_REQUEST_IMAGE_CAST = 1;
        public static final int COMMAND_ID_R2C_RESPONSE_IMAGE_CAST = 101;
        public static final int COMMAND_ID_C2R_EXIT_IMAGE_CAST = 2;
        public static final int COMMAND_ID_R2C_EXIT_IMAGE_CAST = 102;
        public static final int COMMAND_ID_R2C_LOAD_RESULT = 103;
        public static final int COMMAND_ID_C2R_SCALE_IMAGE = 4;
        public static final int COMMAND_ID_R2C_SCALE_IMAGE = 104;
        public static final int COMMAND_ID_C2R_ROTATE_IMAGE = 5;
        public static final int COMMAND_ID_R2C_ROTATE_IMAGE = 105;
        public static final int COMMAND_ID_C2R_REQUEST_LCX_INFO = 6;
        public static final int COMMAND_ID_R2C_RESPONSE_LCX_INFO = 106;

        public static Map<Integer, Class> sRouterMap = new HashMap<>();

        static {
            sRouterMap.put(ImageCast.COMMAND_ID_C2R_REQUEST_IMAGE_CAST, ImageShowRequest.class);
            sRouterMap.put(ImageCast.COMMAND_ID_R2C_RESPONSE_IMAGE_CAST, BaseResponse.class);
            sRouterMap.put(ImageCast.COMMAND_ID_R2C_EXIT_IMAGE_CAST, CloseBaseResponse.class);
            sRouterMap.put(ImageCast.COMMAND_ID_R2C_LOAD_RESULT, ImageLoadResponse.class);
            sRouterMap.put(ImageCast.COMMAND_ID_C2R_SCALE_IMAGE, ImageScaleBase.class);
            sRouterMap.put(ImageCast.COMMAND_ID_R2C_SCALE_IMAGE, ImageScaleBase.class);
            sRouterMap.put(ImageCast.COMMAND_ID_C2R_ROTATE_IMAGE, ImageRotateBase.class);
            sRouterMap.put(ImageCast.COMMAND_ID_R2C_ROTATE_IMAGE, ImageRotateBase.class);
            sRouterMap.put(ImageCast.COMMAND_ID_R2C_RESPONSE_LCX_INFO, LcxServerResponse.class);
        }
    }

    /**
     * Type 14. Ids 1, 4 and 5 have no entries and resolve to Message, while every declared R2C id
     * (101, 102, 103 and 105) has an entry.
     */
    public static class MultiImageCast {
        public static final int COMMAND_TYPE_MULTI_IMAGE_CAST = 14;
        public static final int COMMAND_ID_C2R_REQUEST_SUPPORT_COUNT = 1;
        public static final int COMMAND_ID_R2C_RESPONSE_SUPPORT_COUNT = 101;
        public static final int COMMAND_ID_C2R_REQUEST_START_UPLOAD = 2;
        public static final int COMMAND_ID_R2C_RESPONSE_START_UPLOAD = 102;
        public static final int COMMAND_ID_R2C_LOAD_RESULT = 103;
        public static final int COMMAND_ID_C2R_CANCEL_UPLOAD = 4;
        public static final int COMMAND_ID_C2R_REQUEST_LCX_INFO = 5;
        public static final int COMMAND_ID_R2C_RESPONSE_LCX_INFO = 105;

        public static Map<Integer, Class> sRouterMap = new HashMap<>();

        static {
            sRouterMap.put(MultiImageCast.COMMAND_ID_R2C_RESPONSE_SUPPORT_COUNT, MultiImageSupportCount.class);
            sRouterMap.put(MultiImageCast.COMMAND_ID_C2R_REQUEST_START_UPLOAD, MultiImageRequest.class);
            sRouterMap.put(MultiImageCast.COMMAND_ID_R2C_RESPONSE_START_UPLOAD, MultiImageResponse.class);
            sRouterMap.put(MultiImageCast.COMMAND_ID_R2C_LOAD_RESULT, MultiImageLoadResponse.class);
            sRouterMap.put(MultiImageCast.COMMAND_ID_R2C_RESPONSE_LCX_INFO, LcxServerResponse.class);
        }
    }

    /**
     * Type 3, covering text input, pointer events and quick key presses. Ids 2, 4 and 81 are
     * declared without entries and resolve to Message.
     */
    public static final class RemoteControl {
        public static final int COMMAND_TYPE_REMOTE_CONTROL = 3;

        /**
         * The binary literals give 1, 2 and 3. They work as distinct values, but 0b011 has both
         * the 0b01 and 0b010 bits set, so a bitwise AND test for either of those also matches it.
         * These are state codes, not command ids, and they are not in sRouterMap.
         */
        public static final int STATE_TOUCH_AUTHED = 0b01;
        public static final int STATE_TOUCH_UN_AUTH = 0b010;
        public static final int STATE_TOUCH_UN_SUPPORT = 0b011;

        public static final int COMMAND_ID_C2R_REQUEST_REMOTE_CONTROL = 1;
        public static final int COMMAND_ID_R2C_RESPONSE_REMOTE_CONTROL = 101;
        public static final int COMMAND_ID_C2R_EXIT_REMOTE_CONTROL = 2;
        public static final int COMMAND_ID_R2C_EXIT_REMOTE_CONTROL = 102;
        public static final int COMMAND_ID_C2R_INPUT_TEXT = 3;
        public static final int COMMAND_ID_C2R_INPUT_BACKSPACE = 4;

        /**
         * Id 81 lies outside the other id ranges of this type and has no map entry.
         */
        public static final int COMMAND_ID_UDP_HEARTBEAT = 81;

        public static final int COMMAND_ID_C2R_LEFT_KEY_DOWN = 21;
        public static final int COMMAND_ID_C2R_LEFT_KEY_UP = 22;
        public static final int COMMAND_ID_C2R_RIGHT_KEY_DOWN = 23;
        public static final int COMMAND_ID_C2R_RIGHT_KEY_UP = 24;
        public static final int COMMAND_ID_C2R_MOVE = 25;
        public static final int COMMAND_ID_C2R_LEFT_CLICK = 26;
        public static final int COMMAND_ID_C2R_RIGHT_CLICK = 27;
        public static final int COMMAND_ID_C2R_LEFT_DOUBLE_CLICK = 28;
        public static final int COMMAND_ID_C2R_SCROLL = 29;

        /**
         * 快速键盘输入，上下左右切换
         */
        public static final int COMMAND_ID_DIRECTION_CLICK = 61;
        /**
         * 快速键盘输入，音量加减
         */
        public static final int COMMAND_ID_VOLUME_CLICK = 62;
        /**
         * 快速键盘输入，功能自定义
         */
        public static final int COMMAND_ID_FUNCTION_CLICK = 63;

        /**
         * Id 30 is declared after the quick-key ids 61 to 63, but by number it follows the pointer
         * range 21 to 29. It resolves to UdpKeyCode.
         */
        public static final int COMMAND_ID_C2R_KEYCODE = 30;

        public static Map<Integer, Class> sRouterMap = new HashMap<>();

        static {
            sRouterMap.put(COMMAND_ID_C2R_REQUEST_REMOTE_CONTROL, RemoteControlRequest.class);
            sRouterMap.put(COMMAND_ID_R2C_RESPONSE_REMOTE_CONTROL, RemoteControlResponse.class);
            sRouterMap.put(COMMAND_ID_R2C_EXIT_REMOTE_CONTROL, CloseBaseResponse.class);
            sRouterMap.put(COMMAND_ID_C2R_INPUT_TEXT, InputText.class);

            // The nine ids 21 to 29 form one unbroken range, and all resolve to UdpPoint. Only the
            // id tells a press from a release, move, click or scroll.
            sRouterMap.put(COMMAND_ID_C2R_LEFT_KEY_DOWN, UdpPoint.class);
            sRouterMap.put(COMMAND_ID_C2R_LEFT_KEY_UP, UdpPoint.class);
            sRouterMap.put(COMMAND_ID_C2R_RIGHT_KEY_DOWN, UdpPoint.class);
            sRouterMap.put(COMMAND_ID_C2R_RIGHT_KEY_UP, UdpPoint.class);
            sRouterMap.put(COMMAND_ID_C2R_MOVE, UdpPoint.class);
            sRouterMap.put(COMMAND_ID_C2R_LEFT_CLICK, UdpPoint.class);
            sRouterMap.put(COMMAND_ID_C2R_RIGHT_CLICK, UdpPoint.class);
            sRouterMap.put(COMMAND_ID_C2R_LEFT_DOUBLE_CLICK, UdpPoint.class);
            sRouterMap.put(COMMAND_ID_C2R_SCROLL, UdpPoint.class);

            // Each quick-key id from 61 to 63 has its own class, unlike the pointer range, which
            // shares a single class.
            sRouterMap.put(COMMAND_ID_DIRECTION_CLICK, UdpKeyDirection.class);
            sRouterMap.put(COMMAND_ID_VOLUME_CLICK, UdpKeyVolume.class);
            sRouterMap.put(COMMAND_ID_FUNCTION_CLICK, UdpKeyFunction.class);
            sRouterMap.put(COMMAND_ID_C2R_KEYCODE, UdpKeyCode.class);
        }
    }

    /**
     * Type 4. The names mix the COMMAND_ID_ and COMMAND_ prefixes, and some R2C names use low
     * numbers such as 5 and 6. getClass sees only the values. Ids 3 and 4 have no entries and
     * resolve to Message.
     */
    public static final class RemoteDesktop {
        public static final int COMMAND_TYPE_REMOTE_DESKTOP = 4;
        public static final int COMMAND_ID_C2R_REQUEST_REMOTE_DESKTOP = 1;
        public static final int COMMAND_ID_R2C_RESPONSE_REMOTE_DESKTOP = 101;

        public static final int COMMAND_R2C_STOP_SYNC = 103;

        public static final int COMMAND_R2C_REDIRECT_SERVER = 104;

        public static final int COMMAND_R2C_SHOW_MARK_BAR = 5;

        public static final int COMMAND_R2C_MARK_STATE_SYNC = 6;

        public static final int COMMAND_C2R_START_SYNC = 2;
        public static final int COMMAND_C2R_STOP_SYNC = 3;
        public static final int COMMAND_C2R_REQUEST_KEY_FRAME = 4;


        public static final int COMMAND_ID_R2C_NOTIFY_START_DESKTOP_SYNC = 107;
        public static final int COMMAND_ID_C2R_RESPONSE_START_RESULT = 7;

        public static Map<Integer, Class> sRouterMap = new HashMap<>();

        static {
            sRouterMap.put(COMMAND_ID_C2R_REQUEST_REMOTE_DESKTOP, RemoteDesktopRequest.class);
            sRouterMap.put(COMMAND_ID_R2C_RESPONSE_REMOTE_DESKTOP, RemoteDesktopResponse.class);
            sRouterMap.put(COMMAND_R2C_STOP_SYNC, CloseBaseResponse.class);
            sRouterMap.put(COMMAND_R2C_SHOW_MARK_BAR, MarkStateMessage.class);
            sRouterMap.put(COMMAND_R2C_MARK_STATE_SYNC, MarkModeMessage.class);
            // CastStartRequest is the class for both 2 and 7, so a handler can tell them apart
            // only by the id.
            sRouterMap.put(COMMAND_C2R_START_SYNC, CastStartRequest.class);
            sRouterMap.put(COMMAND_ID_R2C_NOTIFY_START_DESKTOP_SYNC, MirrorServerInfo.class);
            sRouterMap.put(COMMAND_ID_C2R_RESPONSE_START_RESULT, CastStartRequest.class);
            sRouterMap.put(COMMAND_R2C_REDIRECT_SERVER, RedirectMessage.class);
        }
    }

    /**
     * Type 8, although its constant is named MEDIA_CAST. Ids 6, 7, 8, 14 and 15 are declared
     * without entries and resolve to Message.
     */
    public static final class VideoCast {
        public static final int COMMAND_TYPE_MEDIA_CAST = 8;
        public static final int COMMAND_ID_C2R_REQUEST_MEDIA_CAST = 1;
        public static final int COMMAND_ID_R2C_RESPONSE_MEDIA_CAST = 101;
        public static final int COMMAND_ID_R2C_REPORT_PAUSE_RESULT = 106;
        public static final int COMMAND_ID_R2C_REPORT_RESUME_RESULT = 107;
        public static final int COMMAND_ID_C2R_CHANGE_VOLUME = 4;
        public static final int COMMAND_ID_R2C_REPORT_VOLUME_CHANGE_RESULT = 104;
        public static final int COMMAND_ID_C2R_REQUEST_LCX_INFO = 15;
        public static final int COMMAND_ID_C2R_REQUEST_RESUME = 7;
        public static final int COMMAND_ID_R2C_PLAY_RESUME = 112;
        public static final int COMMAND_ID_R2C_PLAY_PAUSE = 111;
        public static final int COMMAND_ID_C2R_REQUEST_PAUSE = 6;
        public static final int COMMAND_ID_R2C_PLAY_COMPLETE = 109;
        public static final int COMMAND_ID_R2C_RESPONSE_LCX_INFO = 115;
        public static final int COMMAND_ID_C2R_SEEK_PLAY_PROGRESS = 3;
        public static final int COMMAND_ID_R2C_REPORT_SEEK_RESULT = 103;
        public static final int COMMAND_ID_R2C_REPOST_PLAY_TIME = 102;
        public static final int COMMAND_ID_R2C_EXIT_MEDIA_PLAY = 113;
        public static final int COMMAND_ID_C2R_EXIT_MEDIA_PLAY = 8;
        public static final int COMMAND_ID_R2C_PLAY_ERROR = 110;
        public static final int COMMAND_ID_C2R_PREPARE_SWITCH = 14;

        public static Map<Integer, Class> sRouterMap = new HashMap<>();

        static {
            sRouterMap.put(COMMAND_ID_C2R_REQUEST_MEDIA_CAST, MediaTransformRequest.class);
            // BaseResponse is the class for five result ids: 101, 103, 104, 106 and 107.
            sRouterMap.put(COMMAND_ID_R2C_RESPONSE_MEDIA_CAST, BaseResponse.class);
            sRouterMap.put(COMMAND_ID_R2C_REPOST_PLAY_TIME, MediaPlayTime.class);
            sRouterMap.put(COMMAND_ID_C2R_SEEK_PLAY_PROGRESS, MediaProgress.class);
            sRouterMap.put(COMMAND_ID_R2C_REPORT_SEEK_RESULT, BaseResponse.class);
            sRouterMap.put(COMMAND_ID_C2R_CHANGE_VOLUME, MediaVolumn.class);
            sRouterMap.put(COMMAND_ID_R2C_REPORT_VOLUME_CHANGE_RESULT, BaseResponse.class);
            sRouterMap.put(COMMAND_ID_R2C_REPORT_PAUSE_RESULT, BaseResponse.class);
            sRouterMap.put(COMMAND_ID_R2C_REPORT_RESUME_RESULT, BaseResponse.class);
            sRouterMap.put(COMMAND_ID_R2C_EXIT_MEDIA_PLAY, CloseBaseResponse.class);
            // The four playback-state ids 109 to 112 all resolve to MediaIdentify, so the id
            // carries the state.
            sRouterMap.put(COMMAND_ID_R2C_PLAY_COMPLETE, MediaIdentify.class);
            sRouterMap.put(COMMAND_ID_R2C_PLAY_ERROR, MediaIdentify.class);
            sRouterMap.put(COMMAND_ID_R2C_PLAY_PAUSE, MediaIdentify.class);
            sRouterMap.put(COMMAND_ID_R2C_PLAY_RESUME, MediaIdentify.class);
            sRouterMap.put(COMMAND_ID_R2C_RESPONSE_LCX_INFO, LcxServerResponse.class);
        }
    }

    /**
     * Type 18. Ids are declared as byte, so each must fit the signed range -128 to 127; the
     * largest here is 104.
     */
    public static class Byod {
        public static final int COMMAND_TYPE_BYOD = 18;

        public static final byte COMMAND_ID_C2R_REQUEST_DEVICE_LIST = 0x1;
        public static final byte COMMAND_ID_R2C_RESPONSE_DEVICE_LIST = 101;
        public static final byte COMMAND_ID_C2R_REQUEST_PREPARE_SYNC = 0x2;
        public static final byte COMMAND_ID_R2C_RESPONSE_FUN_PREPARE = 103;
        /**
         * Id 104 has no map entry and resolves to Message.
         */
        public static final byte COMMAND_ID_R2C_REQUEST_END = 104;
        public static final byte COMMAND_ID_C2R_REQUEST_CONTROL = 0x4;

        /**
         * RESULT_FAILED has the value 101, the same as COMMAND_ID_R2C_RESPONSE_DEVICE_LIST. Only
         * command ids are put into sRouterMap, so the shared value causes no clash there.
         */
        public static final int RESULT_SUCCEED = 100;
        public static final int RESULT_FAILED = 101;

        public static Map<Integer, Class> sRouterMap = new HashMap<>();

        static {
            // The (int) casts are required. Without them the byte would box to Byte, which a
            // Map<Integer, Class> will not take as a key at compile time. getClass looks up int
            // ids, which box to Integer and so match these keys.
            sRouterMap.put((int) COMMAND_ID_C2R_REQUEST_DEVICE_LIST, DeviceListRequest.class);
            sRouterMap.put((int) COMMAND_ID_R2C_RESPONSE_DEVICE_LIST, DeviceListResponse.class);
            sRouterMap.put((int) COMMAND_ID_C2R_REQUEST_PREPARE_SYNC, ByodPrepareRequest.class);
            sRouterMap.put((int) COMMAND_ID_R2C_RESPONSE_FUN_PREPARE, ByodFunResponse.class);
            sRouterMap.put((int) COMMAND_ID_C2R_REQUEST_CONTROL, ControlRequest.class);
        }
    }

    /**
     * Type 19. Only 103 and 9 have entries, so ids 1 and 2 resolve to Message. The names use the
     * S2M and M2S prefixes as well as R2C.
     */
    public static class ScreenGroup {
        public static final int COMMAND_TYPE_SCREEN_GROUP = 19;

        public static final byte COMMAND_ID_S2M_REQUEST_START = 0x1;
        public static final byte COMMAND_ID_R2C_CLOSE_COPY = 0x2;
        public static final byte COMMAND_ID_S2M_RELAY_CONFIG_SET = 0x9;

        /**
         * 103 still fits in a byte. A value above 127 would not compile here without a cast.
         */
        public static final byte COMMAND_ID_M2S_REQUEST_CONTROL = 103;

        public static Map<Integer, Class> sRouterMap = new HashMap<>();

        static {
            sRouterMap.put((int) COMMAND_ID_M2S_REQUEST_CONTROL, SinglePort.class);
            sRouterMap.put((int) COMMAND_ID_S2M_RELAY_CONFIG_SET, RelayConfigRequest.class);
        }
    }

    /**
     * Type 21. All nine ids have entries. Each response id is its request id plus 100, for example
     * 1 and 101, and 105 has no request partner.
     */
    public static class VolumeControl {
        public static final int COMMAND_TYPE_VOLUME_CONTROL = 21;
        public static final int COMMAND_ID_C2R_SET_VOLUME = 1;
        public static final int COMMAND_ID_R2C_RESPONSE_SET_VOLUME = 101;

        public static final int COMMAND_ID_C2R_GET_VOLUME = 2;
        public static final int COMMAND_ID_R2C_RESPONSE_GET_VOLUME = 102;

        public static final int COMMAND_ID_C2R_START_VOLUME_MONITOR = 3;
        public static final int COMMAND_ID_R2C_RESPONSE_START_MONITOR = 103;

        public static final int COMMAND_ID_C2R_STOP_VOLUME_MONITOR = 4;
        public static final int COMMAND_ID_R2C_RESPONSE_STOP_MONITOR = 104;

        public static final int COMMAND_ID_R2C_VOLUME_CHANGED = 105;

        public static Map<Integer, Class> sRouterMap = new HashMap<>();

        static {
            sRouterMap.put(COMMAND_ID_C2R_SET_VOLUME, VolumeSetRequest.class);
            sRouterMap.put(COMMAND_ID_C2R_GET_VOLUME, VolumeGetRequest.class);
            sRouterMap.put(COMMAND_ID_C2R_START_VOLUME_MONITOR, VolumeMonitorRequest.class);
            // Start and stop monitoring share VolumeMonitorRequest (3 and 4), and their responses
            // share VolumeMonitorResponse (103 and 104). The set and get responses share
            // VolumeResponse.
            sRouterMap.put(COMMAND_ID_C2R_STOP_VOLUME_MONITOR, VolumeMonitorRequest.class);

            sRouterMap.put(COMMAND_ID_R2C_RESPONSE_SET_VOLUME, VolumeResponse.class);
            sRouterMap.put(COMMAND_ID_R2C_RESPONSE_GET_VOLUME, VolumeResponse.class);
            sRouterMap.put(COMMAND_ID_R2C_RESPONSE_START_MONITOR, VolumeMonitorResponse.class);
            sRouterMap.put(COMMAND_ID_R2C_RESPONSE_STOP_MONITOR, VolumeMonitorResponse.class);

            sRouterMap.put(COMMAND_ID_R2C_VOLUME_CHANGED, VolumeChangedNotification.class);
        }
    }

    /**
     * Resolves the class in two steps: the type must be a key of sTypeMap, and then the id is
     * looked up in that type's map. For example, getClass(1, 101) returns ConnectResponse.
     * getClass(1, 2) returns Message, because type 1 is known but id 2 has no entry. getClass(2,
     * 1) throws IllegalArgumentException, because no type 2 is registered. None of the maps filled
     * in this class holds a null value, so a known type never yields null.
     */
    public static Class getClass(int type, int commandId) {
        if (sTypeMap.containsKey(type)) {
            if (sTypeMap.get(type).containsKey(commandId)) {
                return sTypeMap.get(type).get(commandId);
            } else {
                // Message is the fallback for any id missing from a known type's map, so a known
                // type always produces some class.
                return Message.class;
            }
        } else {
            // An unknown type fails at once, with the type number in the message. Callers must
            // handle this exception or keep to the fifteen registered types.
            throw new IllegalArgumentException("unknown command type: " + type);
        }
    }

    /**
     * Holds shared values that are not used for routing. It has no sRouterMap and is not
     * registered in sTypeMap.
     */
    public static final class Common {
        /**
         * 30 * 1000 is computed as an int, 30000, and then widened to long. The product is far
         * below the int limit, so it cannot overflow. The unit is milliseconds, so this is 30
         * seconds.
         */
        public static final long CONNECT_TIMEOUT_MS = 30 * 1000;
    }

    /**
     * Version numbers from 61 to 73, one per name, in consecutive order. They are not registered
     * in sTypeMap and getClass does not read them.
     */
    public static final class ProtocolHistory {
        public static final int PROTOCOL_RECONNECT_SUPPORT = 61;
        public static final int PROTOCOL_BYOD_SUPPORT = 62;
        public static final int PROTOCOL_CTCP_SUPPORT = 63;
        public static final int PROTOCOL_AUDIO_PARAM_SUPPORT = 64;
        public static final int PROTOCOL_SCREEN_GROUP_SUPPORT = 65;
        public static final int PROTOCOL_SCREEN_GROUP_CAST_SUPPORT = 66;
        public static final int PROTOCOL_ENCODE_PARAMETER_SUPPORT = 67;
        public static final int PROTOCOL_WIDELY_FILE_SHARE_SUPPORT = 68;
        public static final int PROTOCOL_TOUCH_STATE_REPORT = 69;
        public static final int PROTOCOL_REMOTE_KEYBOARD_SUPPORT = 70;
        public static final int PROTOCOL_INDIVIDUAL_PURCHASE_ACTIVE = 71;
        public static final int PROTOCOL_MESH_NET_SUPPORT = 72;
        /**
         * Equal to PROTOCOL_VERSION, 73. Any later entry would have a value above the current
         * version unless PROTOCOL_VERSION were raised as well.
         */
        public static final int PROTOCOL_BYOD_SPEAKER_SUPPORT = 73;
    }
}
