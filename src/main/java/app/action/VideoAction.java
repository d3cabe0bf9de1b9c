/*
 * Declares action strings for finding local video, fetching video thumbnails and reporting an
 * empty result. It builds typed BaseAction instances that carry one of these strings and,
 * optionally, a payload object.
 */
package app.action;

import com.renvivex.swstclient.module.av.logic.DeviceListLoader;
import com.renvivex.swstclient.module.base.component.action.BaseAction;

public class VideoAction<T> extends BaseAction<T> {
    /**
     * Each action string below begins with the DeviceListLoader fully qualified class name
     * followed by a dot.
     */
    private static final String PREFIX = DeviceListLoader.class.getName() + ".";

    //findLocalVideo
    public static final String ACTION_FIND_LOCAL_VIDEO = PREFIX + "action_find_local_video";
    //findLocalVideoResponse
    public static final String ACTION_FIND_LOCAL_VIDEO_RESPONSE = PREFIX + "action_find_local_video_response";

    //getVideoThumbnail
    public static final String ACTION_GET_VIDEO_THUMBNAIL = PREFIX + "action_get_video_thumbnail";
    //getVideoThumbnailResponse
    public static final String ACTION_GET_VIDEO_THUMBNAIL_RESPONSE = PREFIX + "action_get_video_thumbnail_response";

    public static final String ACTION_RESULT_EMPTY = PREFIX + "action_result_empty";

    public VideoAction(String action) {
        super(action);
    }

    /**
     * Only the action goes to the parent constructor; the payload is attached afterwards through
     * setObj.
     */
    public VideoAction(String action, Object obj) {
        super(action);
        setObj(obj);
    }
}
