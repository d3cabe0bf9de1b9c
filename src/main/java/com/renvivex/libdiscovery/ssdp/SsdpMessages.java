/*
 * Builds the SSDP text messages: multicast search, search response, and the alive and bye
 * notifications. Each message is a start line followed by header lines, each ending in CRLF; the
 * header constants already include the colon and trailing space. SsdpBrowser recognises incoming
 * packets by the HTTP_OK, ALIVE_NTS and BYE_NTS markers defined here.
 */
package com.renvivex.libdiscovery.ssdp;

import java.util.Map;

/** SSDP constants and message builder methods. */
final class SsdpMessages {
    //命令
    static final String M_SEARCH   = "M-SEARCH * HTTP/1.1";
    static final String HTTP_OK    = "HTTP/1.1 200 OK";
    static final String NOTIFY     = "NOTIFY * HTTP/1.1";

    //协议头标签
    final static String LOCATION_HEADER  = "LOCATION: ";
    final static String HOST_HEADER      = "HOST: ";
    final static String ST_HEADER        = "ST: ";
    final static String NTS_HEADER       = "NTS: ";
    final static String USN_HEADER       = "USN: ";
    final static String NAME_HEADER      = "NAME: ";
    /**
     * The max-age is fixed at 1800 and sent in alive, bye and response messages alike.
     */
    final static String CACHE_CONTROL    = "CACHE-CONTROL: max-age=1800";
    final static String SSP_DATA_HEADER  = "SSP-DATA: ";


    final static String ALIVE_NTS        = "ssdp:alive";
    final static String BYE_NTS          = "ssdp:bye";

    //行结束符
    final static         String CRLF         = "\r\n";

    private SsdpMessages() {}

    /** 构建ALIVE消息 */
    static String buildAlive(String st, String addr, int port, String usn, String deviceName,Map<String,String> attr) {
        // Carries the same headers as buildResponse except for the NOTIFY start line and an NTS of
        // ssdp:alive. LOCATION is addr:port rather than a URL, and attr is sent as JSON in
        // SSP-DATA.
        return NOTIFY + CRLF
               + CACHE_CONTROL + CRLF
               + LOCATION_HEADER + addr + ":" + port + CRLF
               + NTS_HEADER + ALIVE_NTS + CRLF
               + ST_HEADER + st + CRLF
               + USN_HEADER + usn + CRLF
               + NAME_HEADER + deviceName + CRLF
               + SSP_DATA_HEADER + StringUtil.toJson(attr) + CRLF;
    }

    /** 构建BYE消息 */
    static String buildBye(String st, String usn, String deviceName) {
        // Carries no LOCATION or SSP-DATA, so receivers know the departing service only by its
        // USN.
        return NOTIFY + CRLF
               + CACHE_CONTROL + CRLF
               + NTS_HEADER + BYE_NTS + CRLF
               + ST_HEADER + st + CRLF
               + USN_HEADER + usn + CRLF
               + NAME_HEADER + deviceName + CRLF;
    }

    /** 构建查询消息包 */
    static String buildSearch(String st, String addr, int port) {

        return M_SEARCH + CRLF
               + HOST_HEADER + addr+":"+port + CRLF
               + "MAN: \"ssdp:discover\"" + CRLF
               + ST_HEADER + st + CRLF
               + "USER-AGENT: Android/8.1.0" + CRLF;
    }

    /** 构建查询响应消息 */
    static String buildResponse(String st, String addr, int port, String usn, String deviceName,Map<String,String> attr) {
        return HTTP_OK + CRLF
               + CACHE_CONTROL + CRLF
               + LOCATION_HEADER + addr + ":" + port + CRLF
               + ST_HEADER + st + CRLF
               + USN_HEADER + usn + CRLF
               + NAME_HEADER + deviceName + CRLF
               + SSP_DATA_HEADER + StringUtil.toJson(attr) + CRLF;
    }


}
