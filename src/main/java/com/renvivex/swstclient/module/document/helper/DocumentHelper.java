/*
 * Collects document files (pdf, doc, docx, ppt, pptx, txt, xls, xlsx) from the MediaStore external
 * files table and keeps them in one shared list. The constructor resolves each extension to a MIME
 * type, and queryDocuments uses those types together with extension patterns to build the query.
 * On its first call queryDocuments also creates a ContentUriLoader whose callbacks add newly found
 * files to the front of the list or prune deleted ones, then hand the list to the listener. When
 * the list is empty it also runs a synchronous query. It also maps MIME types back to extensions
 * and opens the system document picker for the same types.
 */
package com.renvivex.swstclient.module.document.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import app.device.ValueListener;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.helper.ContentUriLoader;
import com.renvivex.swstclient.module.document.model.DocumentFile;

import app.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentHelper {

    /**
     * These constants fill extensions, and their order also sets the order of mimeTypes, of the
     * MIME arguments in the query and of its LIKE clauses.
     */
    private static final String pdfExt = "pdf";
    private static final String docExt = "doc";
    private static final String docxExt = "docx";
    private static final String pptExt = "ppt";
    private static final String pptxExt = "pptx";
    private static final String txtExt = "txt";
    private static final String xlsExt = "xls";
    private static final String xlsxExt = "xlsx";

    // supported extensions
    String extensions[] = new String[]{pdfExt, docExt, docxExt, pptExt, pptxExt, txtExt, xlsExt, xlsxExt};
    // mime type
    private String mimeTypes[] = new String[extensions.length];
    /**
     * Reverse of the two parallel arrays, filled by initMimeTypes, so getExtension turns the MIME
     * type found for "pdf" back into "pdf"; a type not in the table yields null.
     */
    private Map<String, String> extensionByMimeType = new HashMap<>(8);

    /**
     * Created by the first queryDocuments call and reused afterwards, so the listener and
     * selection from that call stay in effect until clear releases it.
     */
    private ContentUriLoader queryTask;
    private ContentResolver resolver;
    /**
     * One list shared by the synchronous query, which appends in sort order, and by the loader
     * callbacks, which prepend and prune; queryDocuments returns this same instance.
     */
    private List<DocumentFile> documents = new ArrayList<>();

    /**
     * Leaves resolver unset; getInstance uses the Context constructor instead.
     */
    private DocumentHelper() {
        initMimeTypes();
    }

    private DocumentHelper(Context context) {
        resolver = context.getContentResolver();
        initMimeTypes();
    }

    private static DocumentHelper instance;

    /**
     * The null test outside the lock skips locking once the helper exists, and the second test
     * inside it stops two threads that both saw null from building two helpers.
     */
    public static DocumentHelper getInstance() {
        if (instance == null) {
            synchronized (DocumentHelper.class) {
                if (instance == null) {
                    instance = new DocumentHelper(AppContext.getInstance().getContext());
                }
            }
        }

        return instance;
    }

    /**
     * Any path containing "/.", meaning some directory or file name starts with a dot, as in
     * "/sdcard/.thumbs/a.pdf", counts as hidden and yields null, so the caller skips it.
     */
    private File toVisibleFile(String path) {
        if (path.contains("/."))
            return null;
        try {
            return new File(path);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void initMimeTypes() {
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        for (int i = 0; i < extensions.length; ++i) {
            // getMimeTypeFromExtension looks up the platform's table, so the MIME strings used
            // later depend on the device.
            mimeTypes[i] = mimeTypeMap.getMimeTypeFromExtension(extensions[i]);
            extensionByMimeType.put(mimeTypes[i], extensions[i]);
        }
        Logger.debug("DocumentHelper", "support mine type: " + Arrays.toString(mimeTypes));
    }

    /**
     * Stepping i and n back after a removal makes the loop check slot i again, which now holds the
     * next element; with [a, b, c] and a missing, b moves to index 0 and is checked next instead
     * of being skipped.
     */
    private void removeMissingFiles() {
        int n = documents.size();
        for (int i = 0; i < n; ++i) {
            DocumentFile f = documents.get(i);
            File file = new File(f.getPath());
            if (!file.exists()) {
                documents.remove(i);
                --i;
                --n;
            }
        }
    }

    /**
     * After this, the next queryDocuments builds a new loader with its own listener, finds the
     * list empty and runs a full synchronous query again.
     */
    public void clear() {
        if (documents != null) {
            documents.clear();
        }
        if (queryTask != null) {
            queryTask.release();
            queryTask = null;
        }
    }

    public List<DocumentFile> queryDocuments(ValueListener<List<DocumentFile>> listener) {
        Uri uri = MediaStore.Files.getContentUri("external");
        final String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.MIME_TYPE,
        };

        StringBuilder selection = new StringBuilder();
        selection.append('(');
        // One argument per MIME placeholder plus one for the date_added test; eight types give
        // nine arguments, the last one "0".
        final String[] selectionArgs = new String[mimeTypes.length + 1];
        for (int i = 0; i < mimeTypes.length; ++i) {
            selection.append(MediaStore.Files.FileColumns.MIME_TYPE);
            selection.append("=? or ");
            selectionArgs[i] = mimeTypes[i];
        }
        selectionArgs[mimeTypes.length] = "0";
        // Extensions go into the SQL as literal LIKE patterns, not as arguments. The last one is
        // appended on its own so the group ends with ")" rather than a trailing "or", giving
        // "(mime_type=? or … or _data like '%.xlsx') and date_added > ?".
        for (int i = 0; i < extensions.length - 1; ++i) {
            selection.append(MediaStore.Files.FileColumns.DATA);
            selection.append(" like '%.");
            selection.append(extensions[i]);
            selection.append("' or ");
        }
        selection.append(MediaStore.Files.FileColumns.DATA)
                .append(" like '%.")
                .append(extensions[extensions.length - 1])
                .append("') and ");
        selection.append(MediaStore.Files.FileColumns.DATE_ADDED).append(" > ?");
        final String selection2 = selection.toString();
        // order by modify time descending
        final String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";
        if (queryTask == null) {
            queryTask = new ContentUriLoader(resolver, uri) {

                @Override
                protected void onReload() {
                    // Prunes entries whose files no longer exist and reports the whole list, even
                    // when nothing was removed.
                    removeMissingFiles();
                    if (listener != null) {
                        listener.onValue(documents);
                    }
                }

                @Override
                protected void onCursorLoaded(Cursor cursor) {
                    int fileCount = 0;
                    // Rows that pass the same file checks as the synchronous query are put at the
                    // front of the list; the listener is called only if at least one row was
                    // added.
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                        File file = toVisibleFile(path);
                        if (file != null && file.exists() && file.canRead() && !file.isHidden() && !file.isDirectory()) {
                            DocumentFile f = new DocumentFile();
                            f.setPath(path);
                            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                            long date = file.lastModified();
                            f.setModifiedTime(date);
                            f.setSize(size);
                            // 插入到最前面
                            documents.add(0, f);

                            if (fileCount == 0) { // to record the latest file
                                queryTask.setLastId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED)));
                            }
                            ++fileCount;
                        }
                    }
                    if (fileCount > 0 && listener != null) {
                        listener.onValue(documents);
                    }
                }
            };
            queryTask.setQuery(null, selection2, sortOrder);
            queryTask.setSelectionArgs(selectionArgs);
        }
        // The synchronous query runs only while no documents are held; otherwise the held list is
        // returned as is.
        if (documents == null || documents.isEmpty()) {
            documents = new ArrayList<>();
            Cursor cursor = null;
            // A SecurityException, such as one caused by a missing storage permission, is printed
            // and leaves cursor null, so an empty list is returned.
            try {
                cursor = resolver.query(uri, projection, selection2, selectionArgs, sortOrder);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            if (cursor != null) {
                int fileCount = 0;

                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                    File file = toVisibleFile(path);
                    if (file != null && file.exists() && file.canRead() && !file.isHidden()
                            && !file.isDirectory()) {
                        DocumentFile f = new DocumentFile();
                        f.setPath(path);
                        // The size comes from the MediaStore SIZE column, while the modified time
                        // is read from the file on disk.
                        long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                        long date = file.lastModified();
                        f.setModifiedTime(date);
                        f.setSize(size);
                        documents.add(f);

                        if (fileCount == 0) { // to record the latest file
                            queryTask.setLastId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED)));
                        }
                        ++fileCount;
                    }
                }
                cursor.close();
            }
        }
        return documents;
    }

    public String getExtension(String mimeType) {
        return extensionByMimeType.get(mimeType);
    }

    public void notifyUriChanged(Uri uri) {
        // Uses the app context's resolver rather than the field, and notifies content observers
        // registered for uri.
        ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
        resolver.notifyChange(uri, null);
    }

    public void openDocumentPicker(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

}
