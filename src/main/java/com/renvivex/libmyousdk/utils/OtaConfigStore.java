package com.renvivex.libmyousdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvivex.libmyousdk.config.AppConfig;

/**
 * Keeps the policy id of the last update offered by the server; it is sent with the next check.
 */
public class OtaConfigStore {
    private static final String PREFS = "myou_ota_config";
    private static final String KEY_POLICY_ID = "policy_id";

    private static volatile OtaConfigStore instance;

    public static OtaConfigStore getInstance() {
        if (instance == null) {
            synchronized (OtaConfigStore.class) {
                if (instance == null) {
                    instance = new OtaConfigStore();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppConfig.getInstance().getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getPolicyId() {
        return prefs().getString(KEY_POLICY_ID, "");
    }

    public void setPolicyId(String policyId) {
        prefs().edit().putString(KEY_POLICY_ID, policyId).apply();
    }

    public void clearPolicyId() {
        prefs().edit().remove(KEY_POLICY_ID).apply();
    }
}
