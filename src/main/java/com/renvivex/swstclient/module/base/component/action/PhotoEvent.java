package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

/** Events of the photo albums (PhotoAlbumLogic.*). */
public class PhotoEvent<T> extends BaseAction<T> {
    private static final String PREFIX = "PhotoAlbumLogic.";
    public static final String ACTION_LOAD_ALBUM = PREFIX + "action_load_album";
    public static final String ACTION_SELECT_ALBUM = PREFIX + "action_select_album";
    public static final String ACTION_SWITCH_ALBUM = ACTION_SELECT_ALBUM;
    public static final String ACTION_REFRESH = PREFIX + "action_refresh";
    public static final String ACTION_ALBUM_STATE = PREFIX + "action_album_state";
    public static final String ACTION_ALBUM_LOADED = ACTION_ALBUM_STATE;
    public static final String ACTION_ALBUM_UPDATED = PREFIX + "action_album_updated";
    public static final String ACTION_ALBUM_FETCHED = PREFIX + "action_album_fetched";
    public static final String ACTION_PHOTO_LIST = PREFIX + "action_photo_list";

    public PhotoEvent(String action) {
        super(action);
    }

    public PhotoEvent(String action, Message message) {
        super(action, message);
    }

    public PhotoEvent(String action, int arg1) {
        super(action, arg1);
    }

    public PhotoEvent(String action, String arg2) {
        super(action, arg2);
    }

    public PhotoEvent(String action, Object obj) {
        super(action, obj);
    }

    public PhotoEvent(String action, String arg2, Object obj) {
        super(action, arg2, obj);
    }

    public PhotoEvent(String action, int arg1, String arg2) {
        super(action, arg1, arg2);
    }
}
