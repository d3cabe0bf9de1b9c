/*
 * Builds the menu's function list from the raw resource functions_info. loadMenuFunctions reads
 * the whole resource as text and selects the config block matching the app version. It parses that
 * block's functions into FunctionInfo objects, removing duplicate ids and, on app versions from 10
 * up, command types the function service does not support. It then pads with null entries so the
 * list fills whole grid rows. Parse and read errors are printed, and the list is returned with
 * whatever was collected before the failure.
 */
package com.renvivex.swstclient.util;

import android.content.Context;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.model.FunctionInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.AppContext;
import com.renvivex.swstclient.model.DeviceInfoHolder;

/**
 * Parser for functions_info.json
 */

public class FunctionParser {
    private static final String TAG = "FunctionParse";
    private static final String KEY_CONFIG = "config";
    private static final String KEY_MIN_VERSION = "min_version";
    private static final String KEY_FUNCTIONS = "functions";

    private FunctionParser() {
    }

    /**
     * getIdentifier resolves a resource by name in this package and returns 0 when no such
     * resource exists; the other two lookups below work the same way for ids and strings.
     */
    public static int getDrawableId(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
    }

    public static int getViewId(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, "id", context.getPackageName());
    }

    public static int getStringId(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
    }

    /**
     * Picks the entry with the highest min_version that the app version still reaches. Example
     * with min_versions 3, 8 and 12 and app version 10: 3 is taken, then 8 replaces it, and 12 is
     * skipped, so the entry with 8 wins. Because the running best starts at 0, entries with
     * min_version 0 or below are never chosen, and null is returned when nothing qualifies.
     */
    private static JSONObject selectSupportedConfig(String source) throws JSONException {
        JSONObject configJSON = new JSONObject(source);
        JSONArray configArray = configJSON.getJSONArray(KEY_CONFIG);
        int size = configArray.length();
        JSONObject supportedConfig = null;
        int supportedMinVersion = 0;
        for (int i = 0; i < size; i++) {
            JSONObject config = configArray.getJSONObject(i);
            int minVersion = config.getInt(KEY_MIN_VERSION);
            if (minVersion > supportedMinVersion && AppConfig.getInstance().getVersion() >= minVersion) {
                supportedConfig = config;
                supportedMinVersion = minVersion;
            }
        }
        return supportedConfig;
    }

    /**
     * Reads until the stream reports -1, decoding each chunk of up to 128 bytes with the platform
     * default charset.
     */
    private static String readStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[128];
        StringBuilder builder = new StringBuilder();
        int readLength;
        while ((readLength = inputStream.read(buffer)) != -1) {
            String res = new String(buffer, 0, readLength);
            builder.append(res);
        }
        return builder.toString();
    }

    public static List<FunctionInfo> loadMenuFunctions(Context context, int platform, int numColumns) {
        List<FunctionInfo> functionInfoList = new ArrayList<>();
        // Closed in the finally block whether parsing succeeds or throws.
        InputStream inputStream = context.getResources().openRawResource(R.raw.functions_info);
        try {
            JSONObject configJSON = selectSupportedConfig(readStream(inputStream));
            if (configJSON == null) {
                Logger.error(TAG, "loadMenuFunction error:getSupportConfig return null");
            } else {
                parseFunctions(functionInfoList, configJSON, platform);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //计算数组是倍数不够时添加空的Item
        int emptyCount = numColumns - functionInfoList.size() % numColumns;
        if (emptyCount == numColumns) {
            return functionInfoList;
        }
        boolean isRemoteDevice = DeviceInfoHolder.getInstance().isRemoteDevice();
        // Remote devices get no padding, so their last row may be short.
        if (!isRemoteDevice) {
            for (int i = 0; i < emptyCount; i++) {
                functionInfoList.add(null);
            }
        }
        return functionInfoList;
    }

    /**
     * Items whose FunctionInfo constructor rejects the platform are logged and dropped.
     */
    private static void addFunction(List<FunctionInfo> functionInfoList, int platform, JSONObject item) {
        try {
            functionInfoList.add(new FunctionInfo(item, platform));
        } catch (FunctionInfo.PlatFormNotSupportException e) {
            Logger.errorThrowable(TAG, "addItemsInList", e);
        }
    }

    private static void parseFunctions(List<FunctionInfo> functionInfoList, JSONObject configJSON, int platform) throws JSONException {
        JSONArray functionsArray = configJSON.getJSONArray(KEY_FUNCTIONS);
        // App versions below 10 skip the command-type support check.
        if (AppConfig.getInstance().getVersion() < 10) {
            parseFunctionsLowVersion(functionInfoList, functionsArray, platform);
        } else {
            parseFunctionsHighVersion(functionInfoList, functionsArray, platform);
        }
    }

    private static void parseFunctionsHighVersion(List<FunctionInfo> functionInfoList, JSONArray functionsArray, int platform) {
        //过滤重复Item
        List<String> repeatHash = new ArrayList<>();
        for (int i = 0; i < functionsArray.length(); i++) {
            try {
                JSONObject jsonItem = functionsArray.getJSONObject(i);
                int commandType = jsonItem.getInt("commandType");
                String id = jsonItem.getString("id");
                //跳过不支持的Item, 检查重复Item
                if (AppContext.getFunctionService().isModeSupported(commandType) && !repeatHash.contains(id)) {
                    addFunction(functionInfoList, platform, jsonItem);
                    repeatHash.add(id);
                }
            } catch (JSONException e) {
                Logger.errorThrowable(TAG, "onHandleFunctionForHighVersion", e);
                e.printStackTrace();
            }
        }
    }


    private static void parseFunctionsLowVersion(List<FunctionInfo> functionInfoList, JSONArray functionsArray, int platform) {
        //过滤重复Item
        List<String> repeatHash = new ArrayList<>();
        // Same dedup by id as the high-version path, without checking command-type support.
        for (int i = 0; i < functionsArray.length(); i++) {
            try {
                JSONObject jsonItem = functionsArray.getJSONObject(i);
                String id = jsonItem.getString("id");
                if (!repeatHash.contains(id)) {
                    addFunction(functionInfoList, platform, jsonItem);
                    repeatHash.add(id);
                }
            } catch (JSONException e) {
                Logger.errorThrowable(TAG, "onHandleFunctionForLowVersion", e);
                e.printStackTrace();
            }
        }
    }
}
