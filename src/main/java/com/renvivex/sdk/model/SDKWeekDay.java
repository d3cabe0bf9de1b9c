/*
 * Seven days from Sunday to Saturday, used as the repeat days of an SDKTimeTable.
 */
package com.renvivex.sdk.model;

public enum SDKWeekDay{
    SUN, MON, TUES, WED, THUR, FRI, SAT;
}
