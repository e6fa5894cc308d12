/*
 * Shows ECU information as a numbered list of rows with a name, a value and an optional unit, and
 * can print the same rows as a table. The caller first runs infoInit, which inflates the layout,
 * decides whether the unit column exists and attaches MyEcuInfoAdapter to the list view.
 * addInfoItem then appends rows to infoList or overwrites them. infoList is the one list that both
 * the on-screen adapter and the print provider read. Printing goes through onPrintClick, which
 * wraps infoList in EcuInfoProvider and hands it to DiagFragment.mInstance, and back presses are
 * passed on to diagOnClickListener.
 */
package com.jaltanex.diag.diagview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltanex.diag.R;

import java.util.ArrayList;
import java.util.List;

public class UIECUInfo extends BaseView {
    /**
     * Rows in display order; edits here reach the screen after notifyDataSetChanged and appear in
     * the next print.
     */
    protected List<InfoItem> infoList;
    protected ListView ecuListView;
    protected BaseAdapter ecuListAdapter;
    protected int infoSize = 0;
    /**
     * Set by infoInit and copied into each InfoItem when the item is created, so it has to be set
     * before any rows are added.
     */
    protected boolean hasUnit;

    public UIECUInfo(Context context) {
        super(context);
        initActionBar(true,false,false,false,false,false);
        infoList = new ArrayList<>();
        // The adapter is created here but is only attached to a list view in infoInit.
        ecuListAdapter = new MyEcuInfoAdapter();
        setPrintBtnShow(true);
    }

    /**
     * Must run before addInfoItem and setInfoColName, because it fixes hasUnit and adds the
     * inflated layout whose views those methods rely on.
     */
    public void infoInit(String title,boolean hasUnit,int size,String title1,String title2) {
        setTitle(title);
        infoSize = size;
        this.hasUnit = hasUnit;
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.ecu_info,null);
        // Only the header's unit cell is hidden here; each row hides its own unit cell from
        // InfoItem.hasUnit.
        rootView.findViewById(R.id.ecuInfoUnit).setVisibility(hasUnit?VISIBLE:GONE);
        ecuListView = rootView.findViewById(R.id.ecuInfoList);
        ecuListView.setAdapter(ecuListAdapter);
        TextView tvTips = rootView.findViewById(R.id.tvTips);
        // The tips line shows the trimmed title2 only when it has visible text; null or whitespace
        // hides it.
        if (title2 != null && !title2.trim().isEmpty()) {
            tvTips.setText(title2.trim());
            tvTips.setVisibility(VISIBLE);
        } else tvTips.setVisibility(GONE);
        addView(rootView);
    }

    /**
     * id is treated as a list position. An id at or past the end appends a row at the next
     * position and keeps the given id for display, so id 5 on an empty list becomes row 0 shown as
     * "6". An id inside the list overwrites that row in place, a negative id changes nothing, and
     * the adapter is notified in every case.
     */
    public void addInfoItem(int id,String name,String value,String unit) {
        if (id >= infoList.size()) {
            InfoItem item = new InfoItem(id, name, value, unit,hasUnit);
            infoList.add(item);
        } else if (id >= 0) {
            InfoItem item = infoList.get(id);
            item.name = name;
            item.value = value;
            item.unit = unit;
        }
        ecuListAdapter.notifyDataSetChanged();
    }

    /**
     * The header views are looked up through this view's hierarchy, so this only works after
     * infoInit has added the layout; the unit header text is set only when the unit column exists.
     */
    public void setInfoColName(String name, String value, String unit) {
        ((TextView)findViewById(R.id.ecuInfoName)).setText(name);
        ((TextView)findViewById(R.id.ecuInfoValue)).setText(value);
        if(hasUnit){
            ((TextView)findViewById(R.id.ecuInfoUnit)).setText(unit);
        }

    }

    /**
     * Passes back as doEcuInfoBtnClick(0) and does nothing when no listener is set.
     */
    public void onBack() {
        if (diagOnClickListener != null)
            diagOnClickListener.doEcuInfoBtnClick(0);
    }

    /**
     * One row: id is the number that is shown (plus one) and printed, while the row's place in
     * infoList is what addInfoItem updates by.
     */
    protected class InfoItem {
        public int id;
        public String name;
        public String value;
        public String unit;
        public boolean hasUnit;

        public InfoItem(int id, String name,String value,String unit,boolean hasUnit) {
            this.id = id;
            this.name = name;
            this.value = value;
            this.unit = unit;
            this.hasUnit = hasUnit;
        }

        @Override
        public String toString() {
            return "InfoItem{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", value='" + value + '\'' +
                    ", unit='" + unit + '\'' +
                    ", hasUnit=" + hasUnit +
                    '}';
        }
    }

    class MyEcuInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return infoList.size();
        }

        @Override
        public Object getItem(int i) {
            return infoList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses convertView when one is given, keeping its ViewHolder in the view's tag so the
         * four view lookups run only once per inflated row.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.ecu_info_item,viewGroup,false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            InfoItem infoItem = infoList.get(i);

            // Ids are shown 1-based, so id 0 shows as "1"; a null value shows as empty text.
            holder.tvId.setText(""+(infoItem.id+1));
            holder.tvName.setText(infoItem.name);
            holder.tvValue.setText(infoItem.value != null?infoItem.value.trim():"");
            holder.tvUnit.setText(infoItem.unit);
            holder.tvUnit.setVisibility(infoItem.hasUnit? View.VISIBLE:View.GONE);
            // Even positions are light gray and odd ones white, so row 0 is gray and row 1 is
            // white; EcuInfoProvider.getItemBg uses the same rule, so the print matches the
            // screen.
            convertView.setBackgroundColor(i%2==0? Color.LTGRAY:Color.WHITE);
            return convertView;
        }

        class ViewHolder {
            public TextView tvId;
            public TextView tvName;
            public TextView tvValue;
            public TextView tvUnit;

            public ViewHolder(View view) {
                tvId = view.findViewById(R.id.ecuInfoId);
                tvName = view.findViewById(R.id.ecuInfoName);
                tvValue = view.findViewById(R.id.ecuInfoValue);
                tvUnit = view.findViewById(R.id.ecuInfoUnit);
            }
        }
    }

    /**
     * Adapts infoList to the table printer with four columns (id, name, value and unit); the
     * weight array and the column names each hold one entry per column.
     */
    private static class EcuInfoProvider extends DiagTabInfoProvider<InfoItem> {
        EcuInfoProvider(Context ctx, List<InfoItem> total) {
            super(ctx, total);
        }

        @Override
        public int getDataType() {
            return 2;
        }

        @Override
        public float[] getTabWeight() {
            return new float[]{100, 730, 300, 150};
        }

        @Override
        public String[] getColNames() {
            return new String[]{
                    getStr(R.string.stream_id),
                    getStr(R.string.stream_name),
                    getStr(R.string.stream_value),
                    getStr(R.string.stream_unit)
            };
        }

        @Override
        public int getHAlign(int colIndex) {
            // The name column returns 0 and every other column returns 1.
            return colIndex == 1 ? 0 : 1;
        }

        /**
         * Text cells are trimmed and nulls become empty text. The unit cell stays empty when the
         * item has no unit column, and any column index outside 0 to 3 gives an empty string.
         */
        @Override
        public String getContent(InfoItem data, int colIndex) {
            String ret = "";
            switch (colIndex) {
                case 0:
                    // The id is printed 1-based, matching the row number shown on screen.
                    ret = String.valueOf(data.id + 1);
                    break;
                case 1:
                    ret = data.name != null ? data.name.trim() : "";
                    break;
                case 2:
                    ret = data.value != null ? data.value.trim() : "";
                    break;
                case 3:
                    ret = data.hasUnit && data.unit != null ? data.unit.trim() : "";
                    break;
            }
            return ret;
        }

        @Override
        public int getItemBg(int index) {
            return index % 2 == 0 ? Color.LTGRAY : Color.WHITE;
        }

        @Override
        public int getItemColor(int row, int col) {
            return Color.BLACK;
        }

        /**
         * Reads the title from the shared DiagFragment.mInstance, which is dereferenced here and
         * so must exist when printing runs.
         */
        @Override
        public String getDiagPath() {
            return DiagFragment.mInstance.getCarDiagTitle();
        }
    }

    /**
     * The provider is built over infoList at click time, so the print shows the rows added up to
     * that point.
     */
    @Override
    public void onPrintClick() {
        DiagFragment.mInstance.printInfoToPdf(new EcuInfoProvider(getContext(), infoList));
    }
}
