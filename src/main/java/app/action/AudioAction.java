/*
 * Defines action strings for finding and refreshing local audio, and builds BaseAction instances
 * from an action string and, optionally, a protocol Message.
 */
package app.action;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.swstclient.module.av.logic.MediaListLoader;
import com.renvivex.swstclient.module.base.component.action.BaseAction;

public class AudioAction extends BaseAction {
    /**
     * Every action string below starts with the MediaListLoader fully qualified class name
     * followed by a dot.
     */
    private static final String PREFIX = MediaListLoader.class.getName() + ".";

    public static final String ACTION_FIND_LOCAL_AUDIO = PREFIX + "action_find_local_audio";
    public static final String ACTION_FIND_LOCAL_AUDIO_RESPONSE = PREFIX + "action_find_local_audio_response";
    public static final String ACTION_REFRESH_LOCAL_AUDIO = PREFIX + "action_refresh_local_audio";

    public AudioAction(String action) {
        super(action);
    }

    public AudioAction(String action, Message message) {
        super(action, message);
    }
}
