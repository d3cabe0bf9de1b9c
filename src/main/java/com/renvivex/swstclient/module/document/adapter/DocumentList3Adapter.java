package com.renvivex.swstclient.module.document.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvivex.swstclient.module.base.util.TimeUtils;
import com.renvivex.swstclient.module.document.R;
import com.renvivex.swstclient.module.document.model.DocumentFile;
import com.renvivex.swstclient.module.document.view.DocumentListItemView;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/** The phone's documents (own list, SDK <= 28), one DocumentListItemView per file, under a sticky header per day. */
public class DocumentList3Adapter extends BaseAdapter implements StickyListHeadersAdapter {
    private final Context context;
    private final List<DocumentFile> documents = new ArrayList<>();

    public DocumentList3Adapter(List<DocumentFile> documents, Context context) {
        this.context = context;
        this.documents.addAll(documents);
    }

    public void updateDocuments(List<DocumentFile> documents) {
        this.documents.clear();
        this.documents.addAll(documents);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return documents.size();
    }

    @Override
    public DocumentFile getItem(int position) {
        return documents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DocumentListItemView row = convertView instanceof DocumentListItemView
                ? (DocumentListItemView) convertView : new DocumentListItemView(context);
        row.bind(documents.get(position));
        return row;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(R.layout.item_document_header, parent, false);
        header.setText(TimeUtils.formatRelativeDate(documents.get(position).getNoonTimeSeconds() * 1000));
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        return documents.get(position).getNoonTimeSeconds();
    }
}
