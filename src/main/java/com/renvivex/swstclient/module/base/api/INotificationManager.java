/*
 * Service contract for building, showing, hiding and cancelling notifications addressed by int id,
 * type or string tag, and for handling an incoming Intent. EXTRA_ACTION is the extra key "action";
 * the LEVEL_, MODE_ and TYPE_ constants are plain int codes that callers pass.
 */
package com.renvivex.swstclient.module.base.api;

import android.app.Notification;
import android.content.Intent;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

import java.util.Map;

public interface INotificationManager extends IServiceInterface {
    public static final String EXTRA_ACTION = "action";
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_5 = 5;
    public static final int MODE_1 = 1;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;

    void cancelByTag(String str);
    void cancelType(int i);
    Notification createActionNotification(String str, int i);
    Notification createNotification(String str, int i);
    void handleIntent(Intent intent);
    void hide(int i);
    void remove(int i);
    void showNotification(String str, Map<String, Integer> map);
}
