package com.renvivex.swstclient.module.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.MediaStore;

import com.jalmezo.module_quickshare.RowsProvider;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.TaskEvent;
import com.renvivex.swstclient.module.document.logic.DocumentLogic;
import com.renvivex.swstclient.module.document.model.DocumentFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;

/** Own list, SDK <= 28: asking for the documents gives the readable files MediaStore lists, newest first. */
@RunWith(RobolectricTestRunner.class)
public class DocumentListTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Object[] row(long id, File file, long modified) {
        assertTrue(file.setLastModified(modified));
        return new Object[]{id, file.getPath(), 100L * id, modified / 1000, modified / 1000, "application/pdf"};
    }

    @Test
    public void reloadPostsTheReadableDocumentsNewestFirst() throws Exception {
        File older = folder.newFile("report.pdf");
        File newer = folder.newFile("notes.txt");
        File gone = new File(folder.getRoot(), "deleted.doc");
        Robolectric.setupContentProvider(RowsProvider.class, "media");
        RowsProvider.columns = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MIME_TYPE};
        RowsProvider.rows = new Object[][]{
                row(1, older, 1_600_000_000_000L),
                {2L, gone.getPath(), 5L, 1_650_000_000L, 1_650_000_000L, "application/msword"},
                row(3, newer, 1_700_000_000_000L)};
        AtomicReference<List<DocumentFile>> loaded = new AtomicReference<>();
        Disposable d = RxBus.observableOfActions(TaskEvent.class, TaskEvent.ACTION_DOCUMENTS_LOADED)
                .subscribe(event -> {
                    loaded.set((List<DocumentFile>) event.getParams());
                });
        DocumentLogic logic = new DocumentLogic();

        RxBus.getInstance().post(new TaskEvent<>(TaskEvent.ACTION_REQUEST_DOCUMENTS));

        // RxBus delivers on the main looper; the list is read on the logic's own thread
        for (int i = 0; i < 500 && loaded.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<DocumentFile> documents = loaded.get();
        assertNotNull(documents);
        assertEquals(2, documents.size());
        assertEquals(newer.getPath(), documents.get(0).getPath());
        assertEquals(older.getPath(), documents.get(1).getPath());
        assertEquals(100L, documents.get(1).getSize());
        d.dispose();
        logic.removeObserver();
    }
}
