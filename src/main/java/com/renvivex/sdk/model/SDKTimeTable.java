/*
 * Holds targetHour, targetMinus and the weekdays on which they repeat. Instances come only from
 * newInstance, which returns null for bad input.
 */
package com.renvivex.sdk.model;

import java.util.List;

public class SDKTimeTable {
    public int targetHour;
    public int targetMinus;
    public List<SDKWeekDay> repeatingDays;

    private SDKTimeTable() {
    }

    public static SDKTimeTable newInstance(int targetHour, int targetMinus, List<SDKWeekDay> repeatingDays) {
        // Returns null rather than throwing when either time value is negative or the day list is
        // null or empty. Only the lower bound is checked, so an hour of 25 still passes. The list
        // reference is stored as given, so later changes to the caller's list show here.
        if (targetHour < 0 || targetMinus < 0 || repeatingDays == null || repeatingDays.isEmpty()) {
            return null;
        }
        return new SDKTimeTable(targetHour, targetMinus, repeatingDays);
    }

    @Override
    public String toString() {
        return " HOUR: " + targetHour +
                " MINUS: " +targetMinus+
                " REPEAT: " + repeatingDays;
    }

    private SDKTimeTable(int targetHour, int targetMinus, List<SDKWeekDay> repeatingDays) {
        this();
        this.targetHour = targetHour;
        this.targetMinus = targetMinus;
        this.repeatingDays = repeatingDays;
    }
}
