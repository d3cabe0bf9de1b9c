/*
 * Builds the JSON body and HTTP headers for an upload. buildPayload puts the stored event strings,
 * parsed, under "$sp", collected device, app, id and network attributes under "$cp", and an empty
 * object under "$tp". Device and app attributes are gathered once into static maps and reused
 * until clearCaches. Id and network maps are refilled on every call. All four maps are shared
 * static state with no locking.
 */
package com.renvivex.fridayreport.internal.impl;

import android.content.Context;
import android.text.TextUtils;

import com.renvivex.fridayreport.AgentConfig;
import com.renvivex.fridayreport.internal.AppContextHolder;
import com.renvivex.fridayreport.util.AppInfo;
import com.renvivex.fridayreport.util.DeviceInfo;
import com.renvivex.fridayreport.util.HashUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼装上报所需数据。
 */
public class ReportPayloadBuilder {

    private static HashMap<String, String> idCache = new HashMap<>();
    /**
     * Holds the device attributes filled by getDeviceInfo.
     */
    private static HashMap<String, String> headerCache = new HashMap<>();
    private static HashMap<String, String> networkInfoCache = new HashMap<>();
    private static HashMap<String, String> appInfoCache = new HashMap<>();

    private static final String COOKIE_SESSION = "sessionId=1";

    private ReportPayloadBuilder() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Order matters: later putAll calls overwrite earlier keys, so AgentConfig.getExtras wins over
     * any collected value with the same key.
     */
    private static JSONObject buildParams(Context context) {
        Map<String, Object> metaDeviceInfo = new HashMap<>();
        metaDeviceInfo.putAll(getIdInfo(context));
        metaDeviceInfo.putAll(getDeviceInfo(context));
        metaDeviceInfo.putAll(getAppInfo(context));
        metaDeviceInfo.putAll(getNetworkInfo(context));
        metaDeviceInfo.putAll(AgentConfig.getExtras());
        return new JSONObject(metaDeviceInfo);
    }

    private static String getCookie() {
        return COOKIE_SESSION;
    }

    /**
     * A new map on each call, so X-Friday-Time is the moment the headers are read. The string
     * extras are added last and can overwrite the fixed headers, including Cookie.
     */
    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Friday-Appid", AgentConfig.getDeviceId());
        headers.put("X-Friday-Time", Long.toString(System.currentTimeMillis()));
        headers.put("X-Friday-Ver", "1.2.6");
        headers.put("Cookie", getCookie());
        headers.putAll(AgentConfig.getStringExtras());
        return headers;
    }

    /**
     * Every string must be the text of a JSON object; a malformed one throws JSONException and no
     * payload is returned. Example: two stored events give a "$sp" array of two objects.
     */
    public static JSONObject buildPayload(List<String> strs) throws JSONException {
        Map<String, Object> jsonMap = new HashMap<>();
        JSONObject cpParams = buildParams(AppContextHolder.getAppContext());
        List<JSONObject> spParams = new ArrayList<>(strs.size());
        for (String str : strs) {
            spParams.add(new JSONObject(str));
        }
        JSONArray spParamsJsonArray = new JSONArray(spParams);
        JSONObject tpParams = new JSONObject();

        jsonMap.put("$cp", cpParams);
        jsonMap.put("$sp", spParamsJsonArray);
        jsonMap.put("$tp", tpParams);
        return new JSONObject(jsonMap);
    }

    /**
     * The clear only ever runs on an empty map. Channel, user id and app version are added only
     * when not null, and later changes in AgentConfig are not seen until clearCaches empties the
     * map.
     */
    private static HashMap<String, String> getAppInfo(Context context) {
        if (appInfoCache.size() == 0) {
            appInfoCache.clear();
            appInfoCache.put("version_code", String.valueOf(AppInfo.getVersionCode(context)));
            appInfoCache.put("package_name", context.getPackageName());
            appInfoCache.put("app_version", AppInfo.getVersionName(context));
            appInfoCache.put("sdk_type", "Android");
            String channel = AgentConfig.getChannel();
            if (channel != null) {
                appInfoCache.put("flavor", channel);
            }
            String userId = AgentConfig.getUserId();
            if (userId != null) {
                appInfoCache.put("custom_os_version", userId);
            }
            String appVersion = AgentConfig.getAppVersion();
            if (appVersion != null) {
                appInfoCache.put("custom_device_model", appVersion);
            }
        }
        return appInfoCache;
    }

    /**
     * Filled only while the map is empty, so build info, time zone, CPU, resolution and locale are
     * read once per cache lifetime.
     */
    private static Map<String, String> getDeviceInfo(Context context) {
        if (headerCache.size() == 0) {
            Map<String, String> deviceMap = DeviceInfo.getBuildInfo();
            headerCache.put("device_model", deviceMap.get("device_model"));
            headerCache.put("os", deviceMap.get("os"));
            headerCache.put("os_version", deviceMap.get("os_version"));
            headerCache.put("device_board", deviceMap.get("device_board"));
            headerCache.put("device_brand", deviceMap.get("device_brand"));
            headerCache.put("device_manutime", deviceMap.get("device_manutime"));
            headerCache.put("device_manuid", deviceMap.get("device_manuid"));
            headerCache.put("device_name", deviceMap.get("device_name"));

            int timeZone = DeviceInfo.getTimeZone(context);
            String strTimeZone = Integer.toString(timeZone);
            // Positive offsets get a plus sign: 8 becomes "+8", while -5 stays "-5" and 0 stays
            // "0".
            strTimeZone = timeZone > 0 ? "+" + strTimeZone : strTimeZone;
            headerCache.put("timezone", strTimeZone);
            headerCache.put("cpu", DeviceInfo.getCpuInfo());
            headerCache.put("res", DeviceInfo.getResolution(context));
            // The array is read as [country, language].
            String[] languageCountry = DeviceInfo.getCountryAndLanguage(context);
            headerCache.put("country", languageCountry[0]);
            headerCache.put("language", languageCountry[1]);
        }
        return headerCache;
    }

    /**
     * Cleared and refilled on every call, so each payload carries the current carrier and access
     * values.
     */
    private static HashMap<String, String> getNetworkInfo(Context context) {
        networkInfoCache.clear();
        if (AgentConfig.isEventEnabled()) {
            networkInfoCache.put("mc", AgentConfig.getNetworkType());
        }
        networkInfoCache.put("carrier", DeviceInfo.getCarrier(context));

        String[] accessArray = DeviceInfo.getAccessInfo(context);
        // A null or empty access type, or subtype below, is sent as "".
        String access = TextUtils.isEmpty(accessArray[0]) ? "" : accessArray[0];
        networkInfoCache.put("access", access);

        String accessSubType = !TextUtils.isEmpty(accessArray[1]) ? accessArray[1] : "";
        networkInfoCache.put("access_subtype", accessSubType);
        return networkInfoCache;
    }

    /**
     * device_id and its MD5 are sent only when events are enabled. $tid comes from the custom data
     * in realtime mode (null becomes "") and from the device id otherwise. With auto page view it
     * is sent raw, otherwise as MD5. Example: realtime off and auto page view off give $tid =
     * md5(device id).
     */
    private static Map<String, String> getIdInfo(Context context) {
        idCache.clear();
        String did = AgentConfig.getDeviceId();
        if (AgentConfig.isEventEnabled()) {
            idCache.put("device_id", did);
            idCache.put("deviceid_md5", HashUtil.md5(did));
        }
        if (AgentConfig.isRealtimeReport()) {
            String tid = AgentConfig.getCustomData();
            tid = TextUtils.isEmpty(tid) ? "" : tid;
            if (AgentConfig.isAutoPageView()) {
                idCache.put("$tid", tid);
            } else {
                idCache.put("$tid", HashUtil.md5(tid));
            }
        } else {
            if (AgentConfig.isAutoPageView()) {
                idCache.put("$tid", did);
            } else {
                idCache.put("$tid", HashUtil.md5(did));
            }
        }
        return idCache;
    }

    /**
     * Empties all four maps, so app and device attributes are collected again on the next payload.
     */
    public static void clearCaches() {
        if (headerCache != null) {
            headerCache.clear();
        }
        if (networkInfoCache != null) {
            networkInfoCache.clear();
        }
        if (appInfoCache != null) {
            appInfoCache.clear();
        }
        if (idCache != null) {
            idCache.clear();
        }
    }
}
