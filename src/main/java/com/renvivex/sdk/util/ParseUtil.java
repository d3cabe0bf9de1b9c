/*
 * Turns SDK responses and JSON text into objects with fastjson. parseResponse is the core: on a
 * null, failed or unparsable response it builds an empty instance by reflection instead of
 * returning null. The typed helpers read the result field from whatever object parseResponse
 * returns. The remaining methods convert raw JSON text or a JSONObject to a class, serialize
 * objects back to JSON, or give a class name.
 */
package com.renvivex.sdk.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.common.RespFloatResult;
import com.renvivex.sdk.internal.response.common.RespIntArrayResult;
import com.renvivex.sdk.internal.response.common.RespIntegerResult;
import com.renvivex.sdk.internal.response.common.RespStringResult;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ParseUtil {
    private ParseUtil() {

    }

    private static final String TAG = "ParseUtil";

    private static <T> T createInstance(Class<T> cls) {
        try {
            // Uses the no-argument constructor even when it is private, which setAccessible
            // allows; any reflective failure is logged and gives null.
            Constructor<T> c = cls.getDeclaredConstructor();
            if (c == null) {
                return null;
            }
            c.setAccessible(true); // 暴力创建
            return c.newInstance();
        } catch (IllegalAccessException e) {
            Logger.errorThrowable(TAG, e);
        } catch (NoSuchMethodException e) {
            Logger.errorThrowable(TAG, e);
        } catch (InvocationTargetException e) {
            Logger.errorThrowable(TAG, e);
        } catch (InstantiationException e) {
            Logger.errorThrowable(TAG, e);
        }
        return null;
    }

    public static boolean parseBoolean(SDKResponse response) {
        if (response == null) {
            return false;
        }
        // parseResponse rarely returns null, so a failed response usually reaches getResult on a
        // blank instance rather than the false below.
        RespBooleanResult result = (RespBooleanResult) parseResponse(response, RespBooleanResult.class);
        if (result == null) {
            return false;
        }
        return result.getResult();
    }

    public static float parseFloat(SDKResponse response) {
        if (response == null) {
            // -1 here and in parseInt only covers a null response or an instance that could not be
            // built; a failed status yields whatever a newly built result holds.
            return -1;
        }
        RespFloatResult result = (RespFloatResult) parseResponse(response, RespFloatResult.class);
        if (result == null) {
            return -1;
        }
        return result.getResult();
    }

    public static int[] parseIntArray(SDKResponse response) {
        if (response == null) {
            return null;
        }
        RespIntArrayResult result = (RespIntArrayResult) parseResponse(response, RespIntArrayResult.class);
        if (result == null) {
            return null;
        }

        return result.result;
    }

    public static int parseInt(SDKResponse response) {
        if (response == null) {
            return -1;
        }
        RespIntegerResult result = (RespIntegerResult) parseResponse(response, RespIntegerResult.class);
        if (result == null) {
            return -1;
        }

        return result.result;
    }

    public static <T> T parseResponse(SDKResponse response, Class<T> cls) {
        if (response == null) {
            return createInstance(cls);
        }
        // Any status other than SUCCESS is logged with its value and treated like an empty reply.
        if (response.getStatus() != SDKResponse.Status.SUCCESS) {
            Logger.error(TAG, "Response error! [ " + response.getStatus() + " ]");
            return createInstance(cls);
        }
        String paramsJson = response.getParamsJson();
        // The params JSON is bound straight to cls; a null result again falls back to a blank
        // instance.
        Object object = JSON.parseObject(paramsJson, cls);
        if (object == null) {
            return createInstance(cls);
        }
        return (T) object;
    }


    /**
     * json转换为对象
     *
     * @param jsonData Json数据
     * @param cls      要转换为哪一个类，如： SdkResp.class
     * @param <T>      泛型
     * @return 转成的类
     */
    public static <T> T parseJson(String jsonData, Class<T> cls) {
        // Unlike parseResponse, empty or null text gives null, not a blank instance.
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        T object = JSON.parseObject(jsonData, cls);
        return object;
    }

    /**
     * 直接将Json对象直接转换
     *
     * @param obj JSONObject，其他类型返回 null
     * @param cls 要转换成哪一个实体类
     * @param <T> 泛型
     * @return 转换完的实体
     */
    public static <T> T convertJsonObject(Object obj, Class<T> cls) {
        // Only a fastjson JSONObject is converted; any other type, including a plain Map or a
        // JSONArray, gives null.
        if (obj == null || !(obj instanceof JSONObject)) {
            return null;
        }
        JSONObject jsonObject = (JSONObject) obj;
        T object = jsonObject.toJavaObject(cls);

        return (T) object;
    }

    public static String parseString(SDKResponse response) {
        if (response == null) {
            return null;
        }
        RespStringResult result = (RespStringResult) parseResponse(response, RespStringResult.class);
        if (result == null) {
            return null;
        }

        return result.getResult();
    }

    public static String toJson(Object data) {
        // Same conversion as toJsonString.
        String json = JSON.toJSONString(data);
        return json;
    }

    public static String getClassName(SDKParsable data) {
        // Fully qualified runtime class name, with package; a null argument throws
        // NullPointerException.
        return data.getClass().getName();
    }

    /**
     * Json转换
     */
    public static String toJsonString(Object data) {
        String json = JSON.toJSONString(data);
        return json;
    }
}
