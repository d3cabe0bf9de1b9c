/*
 * Extends the push SDK's PushManager to supply app-specific UI: message dialogs built with
 * CommonDialog, and a mapping from page tags to screens. The PushMessage carries the optional
 * positive and negative actions, while its Content carries the texts. A button is added only when
 * both are present, and clicking it hands that action to the inherited executeAction. showPage
 * opens the activity or module that a tag names.
 */
package com.renvivex.swstclient.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.talretec.messagepushsdk.PushManager;
import com.talretec.messagepushsdk.model.PushMessage;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.base.view.CommonDialog;
import com.renvivex.swstclient.module.settings.activity.AboutActivity;
import com.renvivex.swstclient.module.settings.activity.SettingsActivity;

import com.renvivex.swstclient.routerimpl.DeviceActions;
import com.renvivex.swstclient.module.settings.UserExperienceActions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 消息推送SDK
 */
public class AppPushManager extends PushManager {
    private static final String TAG = "PushManagerClient";

    public AppPushManager(@NotNull Context context, boolean debug) {
        // Always passes false as the SDK's second flag; only debug comes from the caller.
        super(context, false, debug);
    }

    @NotNull
    @Override
    public Dialog createMessageDialog(@NotNull PushMessage.Content messageContent,
                                      @NotNull PushMessage pushMessage) {
        CommonDialog.Builder builder = new CommonDialog.Builder(getContext())
                .setTitle(messageContent.getTitle())
                .setMessage(messageContent.getMessage())
                .setCancelable(pushMessage.getCancelable());
        // A button needs both an action and a non-empty label, otherwise it is left off, so a
        // message may produce a dialog with no buttons.
        if (pushMessage.getNegative() != null && !TextUtils.isEmpty(messageContent.getNegative())) {
            builder.setNegativeButton(messageContent.getNegative(),
                    (dialog, which) -> onNegativeClick(pushMessage, dialog, which));
        }
        if (pushMessage.getPositive() != null && !TextUtils.isEmpty(messageContent.getPositive())) {
            builder.setPositiveButton(messageContent.getPositive(),
                    (dialog, which) -> onPositiveClick(pushMessage, dialog, which));
        }
        return builder.create();
    }

    /**
     * The dialog and the button index go unused; the stored action alone decides what happens.
     */
    private void onPositiveClick(PushMessage pushMessage, DialogInterface dialogInterface, int which) {
        executeAction(pushMessage.getPositive());
    }

    private void onNegativeClick(PushMessage pushMessage, DialogInterface dialogInterface, int which) {
        executeAction(pushMessage.getNegative());
    }

    @Override
    public void showPage(@Nullable String pageTag) {
        // Tags are matched exactly and case-sensitively ("setting", not "settings"). A null or any
        // other tag logs an error and opens nothing.
        if ("about".equals(pageTag)) {
            getContext().startActivity(new Intent(getContext(), AboutActivity.class));
        } else if("setting".equals(pageTag)) {
            getContext().startActivity(new Intent(getContext(), SettingsActivity.class));
        } else if("device".equals(pageTag)) {
            DeviceActions.open();
        } else if("userExp".equals(pageTag)) {
            UserExperienceActions.open(getContext().getString(R.string.app_name), getContext().getString(R.string.app_described));
        } else {
            Logger.error(TAG, "Can't launch page with tag:" + pageTag);
        }
    }
}
