/*
 * Response message carrying two name and text string pairs, one for an Airplay service and one for
 * an Airtunes service, plus an int result code, on top of whatever SinglePort supplies. Each value
 * is plain state set and read through its own accessor. Nothing is validated, and unset values
 * default to null or 0.
 */
package com.renvivex.easiair.protocol.airplay;

import com.renvivex.easiair.protocol.SinglePort;

public class BonjourResponse extends SinglePort {
    /**
     * The four strings are independent and stay null until set. Nothing here ties a name to its
     * matching text.
     */
    private String airplayName;
    private String airplayTxt;
    private String airtunesName;
    private String airtunesTxt;

    /**
     * This result code is held by this class itself rather than inherited, and it stays 0 until
     * setResultType is called.
     */
    private int resultType;// 返回结果

    /**
     * 获取Airplay名称
     *
     * @return Airplay名称
     */
    public String getAirplayName() {
        return airplayName;
    }

    /**
     * 获取Airplay文本
     *
     * @return Airplay文本
     */
    public String getAirplayTxt() {
        return airplayTxt;
    }

    /**
     * 获取Airtunes名称
     *
     * @return Airtunes名称
     */
    public String getAirtunesName() {
        return airtunesName;
    }

    /**
     * 获取Airtunes文本
     *
     * @return Airtunes文本
     */
    public String getAirtunesTxt() {
        return airtunesTxt;
    }

    /**
     * 获取返回结果
     *
     * @return 返回结果
     */
    public int getResultType() {
        return resultType;
    }

    /**
     * 设置Airplay名称
     *
     * @param airplayName
     */
    public void setAirplayName(String airplayName) {
        this.airplayName = airplayName;
    }

    /**
     * 设置Airplay文本
     *
     * @param airplayTxt
     */
    public void setAirplayTxt(String airplayTxt) {
        this.airplayTxt = airplayTxt;
    }

    /**
     * 设置Airtunes名称
     *
     * @param airtunesName
     */
    public void setAirtunesName(String airtunesName) {
        this.airtunesName = airtunesName;
    }

    /**
     * 设置Airtunes文本
     *
     * @param airtunesTxt
     */
    public void setAirtunesTxt(String airtunesTxt) {
        this.airtunesTxt = airtunesTxt;
    }

    /**
     * 设置返回值
     *
     * @param resultType
     */
    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

}
