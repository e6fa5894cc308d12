/*
 * Presents a list of labels as action buttons and reports which one was pressed, by its position,
 * through the public listener. Rows are recycled through a holder kept in the row's tag. The
 * button's click handler is replaced on every bind, so a recycled button reports the position it
 * currently shows.
 */
package com.jaltanex.diag.diagview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.jaltanex.diag.R;
import com.jaltanex.diag.diagview.BaseView;

import java.util.List;

public class DiagTableActBtnAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<String> mlist;
    private Context mContext;
    /**
     * May stay null, in which case clicks are ignored; it is read when the click happens, not when
     * the row is bound.
     */
    public BaseView.DiagOnClickListener listener;

    public DiagTableActBtnAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mlist = list;
        this.mInflater = LayoutInflater.from(this.mContext);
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
    public View getView(final int i, View converView, ViewGroup parent) {
        Hooker holder;
        if (converView == null) {
            converView = mInflater.inflate(R.layout.act_button, parent, false);
            holder = new Hooker();
            holder.btn = (Button) converView.findViewById(R.id.act_button1);

            converView.setTag(holder);

        } else {
            holder = (Hooker) converView.getTag();
        }

        holder.btn.setText(mlist.get(i));
        // Setting a new listener on every bind keeps the captured index i correct after the row
        // has been reused for another position.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.doTableActOnButton(i);
                }
            }
        });
        return converView;
    }

    class Hooker {
        Button btn = null;
    }
}
