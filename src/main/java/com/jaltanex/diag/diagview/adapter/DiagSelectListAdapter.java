/*
 * Feeds a numbered list of selectable entries, showing each item's text, its 1-based position and
 * a checkbox that mirrors the item's check flag. Rows are recycled through a view holder stored as
 * the row's tag. Every bound field is rewritten on each call, so a reused row never keeps another
 * item's state.
 */
package com.jaltanex.diag.diagview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaltanex.diag.R;
import com.jaltanex.diag.diagview.model.DiagSelectItem;

import java.util.List;

public class DiagSelectListAdapter extends BaseAdapter {

    protected LayoutInflater mInflater;
    protected List<DiagSelectItem> mlist;
    private Context mContext;

    private int mulType = 0;

    public DiagSelectListAdapter(Context context, List<DiagSelectItem> list, int mulType) {
        this.mContext = context;
        this.mlist = list;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mulType = mulType;
    }

    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int pos) {
        return mlist.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View converView, ViewGroup parent) {
        // The holder is built once per inflated row; later calls fetch it from the tag instead of
        // repeating findViewById.
        Hooker holder;
        if (converView == null) {
            converView = mInflater.inflate(R.layout.compare_list_item, parent, false);
            holder = new Hooker();
            holder.nameText = (TextView) converView.findViewById(R.id.textViewName);
            holder.numText = (TextView) converView.findViewById(R.id.textViewId);
            holder.checkBox = (CheckBox) converView.findViewById(R.id.radioButtonSelect);

            converView.setTag(holder);

        } else {
            holder = (Hooker) converView.getTag();
        }

        holder.nameText.setText(mlist.get(pos).getText());
        // The number comes from the position, not from the item: position 0 shows " 1.".
        holder.numText.setText(" " + (pos + 1) + ".");
        // The adapter attaches no listener and only copies isCheck into the box.
        holder.checkBox.setChecked(mlist.get(pos).isCheck());

        return converView;
    }


    class Hooker {
        public TextView nameText = null;
        public TextView numText = null;
        public CheckBox checkBox = null;
    }
}
