package com.renvivex.swstclient.module.base.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Map;

/**
 * The app's notifications (AppContext.getNotifier / getNotificationService): the screen-mirror invitation
 * (type 2, its "action" extras handed to the app when tapped), the document-transfer message shown while the
 * app is in the background, and the device-state hint.
 */
public class AppNotifier {
    private static final String CHANNEL_ID = "swst_notify";
    private final Context context;
    private final NotificationManager manager;
    private int notificationType = 1;
    private int notificationId = 1;
    private int layout = 1;
    private int style = 1;

    public AppNotifier(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_HIGH));
        }
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /** Shows {@code message} in the layout and style set before. */
    public void setMessage(String message) {
        showNotification(message, null);
    }

    public void showNotification(String message) {
        showNotification(message, null);
    }

    public void showNotification(String message, Map<String, Integer> extras) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (extras != null) {
            for (Map.Entry<String, Integer> extra : extras.entrySet()) {
                intent.putExtra(extra.getKey(), extra.getValue());
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message)
                .setAutoCancel(true)
                .setPriority(notificationType == 2 ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(PendingIntent.getActivity(context, notificationId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (style == 2 || layout == 2) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }
        Notification notification = builder.build();
        manager.notify(notificationId, notification);
    }
}
