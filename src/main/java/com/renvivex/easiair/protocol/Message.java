/*
 * Base type that the request and response messages extend: it holds the frame header values
 * (version, sequence, timestamp, command type and id) beside whatever payload fields a subclass
 * adds. Every header field carries SkipGsonSerialization, so a Gson instance built with
 * MessageExclusion writes only the subclass payload as JSON, and the header has to be filled
 * separately, for instance through buildBaseMessage. toString walks the class chain by reflection
 * and prints every field, header included.
 */
package com.renvivex.easiair.protocol;

import java.io.Serializable;
import java.lang.reflect.Field;

public class Message implements Serializable {
    /**
     * Header fields are marked so that MessageExclusion drops them from Gson output. Version
     * starts at 1 and the others start at 0.
     */
    @SkipGsonSerialization
    private byte version = 1;
    @SkipGsonSerialization
    private int sequence;
    @SkipGsonSerialization
    private long timestamp;
    @SkipGsonSerialization
    private byte commandType;
    @SkipGsonSerialization
    private byte commandId;

    /**
     * 构建基本的Message消息
     *
     * @param commandType
     * @param commandId
     * @param sequence
     */
    public void buildBaseMessage(byte commandType, byte commandId, int sequence) {
        // Sets the three routing header fields in one call, while version and timestamp keep their
        // current values.
        this.commandType = commandType;
        this.commandId = commandId;
        this.sequence = sequence;
    }

    /**
     * 获取协议的commandId
     *
     * @return commandId
     */
    public byte getCommandId() {
        return commandId;
    }

    /**
     * 获取协议的commandType
     *
     * @return commandType
     */
    public byte getCommandType() {
        return commandType;
    }

    /**
     * 获取协议的sequence
     *
     * @return sequence
     */
    public int getSequence() {
        return sequence;
    }

    /**
     * 获取协议的时间戳
     *
     * @return timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 获取协议的version
     *
     * @return version
     */
    public byte getVersion() {
        return version;
    }

    /**
     * 设置CommandId
     *
     * @param commandId
     */
    public void setCommandId(byte commandId) {
        this.commandId = commandId;
    }

    /**
     * 设置CommandType
     *
     * @param commandType
     */
    public void setCommandType(byte commandType) {
        this.commandType = commandType;
    }

    /**
     * 设置Sequence
     *
     * @param sequence
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * 设置时间戳
     *
     * @param timestamp
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 设置协议版本
     *
     * @param version
     */
    public void setVersion(byte version) {
        this.version = version;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        // Walks from the runtime subclass up to, but not including, Object, so subclass fields are
        // printed before the header fields declared here.
        for (Class<?> targetClass = getClass(); targetClass != Object.class; targetClass = targetClass.getSuperclass()) {
            Field[] fields = targetClass.getDeclaredFields();
            for (Field f : fields) {
                // The fields are private, so access is opened first. If the read still throws, the
                // stack trace is printed and the value appears as null.
                f.setAccessible(true);
                Object fieldValue = null;
                try {
                    fieldValue = f.get(this);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                sb.append(f.getName());
                sb.append(":");
                sb.append(fieldValue);
                sb.append(",  ");
            }
        }
        // Strips the separator left after the last field. With no fields at all the index is -1
        // and nothing is cut, giving "[]".
        int startIndex = sb.lastIndexOf(",  ");
        if (startIndex != -1) {
            sb.replace(startIndex, sb.length(), "");
        }
        sb.append("]");
        return sb.toString();
    }

}
