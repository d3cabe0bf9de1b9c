/*
 * Static helpers that read SSDP text headers out of raw messages and convert attribute maps to and
 * from JSON. extractHeader is the shared primitive: parseSearchResponse pulls the id, name, type,
 * location and JSON attributes through it to fill an SsdpServiceInfo.
 */
package com.renvivex.libdiscovery.ssdp;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

final class StringUtil {

    private static final String TAG = "StringUtil";

    /**
     * Constructor
     */
    private StringUtil(){
    }

    /**
     * Marshalling
     *
     * @param deviceMapMap HashMap
     */
    static String toJson(Map<String,String> deviceMapMap){
        JSONObject object = new JSONObject();
        for(Map.Entry<String, String> entry : deviceMapMap.entrySet()) {
            try {
                // putOpt skips entries whose key or value is null, so such entries are left out of
                // the JSON.
                object.putOpt(entry.getKey(),entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object.toString();
    }

    /**
     * 获得id
     *
     * @param message 广播的报文
     * @return 应答的设备id
     */
    static String getUsn(String message){
        return extractHeader(message, "USN: ");
    }

    /**
     * 响应请求的结果的解析
     *
     * @param message 相应的报文
     * @return 服务信息
     */
    static SsdpServiceInfo parseSearchResponse(String message) {
        SsdpServiceInfo serviceInfo = new SsdpServiceInfo();
        //usn like: 928535b1-1744-440f-b0c9-9bbf4b2b98d7
        serviceInfo.setId(getUsn(message));
        //name
        serviceInfo.setName(extractHeader(message, "NAME: "));
        //service type
        serviceInfo.setType(extractHeader(message, "ST: "));
        //like 127.0.0.1:20000
        String location = extractHeader(message,"LOCATION: ");
        if(!TextUtils.isEmpty(location)){
            String[] split = location.split(":");
            serviceInfo.setIp(split[0]);
            serviceInfo.setPort(Integer.parseInt(split[1]));
        }
        //ssdp
        serviceInfo.setAttributes(parseJsonMap(extractHeader(message,"SSP-DATA: ")));
        return serviceInfo;
    }

    /**
     * 提取指定的SearchTarget;
     *
     * @param message 广播的报文
     * @return SearchTarget
     */
    static String getSearchTarget(String message) {
        // The leading newline ties the match to the start of a line; it is part of head, so it is
        // stripped along with the prefix.
        return extractHeader(message, "\nST: ");
    }


    /**
     * 根据首部指定字符，抽出对应的值。
     *
     * @param message 广播的报文
     * @param head    首部字符
     * @return 首部提取值
     */
    private static String extractHeader(String message, String head) {
        String result = "";
        // Lazy match from head up to the first carriage return. For the text USN: abc followed by
        // CR LF, the group is the header plus CR; cutting head's length and trimming leaves abc.
        // With no match, an empty string is returned.
        String reg = head + ".*?" + "\r";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            result = matcher.group();
            result = result.substring(head.length());
            result = result.trim();
        }
        return result;
    }

    /**
     * 反序列化
     *
     * @param json JSON
     */
    static Map<String,String> parseJsonMap(String json){
        Map<String,String> temMapMap = new ArrayMap<>();
        try {
            // A missing header or text that is not a JSON object throws here; the exception is
            // printed and the empty map is returned.
            JSONObject object = new JSONObject(json);
            Iterator<String> ite = object.keys();
            while (ite.hasNext()){
                String key = ite.next();
                temMapMap.put(key,object.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temMapMap;
    }
}
