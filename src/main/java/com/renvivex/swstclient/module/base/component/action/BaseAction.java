package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

/**
 * An event on the RxBus: its action name, the protocol message it carries, and the plain
 * values the posters set (arg1, arg2, obj, params).
 */
public class BaseAction<T> {
    private final String action;
    private Message message;
    private int arg1;
    private String arg2;
    private Object obj;
    private T params;

    public BaseAction(String action) {
        this.action = action;
    }

    public BaseAction(String action, Message message) {
        this(action);
        this.message = message;
    }

    public BaseAction(String action, int arg1) {
        this(action);
        this.arg1 = arg1;
    }

    public BaseAction(String action, String arg2) {
        this(action);
        this.arg2 = arg2;
    }

    public BaseAction(String action, Object obj) {
        this(action);
        this.obj = obj;
    }

    public BaseAction(String action, String arg2, Object obj) {
        this(action, arg2);
        this.obj = obj;
    }

    public BaseAction(String action, int arg1, String arg2) {
        this(action, arg1);
        this.arg2 = arg2;
    }

    public String getAction() {
        return action;
    }

    public Message getMessage() {
        return message;
    }

    public int getArg1() {
        return arg1;
    }

    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }

    public String getArg2() {
        return arg2;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public T getParams() {
        return params;
    }

    public void setParams(T params) {
        this.params = params;
    }

    /** Two actions of one class and name are the same event: RxBus cancels a delayed post by an equal action. */
    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && java.util.Objects.equals(action, ((BaseAction<?>) o).action);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(getClass(), action);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + action + ", arg1=" + arg1 + ", arg2=" + arg2 + ", obj=" + obj + "}";
    }
}
