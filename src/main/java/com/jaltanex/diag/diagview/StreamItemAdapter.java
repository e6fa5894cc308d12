/*
 * Shows a vertical list of groups, where each row has a header text and an inner ListView of that
 * group's MenuBean entries. The group name list sets the order and number of rows, and the map
 * supplies each group's entries. One ListViewAdapter per group name is kept in adapterMap, so it
 * is reused when a row is bound again and setListViewSelectItem can reach it. Item clicks in any
 * inner list go to the registered listener as a (group position, child position) pair.
 */
package com.jaltanex.diag.diagview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltanex.diag.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StreamItemAdapter extends RecyclerView.Adapter<StreamItemAdapter.ViewHolder> {
    protected Context context;

    /**
     * Child entries keyed by group name; every list must hold at least one entry, because the row
     * header is taken from its first element.
     */
    private Map<String, List<MenuBean>> data;
    private List<String> group;

    private LayoutInflater inflater;

    private IRecyclerViewItemClickListener clickListener;

    /**
     * Filled lazily by onBindViewHolder and kept across view recycling, so an inner adapter
     * outlives the row views that show it.
     */
    private Map<String, ListViewAdapter> adapterMap;

    public interface IRecyclerViewItemClickListener {
        public void onClick(View view, int groupPosition, int childPosition);
    }

    public StreamItemAdapter(Context context, Map<String, List<MenuBean>> list, List<String> group) {
        this.context = context;
        this.data = list;
        this.group = group;
        adapterMap = new LinkedHashMap<String, ListViewAdapter>();
        inflater = LayoutInflater.from(context);
    }

    public IRecyclerViewItemClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Returns this so calls can be chained. The row click handlers read this field only when a
     * click happens, so a listener set after binding still receives clicks.
     */
    public StreamItemAdapter setClickListener(IRecyclerViewItemClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.stream_listview, parent, false);
        return new ViewHolder(v);
    }

    /**
     * The next bind of this group creates a fresh adapter, so any selection held by the old one is
     * lost.
     */
    public void removeListViewAdapter(String group){
        adapterMap.remove(group);
    }

    /**
     * Does nothing if the group has not been bound yet or its adapter was removed.
     */
    public void setListViewSelectItem(String group, int itemPosition){
        System.out.println("setListViewSelectItem:" + group + " " + itemPosition);
        if(adapterMap.get(group) != null){
            adapterMap.get(group).setSelectPosition(itemPosition);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int groupPosition) {
        System.out.println("onBindViewHolder:" + groupPosition + " " + group.get(groupPosition) +"  " + group);

        List<MenuBean> childList = data.get(group.get(groupPosition));
        holder.textView.setText(childList.get(0).getGroup());
        ListViewAdapter adapter = null;

        // An existing adapter is reused, but its data is replaced on every bind with the current
        // list from the map.
        if(adapterMap.get(group.get(groupPosition)) == null) {
            adapter = newListAdapter(groupPosition);
            adapterMap.put(group.get(groupPosition), adapter);
        }
        else{
            adapter = adapterMap.get(group.get(groupPosition));
        }

        adapter.setData(childList);
        holder.listView.setAdapter(adapter);

        // userSelectMenus is indexed by group position: with size 3, groups 0 to 2 are checked and
        // group 3 is skipped. The inner list then jumps to the first entry equal to that group's
        // saved choice.
        if(groupPosition < GUIDiagListMenu.userSelectMenus.size()) {
            for(int i = 0; i < childList.size(); i++){
                if(childList.get(i).equals(GUIDiagListMenu.userSelectMenus.get(groupPosition))){
                    holder.listView.setSelection(i);
                    break;
                }
            }
        }

        // A new handler is set on every bind, so a recycled row reports the group position it
        // shows now.
        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int childPosition, long l) {
                if (clickListener != null) {
                    clickListener.onClick(v, groupPosition, childPosition);
                }
            }
        });
    }

    /**
     * Hook that subclasses can override to supply a different inner adapter per group position;
     * the default ignores pos.
     */
    protected ListViewAdapter newListAdapter(int pos){
        return new ListViewAdapter(context);
    }

    @Override
    public int getItemCount() {
        return group.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ListView listView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.stream_groupText);
            listView = (ListView) itemView.findViewById(R.id.stream_listView);
        }
    }
}
