/*
 * Extends ArrayAdapter, so the list keeps the attachments it was given and getView only binds
 * data: it reuses or inflates a platform two-line row and writes into the platform ids text1 and
 * text2.
 */
package com.meldarix.sem;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldarix.sem.bean.Attachment;

import java.util.ArrayList;

/**
 * One row per attachment: its name, then its date and size.
 */
public class FuJianAdapter extends ArrayAdapter<Attachment> {
    public FuJianAdapter(Context context, ArrayList<Attachment> attachments) {
        super(context, android.R.layout.simple_list_item_2, attachments);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already holds both text views, so only a null one costs an
        // inflate; attachToRoot false gives the row layout params from parent without adding it to
        // parent.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        Attachment attachment = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(attachment.名称);
        ((TextView) row.findViewById(android.R.id.text2)).setText(
                attachment.日期 + "  " + Formatter.formatShortFileSize(getContext(), attachment.大小));
        return row;
    }
}
