/*
 * Adapts a RecyclerView-style holder pattern onto a ListView BaseAdapter. getView asks the
 * subclass for a holder when a row is new, remembers it in a map keyed by the row's root view, and
 * looks it up again when the row is reused, then binds it. getItem and getItemId both return the
 * position itself.
 */
package com.welrorel.baseui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

import java.util.HashMap;

public abstract class ExpoBaseAdapter <VH extends ExpoBaseAdapter.ViewHolder>
        extends BaseAdapter{

    /**
     * Each created row view maps to its holder, and entries are never removed, so a recycled
     * convertView can be matched back to its holder.
     */
    private HashMap<View,VH> holderKeeper = new HashMap<>();

    @Override
    public int getCount() {
        return getItemCount();
    }

    public abstract int getItemCount() ;

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public abstract void onBindViewHolder(VH holder, final int position);
    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder = null;
        if(convertView == null){
            holder = onCreateViewHolder(parent,getItemViewType(position));
            convertView = holder.rootView;
            holderKeeper.put(convertView,holder);
        }else{
            // A reused convertView is expected to have been created by this adapter; otherwise the
            // lookup yields null and onBindViewHolder receives a null holder.
            holder = holderKeeper.get(convertView);
        }
        onBindViewHolder(holder,position);
        return convertView;
    }

    public abstract class ViewHolder {
        public View rootView;

        public View getRootView() {
            return rootView;
        }

        public View getView(int id) {
            return rootView.findViewById(id);
        }

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            // Binds the holder subclass's annotated fields to views found inside rootView.
            ButterKnife.bind(this, rootView);
        }
    }
}
