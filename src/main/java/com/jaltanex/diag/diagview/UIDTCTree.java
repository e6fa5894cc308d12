/*
 * Builds and shows a tree of trouble codes grouped under named headings in an ExpandableListView,
 * and can turn that tree into a report or a save-to-PDF request. The expected order is:
 * constructor, uiDTCTreeInit to inflate the layout and wire the report button, then
 * uiDTCTreeAddGroup and uiDTCTreeAddChildItem to fill mData, and finally uiDTCTreeShow to refresh,
 * expand and enable the list. A group's STATUS flag, read from its JSON, decides whether its items
 * parse a status from their own JSON and whether the status column is shown. mData is the single
 * store that the adapter, the report button and the excel_save handler all read.
 */
package com.jaltanex.diag.diagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jaltanex.diag.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UIDTCTree extends BaseView {
    ExpandableListView mExpandableListView;
    /**
     * Groups in the order they were added; each group's list holds its codes in the order they
     * were added.
     */
    List<DTCGroup> mData; // 用于存储DTC的数据
    DTCExpandableListAdapter mExpandableListAdapter;

    private ReportHead reportHead;
    private Button btnReport;

    // 构造函数
    public UIDTCTree(Context context) {
        super(context);
        initActionBar(true, false, false, false, false, false, true); // 初始化顶部导航栏
        mData = new ArrayList<DTCGroup>();
        mExpandableListAdapter = new DTCExpandableListAdapter();
        // The report head starts with every field set to "--", and addDtcTreeReportHead fills it
        // one field at a time.
        reportHead = new ReportHead();
    }

    public void uiDTCTreeInit(String title, String json) {
        setTitle(title);
        // With a null root, the layout attributes on the inflated root are not applied; the view
        // is added to this screen at the end of the method.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dtc_tree_layout, null);
        mExpandableListView = view.findViewById(R.id.dtc_expand_view);
        mExpandableListView.setDivider(new ColorDrawable(Color.GRAY));
        mExpandableListView.setDividerHeight(1);
        mExpandableListView.setAdapter(mExpandableListAdapter);
        // The list stays disabled until uiDTCTreeShow, so it cannot be used while data is still
        // arriving.
        mExpandableListView.setEnabled(false);
        mExpandableListView.setBackgroundColor(Color.LTGRAY);
        btnReport = view.findViewById(R.id.dtc_tree_report);
        // Hidden until the first report head value arrives through addDtcTreeReportHead.
        btnReport.setVisibility(GONE);
        btnReport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report is built when the button is clicked, so it holds the head and groups
                // as they are at that moment. setGroupList stores the reference to mData itself.
                ReportBean reportBean = new ReportBean();
                reportBean.setHead(reportHead);
                reportBean.setTitle(getResources().getString(R.string.codescan_title));
                Date date = new Date();
                // Three formats are applied to the same Date: a 12-hour subtitle with AM/PM, a
                // 24-hour creation time, and a file name suffix.
                java.text.SimpleDateFormat subTitleFormater =
                        new java.text.SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.getDefault());
                reportBean.setSubTitle("Date: " + subTitleFormater.format(date));

                java.text.SimpleDateFormat dateFormat =
                        new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                reportBean.setCreateTime(dateFormat.format(date));

                // The pattern starts with a space, so the name becomes the title, a space, then
                // month-day-year and 12-hour time with seconds and AM/PM.
                java.text.SimpleDateFormat nameFormate =
                        new java.text.SimpleDateFormat(" MM-dd-yyyy hh:mm:ss a", Locale.getDefault());
                reportBean.setName(reportBean.getTitle() + nameFormate.format(date));
                reportBean.setGroupList(mData);

                DiagFragment.mInstance.dtcTreeReportCreate(reportBean);
            }
        });
        addView(view);
    }

    /**
     * index is only compared with the size, and a new group is always appended at the end. With 2
     * groups, index 1 does nothing (no rename), and index 5 adds the group at position 2.
     */
    public void uiDTCTreeAddGroup(int index, String name, String json) {
        // 若组的index超出当前arraylist的大小，则新建DTCGroup加入list
        if (index >= mData.size()) {
            DTCGroup group = new DTCGroup(name, new ArrayList<DTCItem>());
            // Only strings that start with "{" and end with "}" are parsed. On a parse error the
            // trace is printed and the group is still added, with hasStatus left false.
            if (json != null && json.startsWith("{") && json.endsWith("}")) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if(jsonObject.has("STATUS")) {
                        group.hasStatus = jsonObject.getBoolean("STATUS");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mData.add(group);
        }
    }

    /**
     * A gid outside the current groups is silently ignored, so groups must be added before their
     * items.
     */
    public void uiDTCTreeAddChildItem(int gid, String code, String text, String json) {
        if (gid >= 0 && gid < mData.size()) {
            DTCGroup group = mData.get(gid);
            // Status is parsed only for groups flagged by their own JSON; items in other groups
            // keep an empty status.
            if(group.hasStatus) {
                DTCItem item = new DTCItem(code, text);
                if (json != null && json.startsWith("{") && json.endsWith("}")) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if(jsonObject.has("STATUS")) {
                            item.status = jsonObject.getString("STATUS");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                group.list.add(item);
            } else {
                group.list.add(new DTCItem(code, text));
            }
        }
    }

    /**
     * Index 0 is vin, 1 name, 2 year, 3 model, 4 displacement and 5 engine. Any other index sets
     * no field but still shows the button. uiDTCTreeInit must run first, because btnReport is
     * assigned there.
     */
    public void addDtcTreeReportHead(int index, String value){
        switch (index){
            case 0:
                reportHead.setVin(value);
                break;
            case 1:
                reportHead.setName(value);
                break;
            case 2:
                reportHead.setYear(value);
                break;
            case 3:
                reportHead.setModel(value);
                break;
            case 4:
                reportHead.setDisplacement(value);
                break;
            case 5:
                reportHead.setEngine(value);
                break;
        }

        btnReport.setVisibility(VISIBLE);
    }

    /**
     * Call this after all groups and items are added. It refreshes the adapter, expands every
     * group so all codes are visible, then enables the list.
     */
    public void uiDTCTreeShow() {
        mExpandableListAdapter.notifyDataSetChanged(); // 告知UI线程绑定的数据发生变化，需要刷新
        for (int i = 0; i < mExpandableListAdapter.getGroupCount(); i++) {
            mExpandableListView.expandGroup(i);
        }
        mExpandableListView.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Only the excel_save click is handled here; every other view is passed to BaseView.
        if (v.getId() == R.id.excel_save) {
            if(diagOnClickListener != null) {
                // Each inner list is the group's name followed by one JSON object string per item,
                // with CODE and TEXT, plus STATUS only when the group has hasStatus set.
                List<List<String>> list = new ArrayList<>();
                for(DTCGroup g : mData) {
                    List<String> codes = new ArrayList<>();
                    codes.add(g.name);
                    for (DTCItem item : g.list) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("CODE", item.code);
                            jsonObject.put("TEXT", item.text);
                            if(g.hasStatus) {
                                jsonObject.put("STATUS", item.status);
                            }
                            codes.add(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    list.add(codes);
                }
                diagOnClickListener.doSaveDTCToPDF(list);
            }
        }
        else {
            super.onClick(v);
        }
    }

    /**
     * Back is reported to the listener as index 0.
     */
    public void onBack() {
        if(diagOnClickListener != null) {
            diagOnClickListener.doUIDTCTreeBtnClick(0);
        }
    }

    /**
     * Report data handed to DiagFragment. It is Serializable along with its head, groups and
     * items, and the fixed serialVersionUID keeps the serialized form matching as the class
     * changes.
     */
    public static class ReportBean implements Serializable {

        static final long serialVersionUID = 4117635952421013721L;

        private ReportHead head;
        private String title;
        private String subTitle;
        private String createTime;
        private List<DTCGroup> groupList;
        private String name;//文件名

        public ReportHead getHead() {
            return head;
        }

        public void setHead(ReportHead head) {
            this.head = head;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public List<DTCGroup> getGroupList() {
            return groupList;
        }

        public void setGroupList(List<DTCGroup> groupList) {
            this.groupList = groupList;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            // Prints the scalar fields and then each group with its items, one per line. groupList
            // must be set before this is called, because the loop reads it directly.
            StringBuilder builder = new StringBuilder("ReportBean = \n");
            builder.append("title = ").append(title).append("\n")
                    .append("subTitle = ").append(subTitle).append("\n")
                    .append("createTime = ").append(createTime).append("\n")
                    .append("title = ").append(title).append("\n")
                    .append("name = ").append(name).append("\n")
                    .append("head = ").append(head).append("\n");
            builder.append("groupList = \n");
            for (DTCGroup group : groupList
            ) {
                builder.append(" name = ").append(group.getName()).append("\n")
                        .append(" hasStatus = ").append(group.hasStatus).append("\n");
                for (DTCItem item : group.getList()
                ) {
                    builder.append(" ").append(item.toString()).append("\n");
                }
            }
            return builder.toString();
        }
    }

    public static class ReportHead implements Serializable {
        private String vin;
        private String name;
        private String year;
        private String model;//车型
        private String engine;//发动机
        private String displacement;//排量

        {
            vin = "--";
            name = "--";
            year = "--";
            model = "--";
            engine = "--";
            displacement = "--";
        }

        public String getVin() {
            return vin;
        }

        public void setVin(String vin) {
            this.vin = vin;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getEngine() {
            return engine;
        }

        public void setEngine(String engine) {
            this.engine = engine;
        }

        public String getDisplacement() {
            return displacement;
        }

        public void setDisplacement(String displacement) {
            this.displacement = displacement;
        }
    }

    // DTC组类
    public static class DTCGroup implements Serializable {
        public String name;
        public boolean hasStatus = false;
        public List<DTCItem> list;

        public DTCGroup(String name, List<DTCItem> list) {
            this.name = name;
            this.list = list;
        }

        public String getName() {
            return name;
        }

        public boolean isHasStatus() {
            return hasStatus;
        }

        public List<DTCItem> getList() {
            return list;
        }
    }

    // DTC项类
    public static class DTCItem implements Serializable {
        public String code;
        public String text;
        /**
         * Defaults to an empty string, so items without a parsed status show a blank and save as
         * "".
         */
        public String status = "";

        public DTCItem(String code, String text) {
            this.code = code;
            this.text = text;
        }

        public String getCode() {
            return code;
        }

        public String getText() {
            return text;
        }

        public String getStatus() {
            return status;
        }

        @Override
        public String toString() {
            return "DTCItem{" +
                    "code='" + code + '\'' +
                    ", text='" + text + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }
    }

    /**
     * Reads mData directly with no copy, so added groups and items appear after
     * notifyDataSetChanged.
     */
    class DTCExpandableListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return mData.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mData.get(groupPosition).list.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mData.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mData.get(groupPosition).list.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are the positions themselves: the group position for groups and the child
            // position for children.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder;
            // A recycled view reuses the holder stored in its tag, which avoids finding the
            // TextViews again.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.dtc_tree_group_item, parent, false);
                holder = new GroupHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            holder.tvName.setText(mData.get(groupPosition).name);
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.dtc_info_item, parent,false);
                holder = new ChildHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }

            holder.tvCode.setText(mData.get(groupPosition).list.get(childPosition).code);
            holder.tvText.setText(mData.get(groupPosition).list.get(childPosition).text);
            holder.tvStatus.setText(mData.get(groupPosition).list.get(childPosition).status);
            // Visibility is set on every bind, because a recycled view may last have shown a group
            // with a different flag.
            holder.tvStatus.setVisibility(mData.get(groupPosition).hasStatus ? VISIBLE : GONE);

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children report as selectable, but the list stays disabled until uiDTCTreeShow.
            return true;
        }

        class ChildHolder {
            public TextView tvCode;
            public TextView tvText;
            public TextView tvStatus;

            public ChildHolder(View itemView) {
                tvCode = itemView.findViewById(R.id.dtcInfoId);
                tvText = itemView.findViewById(R.id.dtcInfoDesc);
                tvStatus = itemView.findViewById(R.id.dtcInfoState);
            }
        }

        class GroupHolder {
            public TextView tvName;

            public GroupHolder(View itemView) {
                tvName = itemView.findViewById(R.id.tv_group);
            }
        }
    }
}
