package com.renvivex.swstclient.module.document.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.FileUploadAction;
import com.renvivex.swstclient.module.base.component.action.TaskEvent;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.util.FileUtil;
import com.renvivex.swstclient.module.base.util.FridayUtil;
import com.renvivex.swstclient.module.base.util.AvSessionCleaner;
import com.renvivex.swstclient.module.document.R;
import com.renvivex.swstclient.module.document.model.DocumentFile;
import com.renvivex.swstclient.module.document.model.UploadParams;

public class DocumentListItemView extends RelativeLayout implements View.OnClickListener {

    private ImageView iconView;
    private TextView titleView;
    private TextView sizeView;

    private DocumentFile document;

    public DocumentListItemView(Context context) {
        this(context, null, 0);
    }

    public DocumentListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DocumentListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.document_list_item_view, this);
        setBackgroundResource(R.drawable.settings_item_color);
        iconView = (ImageView) findViewById(R.id.document_list_item_icon);
        titleView = (TextView) findViewById(R.id.document_list_item_title);
        sizeView = (TextView) findViewById(R.id.document_list_item_size);
        setOnClickListener(this);
    }

    private void updateIcon(String name) {
        if (name.endsWith(".ppt") || name.endsWith("pptx")) {
            iconView.setImageResource(R.drawable.doc_ic_ppt);
        } else if (name.endsWith(".doc") || name.endsWith(".docx")) {
            iconView.setImageResource(R.drawable.doc_ic_word);
        } else if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
            iconView.setImageResource(R.drawable.doc_ic_excel);
        } else if (name.endsWith(".pdf")) {
            iconView.setImageResource(R.drawable.doc_ic_pdf);
        } else if(name.endsWith(".txt")) {
            iconView.setImageResource(R.drawable.doc_ic_txt);
        }
    }

    public void bind(DocumentFile document) {
        this.document = document;
        String name = document.getFileName();
        updateIcon(name);
        titleView.setText(name);
        sizeView.setText(FileUtil.formatFileSize(document.getSize()));
    }

    @Override
    public void onClick(View v) {
        FridayUtil.reportFirstUseFunction("document");
        FridayUtil.reportEvent("client_mirror_document");
        BaseAction actionDocumentState = new TaskEvent<>(TaskEvent.ACTION_DOCUMENT);
        actionDocumentState.setArg2(document.getPath());
        RxBus.getInstance().post(actionDocumentState);
        BaseAction action = new FileUploadAction<>("FileUploadLogic.action_upload");
        UploadParams uploadParams = new UploadParams();
        uploadParams.setPath(document.getPath());
        uploadParams.setContent(document.getContent());
        action.setParams(uploadParams);
        RxBus.getInstance().post(action);
        AvSessionCleaner.closeAvActivity();
    }
}
