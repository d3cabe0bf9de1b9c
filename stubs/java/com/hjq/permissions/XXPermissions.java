// Stand-in for com.hjq.permissions.XXPermissions (the XXPermissions library, served only on JitPack):
// only the call the app makes, opening the system screen where the user grants the permission the app
// asks for through it (drawing over other apps).
package com.hjq.permissions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class XXPermissions {

    private XXPermissions() {
    }

    /** Opens the app's overlay-permission settings screen (the app details screen if that one is missing). */
    public static void gotoPermissionSettings(Context context, boolean newTask) {
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri);
        if (newTask || !(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
            details.setFlags(intent.getFlags());
            context.startActivity(details);
        }
    }
}
