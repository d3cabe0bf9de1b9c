/*
 * RxJava filter that passes a BaseAction only when its getAction() string equals one of the names
 * given at construction.
 */
package com.renvivex.swstclient.module.base.component;

import io.reactivex.functions.Predicate;

import androidx.annotation.NonNull;

import com.renvivex.swstclient.module.base.component.action.BaseAction;

public class ActionNamePredicate implements Predicate<BaseAction> {
    final String[] actions;

    public ActionNamePredicate(@NonNull String... strArr) {
        this.actions = strArr;
    }

    @Override
    public boolean test(BaseAction action) throws Exception {
        for (String str : this.actions) {
            // Calling equals on the stored name means a null getAction() simply fails to match,
            // and an empty name list passes nothing.
            if (str.equals(action.getAction())) {
                return true;
            }
        }
        return false;
    }
}
