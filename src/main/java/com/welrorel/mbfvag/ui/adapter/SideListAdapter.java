/*
 * Lists strings in a RecyclerView. Entries starting with VCIListAdapter.DATA_LIST_ITEM_SIGN are
 * headers, and the rest are clickable rows. Both kinds inflate the same layout, and the view type
 * only decides how the row is styled when it is bound. A header shows the text after its first
 * hyphen on a colored background. A normal row shows its full text in black on white and carries
 * that text as its tag for the shared click listener.
 */
package com.welrorel.mbfvag.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrorel.mbfvag.R;

import java.util.List;

public class SideListAdapter extends RecyclerView.Adapter<SideListAdapter.ViewHolder> {
    private List<String> listData;
    private LayoutInflater inflater;
    private View.OnClickListener onClickListener;

    public SideListAdapter(List<String> listData, Context context) {
        this.listData = listData;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public SideListAdapter setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        // With the prefix "Show-", "Show-Engine" is a header and "Engine" is a normal row.
        if (listData.get(position).startsWith(VCIListAdapter.DATA_LIST_ITEM_SIGN))
            return 1;
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types use the same layout, so one ViewHolder class serves headers and rows.
        return new ViewHolder(inflater.inflate(R.layout.layout_list_sign,
                parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int type = getItemViewType(position);
        String string;
        if (type == 1) {
            // split("-")[1] keeps only the second piece: "Show-Engine" gives "Engine", and
            // "Show-A-B" gives "A".
            string = listData.get(position).split("-")[1];
            holder.textView.setBackgroundResource(R.color.colorBtBgNormal);
            holder.textView.setTextColor(Color.WHITE);
        } else {
            string = listData.get(position);
            // Each branch sets both text and background color because a recycled holder may have
            // shown the other kind.
            holder.textView.setTextColor(Color.BLACK);
            holder.textView.setBackgroundResource(android.R.color.white);
            // The listener receives the row's displayed string as the view tag, not its position.
            holder.rootView.setTag(string);
            holder.rootView.setOnClickListener(onClickListener);
        }
        holder.textView.setText(string);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            textView = (TextView) itemView.findViewById(R.id.listItemTextView);
        }
    }
}
