/*
 * Watches a content uri on its own HandlerThread and queries it whenever the observer reports a
 * change, passing the id after the last known one as the final selection argument. A non-empty
 * result goes to onCursorLoaded; an empty or null result schedules a single onReload one second
 * later on the same thread. setQuery, setSelectionArgs and setLastId set what the next query uses,
 * and release stops both observer and thread.
 */
package com.renvivex.swstclient.module.base.helper;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * Watches a content uri and queries the rows after the last known id on each change.
 */
public abstract class ContentUriLoader {
    private static final String THREAD_PREFIX = "b";
    private static final int MSG_QUERY = 291;
    private static final int RETRY_DELAY_MS = 1000;

    private ContentObserver observer;
    private Handler handler;
    private ContentResolver resolver;
    private HandlerThread thread;
    private Uri uri;
    private String[] projection;
    private String selection;
    private String sortOrder;

    private String[] selectionArgs;
    private long lastId;
    private boolean pending;

    public ContentUriLoader(ContentResolver resolver, Uri uri) {
        this.resolver = resolver;
        this.uri = uri;

        // The observer gets this thread's handler, so onChange and handleMessage both run on the
        // one thread and read pending without overlap.
        thread = new HandlerThread(THREAD_PREFIX + "_" + uri);
        thread.start();
        handler = new QueryHandler(thread.getLooper());
        observer = new QueryObserver(handler);
        // false limits notifications to this exact uri, not its descendants.
        resolver.registerContentObserver(uri, false, observer);
    }

    public void release() {
        resolver.unregisterContentObserver(observer);
        thread.quit();
    }

    public void setQuery(String[] projections, String selection, String sortOrder) {
        this.projection = projections;
        this.selection = selection;
        this.sortOrder = sortOrder;
    }

    public void setSelectionArgs(String[] selectionArgs) {
        this.selectionArgs = selectionArgs;
    }

    public void setLastId(long lastId) {
        // Stores the next id: setLastId(41) makes the query argument "42".
        this.lastId = lastId + 1;
    }

    protected abstract void onReload();

    protected abstract void onCursorLoaded(Cursor cursor);


    private class QueryHandler extends Handler {

        QueryHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_QUERY) {
                pending = false;
                onReload();
            }
        }
    }

    private class QueryObserver extends ContentObserver {

        public QueryObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Cursor cursor;
            if (selectionArgs == null) {
                cursor = resolver.query(uri, projection, selection, new String[]{lastId + ""}, sortOrder);
            } else {
                // the last selection argument always carries the id
                selectionArgs[selectionArgs.length - 1] = lastId + "";
                cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
            }
            if (cursor != null && cursor.getCount() != 0) {
                // The cursor is not closed here; onCursorLoaded owns it.
                onCursorLoaded(cursor);
            } else {
                // pending keeps repeated empty changes within the second from queuing more than
                // one reload; handleMessage clears it before calling onReload.
                if (!pending) {
                    pending = true;
                    handler.sendEmptyMessageDelayed(MSG_QUERY, RETRY_DELAY_MS);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
