/*
 * Lists log files by name with a check marker, on top of BaseRecyclerViewAdapter. The constructor
 * supplies the file list and inflater. Binding lets the base class run first, then marks the row
 * selected when the inherited selects collection holds the row's position as a string.
 */
package com.welrorel.mbfvag.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrorel.mbfvag.R;

import java.io.File;
import java.util.List;

public class LogListAdapter extends BaseRecyclerViewAdapter<LogListAdapter.VH> {
    private List<File> fileList;
    private LayoutInflater inflater;

    public LogListAdapter(List<File> fileList, Context context) {
        super(2);
        this.fileList = fileList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new VH(inflater.inflate(R.layout.layout_log_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(VH vh, int po) {
        super.onBindViewHolder(vh, po);
        vh.fileName.setText(fileList.get(po).getName());
        // Positions are compared as strings, so row 3 is looked up as "3"; setSelected changes the
        // ImageView's selected state, not a checked value.
        vh.checkBox.setSelected(selects.contains(String.valueOf(po)));
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed in, so code that changes fileList must notify the
        // adapter itself.
        return fileList.size();
    }

    class VH extends BaseRecyclerViewAdapter.ViewHolder {
        ImageView checkBox;
        TextView fileName;

        VH(View itemView) {
            super(itemView);
            checkBox = (ImageView) itemView.findViewById(R.id.layoutLogListItemCheck);
            fileName = (TextView) itemView.findViewById(R.id.layoutLogListItemName);
        }
    }
}
