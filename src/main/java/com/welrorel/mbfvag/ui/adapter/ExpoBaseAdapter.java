/*
 * Gives ListView adapters a RecyclerView-style create-and-bind API. getView creates a holder only
 * when no recycled view is offered and records which holder owns each new root in holderKeeper. On
 * reuse it looks that holder up before binding. getItem and getItemId both return the position
 * itself.
 */
package com.welrorel.mbfvag.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

import java.util.HashMap;

public abstract class ExpoBaseAdapter<VH extends ExpoBaseAdapter.ViewHolder> extends BaseAdapter {
    private HashMap<View, VH> holderKeeper = new HashMap<>();

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        View view;
        // A convertView that this adapter did not create has no entry in the map, and its holder
        // comes back null.
        if(null == convertView){
            holder = onCreateViewHolder(parent,getItemViewType(position));
            view = holder.getRootView();
            holderKeeper.put(view,holder);
        }else{
            view = convertView;
            holder = holderKeeper.get(convertView);
        }
        onBindViewHolder(holder, position);
        return view;
    }

    public abstract int getItemCount();

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position);

    public abstract class ViewHolder {
        public View rootView;


        public View getRootView() {
            return rootView;
        }

        public View getView(int resId) {
            return rootView.findViewById(resId);
        }

        public ViewHolder(View view) {
            this.rootView = view;
            ButterKnife.bind(this, view);
        }
    }


}
