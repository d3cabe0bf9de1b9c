package com.renvivex.swstclient.module.document;

import android.content.Intent;

import com.renvivex.swstclient.module.document.activity.DocumentListActivity;

import app.AppContext;

/** Opens document casting (the menu's "document" entry): DocumentListActivity, from the application context. */
public final class DocumentLauncher {

    private DocumentLauncher() {
    }

    public static void open() {
        Intent intent = new Intent(AppContext.getInstance().getContext(), DocumentListActivity.class);
        AppContext.getInstance().onStartActivity(intent);
    }
}
