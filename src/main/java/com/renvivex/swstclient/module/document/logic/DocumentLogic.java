/*
 * Reloads the document list on a background thread whenever a RELOAD_DOCUMENTS event arrives on
 * RxBus. Each load asks the DocumentHelper singleton for documents, sorts the returned list and
 * posts it as DOCUMENTS_LOADED. Files the helper's loader later adds or prunes are posted as
 * DOCUMENT_ADDED.
 */
package com.renvivex.swstclient.module.document.logic;

import app.device.ValueListener;

import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.TaskEvent;
import com.renvivex.swstclient.module.document.helper.DocumentHelper;
import com.renvivex.swstclient.module.document.model.DocumentFile;

import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;

public class DocumentLogic extends BaseComponent {

    private DocumentHelper helper;
    /**
     * Static, so all instances share it; reload requests that arrive while a load thread runs are
     * dropped.
     */
    private static boolean loading = false;

    private void loadDocuments() {
        if (helper == null) {
            helper = DocumentHelper.getInstance();
        }

        if (loading) {
            return;
        }

        new Thread() {
            @Override
            public void run() {
                loading = true;
                List<DocumentFile> documents = helper.queryDocuments(new ValueListener<List<DocumentFile>>() {
                    @Override
                    public void onValue(final List<DocumentFile> list) {
                        // Posts the helper's list each time its loader adds or prunes files; that
                        // list is not sorted again here.
                        BaseAction<List<DocumentFile>> action = new TaskEvent<>(TaskEvent.DOCUMENT_ADDED);
                        action.setParams(list);
                        RxBus.getInstance().post(action);
                    }
                });
                // Sorts by DocumentFile's natural order, in place, so the helper's shared list
                // itself is reordered.
                Collections.sort(documents);
                final BaseAction<List<DocumentFile>> action = new TaskEvent<>(TaskEvent.DOCUMENTS_LOADED);
                action.setParams(documents);
                RxBus.getInstance().post(action);
                loading = false;
            }
        }.start();
    }

    @Override
    public void registerObserver() {
        io.reactivex.disposables.Disposable d =  createDefaultObservable(TaskEvent.class, TaskEvent.RELOAD_DOCUMENTS).subscribe(
                new Consumer<TaskEvent>() {
                    @Override
                    public void accept(TaskEvent actionEvent2) throws Exception {
                        loadDocuments();
                    }
                }
        );
        mCompositeDisposable.add(d);
    }

    @Override
    public void removeObserver() {
        super.removeObserver();
        // Only the reference is dropped; the singleton keeps its list and loader, and the next
        // load fetches it again.
        helper = null;
    }

}
