package com.renvivex.swstclient.routerimpl;

import android.content.Context;
import android.content.Intent;

import app.AppContext;

/**
 * Opens the document list (the route the menu's document entry led to), from anywhere in the app.
 */
public final class DocumentLauncher {
    static final String DOCUMENT_LIST_ACTIVITY =
            "com.renvivex.swstclient.module.document.activity.DocumentListActivity";

    private DocumentLauncher() {
    }

    public static void open() {
        Context context = AppContext.getInstance().getContext();
        AppContext.getInstance().startActivity(new Intent().setClassName(context, DOCUMENT_LIST_ACTIVITY));
    }
}
