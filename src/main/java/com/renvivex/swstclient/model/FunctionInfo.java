/*
 * Builds one entry of a function list from a JSON description and keeps it only when the connected
 * server's platform supports it. The constructor checks the platform bitmask, resolves the name,
 * icon and view id from resource names through FunctionParser, and loads the action class by name.
 * A missing key or an unknown class is also reported as PlatFormNotSupportException. isSupported
 * then filters entries by command type against AppConfig.
 */
package com.renvivex.swstclient.model;

import android.content.Context;

import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.ShareApplication;
import com.renvivex.swstclient.util.FunctionParser;

import app.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

public class FunctionInfo {

    private static final String KEY_NAME = "name";
    private static final String KEY_DRAWABLE = "drawable";
    private static final String KEY_PLATFORM = "platform";
    private static final String KEY_ACTION = "action";
    private static final String KEY_ID = "id";
    private static final String KEY_COMMAND_TYPE = "commandType";

    private String name;
    private int iconRes;
    private int idRes; // 多语言情况针对按钮可变字符串抽离处理
    private Class actionClass;
    private String id;
    private int commandType;

    /**
     * Carries no message or cause; its text comes only from toString.
     */
    public static class PlatFormNotSupportException extends Exception {

        @Override
        public String toString() {
            return "Platform of the connected server do not support this function";
        }
    }

    public static final String DESKTOP_ENTRANCE = "desktop_entrance";
    public static final String CONTROLLER_ENTRANCE = "controller_entrance";
    public static final String AV_LIST_ENTRANCE = "av_list_entrance";

    public FunctionInfo(JSONObject json, int connectedServerPlatform) throws PlatFormNotSupportException {
        try {
            // Platforms are bit flags: a JSON platform of 2 against server platform 3 gives 2 & 3
            // = 2 and passes, while 4 & 3 = 0 is rejected.
            if ((connectedServerPlatform & json.getInt(KEY_PLATFORM)) == 0) {
                throw new PlatFormNotSupportException();
            }
            Context context = AppContext.getInstance().getContext();
            name = ShareApplication.getInstance().getString(FunctionParser.getStringId(context, json.getString(KEY_NAME)));
            iconRes = FunctionParser.getDrawableId(context, json.getString(KEY_DRAWABLE));
            // The same id string is used here to look up a view resource id and below as the plain
            // id.
            idRes = FunctionParser.getViewId(context, json.getString(KEY_ID));
            actionClass = Class.forName(json.getString(KEY_ACTION));
            id = json.getString(KEY_ID);
            commandType = json.getInt(KEY_COMMAND_TYPE);
        } catch (JSONException e) {
            throw new PlatFormNotSupportException();
        } catch (ClassNotFoundException e) {
            throw new PlatFormNotSupportException();
        }
    }

    public boolean isSupported() {
        // 未限制命令类型时默认都支持
        if (!AppConfig.getInstance().isCommandTypeLimited()) {
            return true;
        }
        // 是否存在其中
        int[] array = AppConfig.getInstance().getSupportedCommandTypes();
        for (int value : array) {
            if (value == commandType) {
                return true;
            }
        }
        return false;
    }

    public Class getActionClass() {
        return actionClass;
    }

    public int getCommandType() {
        return commandType;
    }

    public String getId() {
        return id;
    }

    public int getIcon() {
        return iconRes;
    }

    public int getIdRes() {
        return idRes;
    }

    public String getName() {
        return name;
    }

    /**
     * The setters let callers replace the resolved icon and name after construction.
     */
    public void setIcon(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setName(String name) {
        this.name = name;
    }
}
