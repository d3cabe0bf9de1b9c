/*
 * The three capacitive-touch upgrade types that RespGetCapTouchUpgrade carries as its response
 * value.
 */
package com.renvivex.sdk.model;

/**
 * 电容触摸升级类型
 */
public enum  SDKCapTouchUpgradeType {
    OFF,
    PC,
    OUT
}
